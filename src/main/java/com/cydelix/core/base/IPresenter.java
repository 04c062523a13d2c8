package com.cydelix.core.base;

/**
 * A screen's presenter: started when its screen is set up, stopped when the screen closes.
 */
public interface IPresenter {
    void start();

    /**
     * Called from onDestroy of BaseActivity and BaseFragment.
     */
    void stop();
}
