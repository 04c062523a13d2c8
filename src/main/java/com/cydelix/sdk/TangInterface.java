package com.cydelix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydelix.TangSdkApp;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;

/**
 * What a host app calls: set the module up, join a conference, and hear how the meeting goes.
 * <pre>
 * TangInterface.initSdk(context);
 * TangInterface.joinConference(activity, new SDKJoinConferenceReq("100200", "张三", "zs@example.com", "13800000000"),
 *         TangInterface.AUDIO_VOIP, (ok, msg, status) -&gt; ...);
 * </pre>
 */
public class TangInterface {

    /**
     * Passed on to MeetingActivity as the "audioType" extra.
     */
    public static final int AUDIO_NONE = 0;
    public static final int AUDIO_VOIP = 1;
    public static final int AUDIO_PSTN = 2;

    public enum MeetingStatus {
        JOIN_FAILED, LEAVE, END, HOST_END_MEETING, OFFLINE, RE_ONLINE
    }

    public enum MeetingMinimzeStatus {
        MIN, NORMAL
    }

    public static void initSdk(Context context) {
        // Hands on the application context, never the context given.
        TangSdkApp.initSdk(context.getApplicationContext());
    }

    /**
     * Asks the meeting server to join the conference; with the command line it hands out the
     * meeting screen opens (audio by VoIP, by a call to the user's mobile, or none). The callback
     * hears JOIN_FAILED with the server's reason, later LEAVE, END, HOST_END_MEETING, OFFLINE or
     * RE_ONLINE.
     */
    public static void joinConference(final Context context, final SDKJoinConferenceReq req, final int audioType,
                                      final TangCallback<MeetingStatus> callback) {
        initSdk(context);
        // Held in a static field, so a later join replaces this callback.
        MeetingPresenter.mMeetingStatusCallBack = callback;
        HttpMethods.getInstance().joinConference(req, new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String cmdline) {
                TangSdkApp.getmCmdLine().setCmdline(cmdline);
                // The user id comes from the command line. parseInt throws if it is not a whole
                // number in int range, and by then setCmdline has already run.
                int userId = Integer.parseInt(TangSdkApp.getmCmdLine().getUserId());
                SpfUtil.getInstance(context).setLoginUserId(userId);
                // Stores the user id from the command line together with the name, email and
                // mobile of the request.
                DaoLoginData.getInstance(context).saveLoginData(
                        new BeanLoginData(userId, req.getUserName(), req.getEmail(), req.getMobile()));
                LoginContext.getInstance().setEmail(req.getEmail());
                LoginContext.getInstance().setMobile(req.getMobile());

                Intent intent = new Intent(context, MeetingActivity.class);
                intent.putExtra("audioType", audioType);
                intent.putExtra("phoneNum", req.getMobile());
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // The callback may be null. In that case a failed join is reported to no one.
                if (callback != null) {
                    callback.onCallback(false, errorMsg, MeetingStatus.JOIN_FAILED);
                }
            }
        });
    }

    public static void setMeetingMinimzeStatusCallback(TangCallback<MeetingMinimzeStatus> callback) {
        // Held statically by MeetingActivity, so a new callback replaces the previous one.
        MeetingActivity.mMinimzeStatusCallBack = callback;
    }
}
