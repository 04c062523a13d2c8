package com.cydelix.core.base;

/**
 * Presenter of a plain screen: nothing to start or stop unless a subclass needs it.
 */
public class BasePresenter implements IPresenter {
    /**
     * Both methods do nothing; subclasses override what they need.
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
