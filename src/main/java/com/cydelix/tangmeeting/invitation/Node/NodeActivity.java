/*
 * Hosts a NodeFragment for one node, whose id and name come from the launching intent, and binds a
 * NodePresenter to it. While alive, it also listens on the default EventBus. An EndMeetingEvent
 * shows the end-meeting dialog with the event's message, and a FinishMeetingEvent closes the
 * activity.
 */
package com.cydelix.tangmeeting.invitation.Node;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NodeActivity extends BaseActivity {

    /**
     * Stays 0 when the intent has no "node_id" extra.
     */
    private int mNodeId = 0;
    /**
     * Stays empty when the intent has no "node_name" extra.
     */
    private String mNodeName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        initData();
        getViews();
        setViewsValue();
        setListeners();
        // Registered here after setup and unregistered in onDestroy. Both subscriber methods run
        // on the main thread, so they can touch the UI directly.
        EventBus.getDefault().register(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(this, event.getMessage());

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("node_name")) {
                mNodeName = intent.getStringExtra("node_name");
            }
            if (intent.hasExtra("node_id")) {
                mNodeId = intent.getIntExtra("node_id", 0);
            }
        }
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void setViewsValue() {
        // Reuses a NodeFragment already in content_frame, so none is stacked on a recreated
        // activity. If the container is empty or holds another type, a new NodeFragment is added
        // through ActivityUtils.
        Fragment nodeFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (null == nodeFragment || !(nodeFragment instanceof NodeFragment)) {
            nodeFragment = NodeFragment.newInstance(mNodeId, mNodeName);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), nodeFragment, R.id.content_frame);
        }
        // A presenter is built on every onCreate, even for a reused fragment; this activity keeps
        // no reference to it.
        new NodePresenter((NodeFragment) nodeFragment, mNodeId);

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
