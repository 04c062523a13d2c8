/*
 * Runs the meeting-invitation screen. On creation it reads the preselected contacts and a
 * selection type from the launching intent, and puts those contacts into the shared
 * ContactCollection singleton. It then registers the WeChat and QQ share APIs, reuses or adds an
 * InvitationFragment in the content frame, and connects that fragment to a new
 * InvitationPresenter. While the screen is alive it listens on the default EventBus: an
 * end-meeting event shows a dialog and a finish-meeting event closes the screen. On destroy it
 * unsubscribes and empties the shared contact collection.
 */
package com.cydelix.tangmeeting.invitation;

import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.share.ShareQQ;
import com.cydelix.tangmeeting.share.ShareWX;
import com.cydelix.tangmeeting.util.ActivityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationActivity extends BaseActivity {

    private List<BeanCollection> mCollections = null; //所有选中的联系人
    private String mSelectType = ""; //邀请参会人时的选择的类型


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnet_activity_invitation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        initData();
        getViews();
        setViewsValue();
        setListeners();
        // Paired with the unregister in onDestroy, because the default bus keeps a reference to
        // each registered subscriber until it is unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the singleton so that selections made on this screen do not carry over into the
        // next launch.
        ContactCollection.getInstance().clearContracts();
    }


    @Override
    protected void initData() {
        //会议联系人的list
        if (getIntent() != null && getIntent().hasExtra("contracts")) {
            // Only the List type is checked at runtime, so an extra that is not a List throws
            // ClassCastException here.
            mCollections = (List<BeanCollection>) getIntent().getSerializableExtra("contracts");
        }
        // Cleared every time, so a missing or empty extra leaves the shared selection empty
        // instead of keeping earlier contacts.
        ContactCollection.getInstance().clearContracts();
        if (mCollections != null && mCollections.size() > 0) {
            ContactCollection.getInstance().addContacts(mCollections);
        }

        //获取跳转过来的type
        if (getIntent() != null && getIntent().hasExtra("type")) {
            // Stays the empty string when the intent has no type extra, and is passed on to
            // InvitationFragment.newInstance.
            mSelectType = getIntent().getStringExtra("type");
        }

        //注册微信和qq
        ShareWX.getInstance(this).registerWXApi("YOUR_WX_APP_ID");
        ShareQQ.getInstance(this).registerQQApi("YOUR_QQ_APP_ID");
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setViewsValue() {
        //初始化fragment
        Fragment invitationFragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // Reuses a fragment the FragmentManager already holds in content_frame, such as one
        // restored after recreation, so that a second fragment is not stacked on top.
        if (invitationFragment == null || !(invitationFragment instanceof InvitationFragment)) {
            invitationFragment = InvitationFragment.newInstance(mSelectType);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), invitationFragment, R.id.content_frame);
        }
        // The presenter is created on every call, including when the fragment is reused, and it is
        // not stored in this activity.
        new InvitationPresenter((InvitationFragment) invitationFragment, this);
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    /**
     * 会议结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent endMeetingEvent) {
        if (endMeetingEvent != null) {
            // ThreadMode.MAIN delivers the event on the main thread, so the dialog can be shown
            // directly from here.
            EndMeetingDialog.getInstance().showDialog(this, endMeetingEvent.getMessage());
        }
    }

    /**
     * 收到会议被结束的事件时关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }
}
