package com.cydelix.core.base;

/**
 * A screen that a presenter drives; the presenter hands itself over through setPresenter.
 */
public interface IView<T> {
    /**
     * T is the presenter type; the view receives its presenter through this call.
     */
    void setPresenter(T presenter);
}
