package com.cydelix.core.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Screens of the module set themselves up in four steps (data, views, values, listeners) and
 * name their presenter, which is stopped when the screen is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This class never calls the four setup steps; each screen calls them itself.
     */
    protected abstract void initData();

    protected abstract void getViews();

    protected abstract void setViewsValue();

    protected abstract void setListeners();

    /**
     * 1 for a screen that holds one fragment, 2 for a fragment.
     */
    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getPresenter is called twice here, so it must return the same object each time; null
        // means the screen has none.
        if (getPresenter() != null) {
            getPresenter().stop();
        }
    }
}
