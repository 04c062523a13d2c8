/*
 * Activity that shows the dial-pad fragment in its content frame, running the base activity's
 * setup steps in order: data, views, values, then listeners.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Fragment;
import android.os.Bundle;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.ActivityUtils;

/**
 * Hosts the dial pad of the invitation.
 */
public class DailingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        initData();
        getViews();
        setViewsValue();
        setListeners();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void setViewsValue() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // Adds the fragment only when the frame does not already hold one, as after a recreation
        // in which the fragment manager restores it, so no second copy is stacked.
        if (!(fragment instanceof DailingFragment)) {
            ActivityUtils.addFragmentToActivity(getFragmentManager(), DailingFragment.newInstance(), R.id.content_frame);
        }
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }
}
