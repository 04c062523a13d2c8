/*
 * Drives the meeting screen by turning conference SDK callbacks into calls on the view, the
 * user-list presenter, the ViewManager and EventBus, and by calling back into MainBusiness for
 * audio, video and roll-call actions. Two readiness flags gate the work: audio and video session
 * setup waits for both, and user-list changes wait for user data. Video ids that arrive too early
 * are held in videoIds and replayed later, and videos cut off by a network drop are kept in
 * videoUserIds and restored after reconnection. The constructor registers with the view.
 * setmUserListPresenter must come before setViewManager, and start() enters the conference.
 * meetingStatus chooses the branch taken in most callbacks.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbAudioProperty;
import com.cydelix.client.bean.CbConfProperty;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.callbackBean.CbCustomizedData;
import com.cydelix.client.callbackBean.CbDesktopViewStarted;
import com.cydelix.client.callbackBean.CbSessionClosed;
import com.cydelix.client.callbackBean.CbSessionCreated;
import com.cydelix.client.callbackBean.CbVideoDataReadyChanged;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.RollCallDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.MeetingStatusEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.Constant;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.SessionError;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MeetingPresenter extends MeetingBasePresenter implements MeetingContract.Presenter{

    /**
     * Log tag for most lines here; a few log calls pass their own literal tag instead.
     */
    private static final String TAG = "tangphone";
    /**
     * Static, so it is shared by every presenter instance. It is notified of leave, end, offline
     * and back-online transitions, and each use checks it for null first.
     */
    public static TangCallback mMeetingStatusCallBack;
    /**
     * Contacts dialed by multiCall once the audio session is created; when null, no call is
     * placed.
     */
    private List<BeanCollection> mContacts = null;
    private final MeetingContract.View mMeetingView;
    private UserListPresenter mUserListPresenter;
    /**
     * onCbSessionCreated does nothing until both flags are true. Both are reset on a network
     * disconnect, and isUserDataReady is also reset on reconnect so the user list is rebuilt.
     */
    private boolean isConfDataReady = false;                        //  会议数据初始化状态
    private boolean isUserDataReady = false;                        //  参会人数据初始化状态
    private Gson gson = new Gson();                                 //  gson
    /**
     * Compared against TangInterface.AUDIO_VOIP, AUDIO_PSTN and AUDIO_NONE when the audio session
     * starts and when phone state changes.
     */
    private int audioType;                                          //  激活音频类型
    /**
     * Starts at -1, which matches none of the Constant.MEETING_* states it is compared with until
     * setMeetingStatus or a callback assigns one.
     */
    private int meetingStatus = -1;                                 //  会议状态  1: 会议中 2: 退出会议中 3: 已退出 4: 断网重连中
    /**
     * Last non-null own user seen by getMyself; used as a fallback when the SDK returns null.
     */
    private CbTangUser mySelf;
    /**
     * Set when the user declines mobile-data video for a main speaker; after that,
     * onCbVideoInstanceAdded stops showing main-speaker video on its own.
     */
    private boolean isHandled = false;                              //  是否处理了申请查看视频请求
    /**
     * Becomes true once the user accepts mobile-data video. Nothing in this presenter sets it back
     * to true later, so later video requests skip the alert.
     */
    private boolean isAsked = false;                                //  是否在非wifi模式下继续观看视频
    /**
     * User ids asked for while the mobile-data alert is already open. On accept, the first one
     * still sharing is shown; the list is cleared on either answer.
     */
    private List<Long> tempVideoIds = new ArrayList<>();
    /**
     * Filled while user data is not ready or while the meeting is not yet MEETING_EXIST. Replayed
     * through onCbVideoInstanceAdded when user data becomes ready (no reconnect) and in
     * onAudioAnimClosed.
     */
    private List<Long> videoIds = new ArrayList<>();                //  在星球图期间需要显示的视频集合
    /**
     * Two slots, where -1 means empty. Set from viewManager.stopAllVideo on network disconnect,
     * and each slot is cleared once that user's video is shown again or own video is reshared.
     */
    private long[] videoUserIds = {-1, -1};                         //  断网重连后需要恢复的视频userId
    /**
     * Set by onCbConfReconnected. Cleared after the user data reload replays saved videos, or in
     * onCbVideoInstanceAdded once both videoUserIds slots are empty.
     */
    private boolean isReconnected = false;                          //  是否断线重连成功
    private boolean needShowMeetingEndAlert = true;                 //  是否显示会议结束弹框
    private boolean showHandupCancelAlert = false;                  //  是否显示放弃发言弹框
    private ViewManager viewManager;

    /**
     * Number dialed by startPstn and stored by savePhoneNumber; while entering, it is matched
     * against audio session error descriptions.
     */
    private String callNumber;                                      //  电话呼叫号码
    /**
     * Compared with Constant.CALL_MODE_FROM_VOIP, CALL_MODE_FROM_NONE and CALL_MODE_TO_VOIP to
     * decide recovery after a failed call and whether hanging up ends the meeting.
     */
    private int callMode;                                           //  电话呼叫模式
    private boolean firstShowDevicePermission = true;               //  是否第一次显示设备权限
    private IMeetingActionListener actionListener;
    /**
     * At most one roll-call dialog is held. It is cleared on dismiss, on a close status, when the
     * host leaves and on a network disconnect.
     */
    private RollCallDialog currentRollCallDialog;
    /**
     * Last participant count from onUserNumberChanged; showConfEnterTips compares it with 10.
     */
    private int currentUserNumber;

    /**
     * Registers this presenter with the view so the view can call back into it.
     */
    public MeetingPresenter(MeetingContract.View view) {
        this.mMeetingView = view;
        this.mMeetingView.setPresenter(this);
    }

    @Override
    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    /**
     * Passes on whatever user-list presenter is set at this moment, so setmUserListPresenter must
     * be called first or the ViewManager gets null.
     */
    public void setViewManager(ViewManager viewManager) {
        this.viewManager = viewManager;
        this.viewManager.setUserListPresenter(mUserListPresenter);
    }

    @Override
    public void start() {
        super.start();
        MainBusiness.getInstance().enterConf();

        CmdlineBean cmdlineBean = TangSdkApp.getmCmdLine();
        if (cmdlineBean != null){
            MeetingInfoReq meetingInfoReq = new MeetingInfoReq("6", cmdlineBean.getConfId(), cmdlineBean.getUserId(), "false");
            HttpMethods.getInstance().getMeetingInfo(meetingInfoReq, new BaseSubscriber<MeetingInfoResp>() {
                @Override
                public void onSuccess(MeetingInfoResp meetingInfoResp) {
                    if (meetingInfoResp != null){
                        SpfUtil.getInstance(TangSdkApp.getAppContext()).setMeetingInfoData(meetingInfoResp);
                    }
                }

                @Override
                public void onFailed(int code, String errorMsg) {

                }
            });
        }
    }

    public void setAudioType(int type) {
        audioType = type;
    }

    public void setmContacts(List<BeanCollection> list) {
        mContacts = list;
    }

    public void setActionListener(IMeetingActionListener listener) {
        this.actionListener = listener;
    }

    public void setmUserListPresenter(UserListPresenter userListPresenter) {
        this.mUserListPresenter = userListPresenter;
    }

    /**
     * Both list methods forward to actionListener, so setActionListener must have been called
     * before.
     */
    @Override
    public void showUserList() {
        actionListener.showUserList();
    }

    @Override
    public void openUserList() {
        actionListener.openUserList();
    }

    //  用户本人加入会议
    @Override
    public void onCbConfJoined(TANG_JOINCONF_STATUS data) {
        if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED) {
            //  加入会议成功
        } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
            //  断网后重连成功
        } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED) {
            LogUtil.i(TAG, "Join conference failed, error: Network connect FAILED!");
            onJoinConfFailed(TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_network_connect_failed));
        } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) {
            LogUtil.i(TAG, "Join conference failed, error: Network authority FAILED!");
            onJoinConfFailed(TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_network_authority_failed));

        } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED) {
            LogUtil.i(TAG, "Join conference failed, error: Get conference info FAILED!");
            onJoinConfFailed(TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_conference_info_failed));
        } else if (data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED) {
            LogUtil.i(TAG, "Join conference failed, error: Get user info FAILED!");
            onJoinConfFailed(TangSdkApp.getAppContext().getString(R.string.gnet_join_failed_get_user_info_failed));
        }
    }

    private void onJoinConfFailed(String msg) {
        mMeetingView.onJoinConfFailed(msg);
    }

    //  连接(音频/视频)服务器
    @Override
    public void onCbSessionCreated(CbSessionCreated sessionCreated) {
        //  会议数据和参会人数据都初始化完成后才处理
        if (isConfDataReady && isUserDataReady) {
            LogUtil.i(TAG, "onServiceStarted: " + sessionCreated.getSessionType() + " statusCode: " + sessionCreated.getStatusCode());
            // Audio session: start the chosen audio path, dial the collected contacts, push the
            // current conference mute state to the list, and build the audio menu.
            if (sessionCreated.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
                if (audioType == TangInterface.AUDIO_VOIP) {
                    startVoip();
                } else if (audioType == TangInterface.AUDIO_PSTN) {
                    startPstn();
                } else if (audioType == TangInterface.AUDIO_NONE) {
                    actionListener.closeAudioAnim();
                }
                // Runs for every audio type, including AUDIO_NONE, so contacts are dialed even
                // when the user picked no audio.
                multiCall(mContacts);
                mUserListPresenter.onGetConfMuteStatus(MainBusiness.getInstance().isConferMute());
                mMeetingView.initAudioMenu();
            } else if (sessionCreated.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
                // The video count from the SDK decides the tip: 0 shows the no-video tip, and
                // anything above hides it.
                long videoCount = MainBusiness.getInstance().getVideoInstanceCount();
                LogUtil.i(TAG, "----> video count = " + videoCount);
                if (videoCount > 0) {
                    mMeetingView.showVideoTip(false);
                } else {
                    //  无视频时显示无视频提示
                    mMeetingView.showVideoTip(true);
                }
            }
        }
    }

    @Override
    public void onCbSessionClosed(CbSessionClosed sessionClosed) {
        if (sessionClosed.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
            MainBusiness.getInstance().stopVoip();
        } else if (sessionClosed.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
        }
        LogUtil.i(TAG, "onSessionClosed:  sessionType: " + sessionClosed.getSessionType());
    }

    @Override
    public void onCbTimeout(String interfaceName) {
        if (interfaceName.equals("onCbConfEnded") || interfaceName.equals("onCbConfLeft") || interfaceName.equals("onCbConfJoined")) {
            LogUtil.i(TAG, "onCbTimeout, exitMeeting()");
            mMeetingView.onJoinConfFailed(mMeetingView.getContext().getResources().getString(R.string.gnet_join_meeting_time_out));
            exitMeeting();
        }
    }

    //  会议属性改变
    @Override
    public void onCbConfPropertyChanged(CbConfProperty conf) {
        LogUtil.i(TAG, "---> conference property Changed:" + gson.toJson(conf));

        CbConfProperty.ConfPropertyChangeType changeProp = conf.getPropChangeType();
        // conf.isConfDataReady() is stored as given, so a later notification can set the flag back
        // to false.
        if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfDataReady) {
            //  会议数据初始化完成
            isConfDataReady = conf.isConfDataReady();
        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfLocked) {
            // Only 0 and 1 change the list's lock state; any other lock value leaves it as it was.
            if (0 == conf.getConfLocked()) {
                //  会议创建者解锁会议
                mUserListPresenter.onConfLockChanged(false);
            } else if (1 == conf.getConfLocked()) {
                //  会议创建者锁定会议
                mUserListPresenter.onConfLockChanged(true);
            }
        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgConfStatus) {
            //  会议开始或结束
        } else if (changeProp == CbConfProperty.ConfPropertyChangeType.chgUserDataReady) {
            //  参会人初始化数据完成
            if (!isUserDataReady && conf.isUserDataReady()) {
                // Runs only on the first false-to-true change of user data. The flag is set before
                // videos are replayed so that onCbVideoInstanceAdded takes its ready path instead
                // of queueing the ids again.
                mUserListPresenter.initUserList();
                mUserListPresenter.updateMenu();
                mySelf = MainBusiness.getInstance().getconfMyUser();
                this.isUserDataReady = true;

                // After a reconnect, each saved slot is restored except own id, which comes back
                // through the chgVideoShareStatus branch of onCbUserPropertyChanged. isReconnected
                // is cleared only after the replay, because onCbVideoInstanceAdded reads it. Roll
                // call is then rechecked without entry tips.
                if (isReconnected) {
                    if (videoUserIds[0] != -1 && videoUserIds[0] != getMyself().getUserId()) {
                        onCbVideoInstanceAdded(videoUserIds[0]);
                    }
                    if (videoUserIds[1] != -1 && videoUserIds[1] != getMyself().getUserId()) {
                        onCbVideoInstanceAdded(videoUserIds[1]);
                    }
                    isReconnected = false;

                    //  断线重连后,向rollCall请求最新数据
                    checkRollcallStatus(false);
                } else {
                    // The list is copied and cleared before replay because onCbVideoInstanceAdded
                    // can add ids back to videoIds; changing the list while looping over it would
                    // throw ConcurrentModificationException.
                    if (videoIds.size() > 0) {
                        List<Long> temp = new ArrayList<>();
                        for (long one : videoIds) {
                            temp.add(one);
                        }
                        videoIds.clear();
                        for (long one : temp) {
                            onCbVideoInstanceAdded(one);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCbCustomizedDataReceived(CbCustomizedData cbCustomizedData) {
        LogUtil.i(TAG, "onCbCustomizedDataReceived : " + gson.toJson(cbCustomizedData));
        if (cbCustomizedData != null) {
            long key = cbCustomizedData.getKey();
            // Raise-hand data affects only a self with the common role. Data "1" shows the open
            // notice (inline in MeetingActivity, otherwise as a QsAlert through AlertManager),
            // posts ON, and also posts DISABLE when own audio is closed. Any other value posts
            // OFF.
            if (key == Constant.RAISE_HAND_RIGHT) {
                //  应用层数据
                if (getMyself() != null&&getMyself().isRoleCommon() ) {
                    if(android.text.TextUtils.equals("1",cbCustomizedData.getData())){
                        if (ActivityManager.getInstance().getCurrentActivity() instanceof MeetingActivity) {
                            mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open), R.drawable.gnet_ic_handup);
                        } else {
                            QsAlert alert = new QsAlert.Builder(ActivityManager.getInstance().getCurrentActivity())
                                    .setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open))
                                    .setIcon(R.drawable.gnet_ic_handup)
                                    .create();
                            AlertManager.getInstance().showDialog(alert, 5000);
                        }
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.ON));

                        //如果自己被静音，恢复举手后要disable相关视图
                        if(!getMyself().isAudioOpen()){
                            EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.DISABLE));
                        }
                    }else{
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.OFF));
                    }
                }
            } else if (key == Constant.KEY_MEETING_GROUP) {
                // Group state is stored raw in ConferenceContext for other screens to read.
                ConferenceContext.getInstance().setGroupState(cbCustomizedData.getData());
                LogUtil.i("MeetingPresenter", "GROUP==>" + cbCustomizedData.getData());
            } else if (key == Constant.KEY_MEETING_STATUS) {
                String status = cbCustomizedData.getData();
                LogUtil.i("MeetingPresenter", "STATUS==>" + status);
                EventBus.getDefault().post(new MeetingStatusEvent(status));
            } else if (key == Constant.ROLLCALL_STATUS) {//rollcall info
                // Passing -1 as time makes rollCall use the open time as the dialog's reference
                // time.
                rollCall(cbCustomizedData.getData(), -1);
            }
            //配置角色变化
            if (key == 4) {
                String data = cbCustomizedData.getData();
                EventBus.getDefault().post(new UserRoleEvent(data));
            }
        }
    }

    /**
     * Expects "openTime|interval|flag". For example, "1000|60|1" opens a dialog, or updates the
     * one shown, with open time 1000 and interval 60. Flag 2 hides and forgets the dialog, and any
     * other flag is ignored. A wrong segment count does nothing, and parse errors are caught and
     * only logged. time > 0 replaces the open time as the dialog's third argument.
     */
    private void rollCall(String data, long time) {
        LogUtil.i(TAG, "--> rollcall : " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                String[] array = data.split("\\|");
                if (array.length == 3) {
                    int isOpen = Integer.parseInt(array[2]);
                    long openRollCallTime = Long.parseLong(array[0]);
                    int time_interver = Integer.parseInt(array[1]);
                    // Serializes reads and writes of currentRollCallDialog with other code that
                    // locks on this presenter.
                    synchronized (this) {
                        if (isOpen == 1) {
                            // An open dialog is updated in place, so repeated open statuses never
                            // stack dialogs.
                            if (currentRollCallDialog != null) {
                                currentRollCallDialog.updateRollCallInfo(openRollCallTime, time_interver);
                            } else {
                                currentRollCallDialog = new RollCallDialog(ActivityManager.getInstance().getCurrentActivity());
                                currentRollCallDialog.setRollCallInfo(openRollCallTime, time_interver, time > 0 ? time : openRollCallTime);
                            // Clearing the field on dismiss lets the next open status create a new
                            // dialog.
                            currentRollCallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    currentRollCallDialog = null;
                                }
                            });
                                AlertManager.getInstance().showDialog(currentRollCallDialog, -1);
                            }
                        } else if (isOpen == 2) {
                            if (currentRollCallDialog != null) {
                                // The field is cleared here directly instead of waiting for the
                                // dismiss listener.
                                currentRollCallDialog.hide();
                                currentRollCallDialog = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.i(TAG, "roll call exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void onCbCustomizedMessageReceived(String message) {
        LogUtil.i(TAG, "onCbCustomizedMessageReceived: " + message);
    }

    //  断线重连时返回
    @Override
    public void onCbConfReconnected(TANG_JOINCONF_STATUS data) {
        // Acts only when the state is MEETING_DISCONNECT and the SDK reports a successful
        // reconnect. isUserDataReady is cleared so the next chgUserDataReady rebuilds the list and
        // restores saved videos. setMeetingStatus ignores writes while disconnected, so this
        // method, exitMeeting and onCbConfLeft are what move the state out of MEETING_DISCONNECT.
        LogUtil.i(TAG, "Meeting ReConnect：" + data.swigValue());
        if (meetingStatus == Constant.MEETING_DISCONNECT && data == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.RE_ONLINE);
            }
            mMeetingView.onMeetingStateChanged(Constant.MEETING_CONNECT);
            meetingStatus = Constant.MEETING_EXIST;
            isReconnected = true;
            isUserDataReady = false;
        }
    }

    //  参会人改变
    @Override
    public void onCbUserPropertyChanged(CbTangUser user) {
        LogUtil.i(TAG, "---> user property changed: " + user.getPropertyChangeType() + ", data: " + gson.toJson(user));
        // The self part handles own audio and video changes; the role parts below handle any user.
        // onUserPorpertyChanged runs last, so every getUserById lookup above still sees the
        // previous state of the user.
        if (user.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
            if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgAudioStatus) {
                //  我的音频状态
                CbTangUser oldUser = mUserListPresenter.getUserById(user.getUserId());
                // Audio that was closed (or an unknown old user) and is now open counts as audio
                // just connected: the connecting animation stops and the buttons refresh.
                if (oldUser == null || !oldUser.isAudioOpen()){
                    if(user.isAudioOpen()){
                        actionListener.closeAudioAnim();
                        mMeetingView.updateAudioBtnAndMenu(CbTangUser.PropertyChangeType.chgAudioStatus);
                    }
                }
                // An active phone leg hides the switching indicator and remembers callNumber in
                // ConferenceContext.
                if (user.isAudioPstn()) {
                    //  pstn开启
                    mMeetingView.hidePstnChanging();

                    //  保存第二个手机号码
                    savePhoneNumber();
                }
                // A phone leg that was active and is now closed means the call was hung up. This
                // exits the meeting unless setChangingVoip marked a switch to VoIP in progress.
                if (oldUser != null && oldUser.isAudioPstn() && !user.isAudioOpen()) {
                    //  挂断pstn强制退出会议
                    if (!isStartingVoip) {
                        LogUtil.i(TAG, "---> pstn call off, show audio choose");
                        exitMeeting();
                    }
                }
            }

            // Any own audio or video-share change ends the VoIP switch. If own video sharing came
            // back on and own id sits in a saved reconnect slot, the video is reshared and that
            // slot emptied.
            if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgAudioStatus ||
                    user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
                //  音频视频状态改变
                if (isStartingVoip) {
                    isStartingVoip = false;
                }
                mMeetingView.updateAudioBtnAndMenu(user.getPropertyChangeType());
                if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
                    if (user.isVideoShare()) {
                        if (videoUserIds[0] == user.getUserId()) {
                            startShareMyViedo();
                            videoUserIds[0] = -1;
                        } else if (videoUserIds[1] == user.getUserId()) {
                            startShareMyViedo();
                            videoUserIds[1] = -1;
                        }
                    }
                }
            }
        }

        if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgUserRoles) {
            //  角色
            CbTangUser oldUser = mUserListPresenter.getUserById(user.getUserId());

            // Other users only. Losing main speaker stops their shown video, and gaining it starts
            // their video. When they are not sharing but are a PC with an account id above 0, a
            // sharing box device on the same account is viewed instead.
            if (oldUser != null && oldUser.getUserId() != mUserListPresenter.getMySelf().getUserId()) {
                if (oldUser.isRoleMainSpeaker() && !user.isRoleMainSpeaker() && oldUser.isShowVideo()) {
                    //  失去mainSpeaker角色
                    LogUtil.i(TAG, "user lose mainSpeaker, stopViewVideo:" + oldUser.getUserId());
                    stopViewVideo(oldUser.getUserId());
                } else if (!oldUser.isRoleMainSpeaker() && user.isRoleMainSpeaker() && !oldUser.isShowVideo()) {
                    // mainSpeaker 由没有变为有
                    LogUtil.i(TAG, "user get mainSpeaker, startViewVideo:" + oldUser.getUserId());
                    if (oldUser.isVideoShare()) {
                        //  要查看的设备正在分享视频
                        startViewVideo(oldUser.getUserId());
                    } else if (oldUser.isPC() && oldUser.getUmsUserId() > 0) {
                        //  要查看的设备没有分享视频，查看同一账号的box设备是否有分享的视频
                        CbTangUser boxUser = mUserListPresenter.getBoxUserByUmsId(oldUser.getUmsUserId());
                        if (boxUser != null && boxUser.isVideoShare() && !boxUser.isShowVideo()) {
                            LogUtil.i(TAG, "pc user is not sharing video, view box startViewVideo:" + oldUser.getUserId());
                            startViewVideo(boxUser.getUserId());
                        }
                    }
                }
            }

            // Becoming main speaker shows a tip for any user. For self, an active hand-up is
            // withdrawn and a CANCEL event without alert is posted, and own audio is unmuted if
            // muted.
            if (oldUser != null && !oldUser.isRoleMainSpeaker() && user.isRoleMainSpeaker()) {
                mMeetingView.showTip(0,String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_become_main_speaker),
                        user.getUserName()));
                //变为发言者，如果自己在举手，放弃举手
                if (user.getUserId() == getMyself().getUserId()) {
                    if (MainBusiness.getInstance().isHandupEnabled() && getMyself().hasHandupRole()) {
                        MainBusiness.getInstance().removeUserCustomizedRole(getMyself().getUserId(), "20");
                        EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.CANCEL, false));
                    }
                    if (getMyself().isAudioMute()) {
                        LogUtil.i(TAG, "---> become speaker, unmute myself");
                        MainBusiness.getInstance().unMuteUser(getMyself().getUserId());
                    }
                }
            }
            //  改变音频状态
            mMeetingView.updateAudioBtnAndMenu(null);
        } else if (user.getPropertyChangeType() == CbTangUser.PropertyChangeType.chgUserCustomizedRoles) {
            // Compares old and new speak and hand-up roles, treating a missing old user as having
            // neither, and posts an event only when one of them changed. Holding both roles at
            // once posts nothing.
            if (user.getUserId() == getMyself().getUserId()) {
                //  自定义角色
                CbTangUser oldUser = mUserListPresenter.getUserById(user.getUserId());
                //  同意/取消发言

                if (MainBusiness.getInstance().isHandupEnabled() && getMyself().isRoleCommon()) {
                    boolean isSpeakRole = user.hasSpeakRole();
                    boolean isHandupRole = user.hasHandupRole();
                    boolean isSpeakOldRole = oldUser != null && oldUser.hasSpeakRole();
                    boolean isHandupOldRole = oldUser != null && oldUser.hasHandupRole();
                    if (isHandupRole != isHandupOldRole || isSpeakRole != isSpeakOldRole) {
                        if (isSpeakRole && !isHandupRole) {
                            //  只有发言权
                            EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.SPEAK));
                        } else if (isHandupRole && !isSpeakRole) {
                            //  只有举手
                            EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.HANDING));
                        } else if (!isSpeakRole && !isHandupRole) {
                            //  二者都取消
                            HandupEvent handupEvent = new HandupEvent(HandupEvent.TYPE.CANCEL, showHandupCancelAlert);
                            // The cancel message depends on what was lost. A withdrawn hand-up
                            // gets the cancel text. Lost speak rights force an alert with the
                            // closed-by-host text. Otherwise the alert flag comes from
                            // showHandupCancelAlert.
                            if (oldUser != null) {
                                if (oldUser.hasHandupRole()) {
                                    handupEvent.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_cancle));
                                } else if (oldUser.hasSpeakRole()) {
                                    handupEvent.setShowAlert(true);
                                    handupEvent.setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_close_by_host));
                                }
                            }
                            EventBus.getDefault().post(handupEvent);
                        }
                    }
                }


                //  获得/失去 上传视频权限
                boolean oldVideoShare = oldUser != null && oldUser.hasShareVideoRole();
                // Toasts appear only during MEETING_EXIST, and the allow toast is skipped for the
                // master role. Losing the video share role also stops own video.
                boolean newVideoShare = user.hasShareVideoRole();
                if (!oldVideoShare && newVideoShare) {
                    //  没有--->获得 视频分享权限
                    if (meetingStatus == Constant.MEETING_EXIST && !user.isRoleMaster()) {
                        AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_share_video_allow));
                    }
                    mMeetingView.updateAudioBtnAndMenu(null);
                } else if (oldVideoShare && !newVideoShare) {
                    //  有--->没有视频分享权限
                    if (meetingStatus == Constant.MEETING_EXIST) {
                        AlertManager.getInstance().showToast(TangSdkApp.getAppContext().getString(R.string.gnet_share_video_forbidden));
                    }
                    mMeetingView.updateAudioBtnAndMenu(null);
                    mMeetingView.stopShareMyVideo();
                }
            }
        }

        // Kept last so the user list changes only after the old state has been read above.
        mUserListPresenter.onUserPorpertyChanged(user);
    }

    @Override
    public void setShowHandupCancelAlert(boolean showHandupCancelAlert) {
        this.showHandupCancelAlert = showHandupCancelAlert;
    }

    //  参会人加入会议
    @Override
    public void onCbUserAdded(CbTangUser user) {

        // Ignored until user data is ready, because initUserList then loads the full list at once.
        // The join tip depends on canShowTip, and names are shortened by getShortName.
        if (isUserDataReady) {
            LogUtil.i(TAG, "---> user add:" + gson.toJson(user));
            mUserListPresenter.addUser(user);
            if (canShowTip(user)) {
                String username=getShortName(user.getUserName());
                String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_who_join_meeting), username);
                mMeetingView.showTip(Constant.TIP_USER_ENTER,tip);
            }
        }
    }

    //  参会人退出会议
    @Override
    public void onCbUserRemoved(CbTangUser user) {
        LogUtil.i(TAG, "---> user remove:" + gson.toJson(user));
        // Own removal is ignored. When the master leaves, any open roll-call dialog is closed.
        if (user.getUserId() != MainBusiness.getInstance().getconfMyUserId()) {
            mUserListPresenter.removeUser(user);
            mMeetingView.onUserRemoved(user.getUserId());
            if (canShowTip(user)) {
                String username=getShortName(user.getUserName());
                String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_who_leave_meeting), username);
                mMeetingView.showTip(Constant.TIP_USER_LEFT,tip);
            }
            if (user.isRoleMaster()) {
                onConfHostLeft();
            }
        }
    }

    private void onConfHostLeft() {
        LogUtil.i(TAG, "--> conf host left");
        if (currentRollCallDialog != null) {
            LogUtil.i(TAG, "--> conf host left, rollcall close");
            currentRollCallDialog.hide();
            currentRollCallDialog = null;
        }
    }

    //  退出会议
    @Override
    public void exitMeeting() {
        // meetingStatus becomes MEETING_LEAVING before leaveConf so that onCbSessionErrorHandle
        // ignores errors raised during teardown.
        LogUtil.i(TAG, "MeetingPresenter, exitMeeting()");
        meetingStatus = Constant.MEETING_LEAVING;
        leaveConf();
    }

    //  开始共享视频
    @Override
    public void startShareMyViedo() {
        // On mobile data, until the user has accepted once, sharing waits for the alert; declining
        // re-enables the video button. On the direct path, if self is not yet in the list, own id
        // is queued in videoIds.
        if (!isAsked && canShowNetworkTip()) {
            showMobileAlert(getMyself().getUserId(), new CallBack() {
                @Override
                public void positive() {
                    viewManager.shareMyVideo();

                    CbTangUser user = mUserListPresenter.getUserById(getMyself().getUserId());
                    if (user != null) {
                        user.setShowVideo(true);
                        mUserListPresenter.notifyDataChanged(user.getUserId());
                    }
                }

                @Override
                public void negative() {
                    mMeetingView.setVideoBtnDisabled(false);
                }
            });
        } else {
            viewManager.shareMyVideo();
            CbTangUser user = mUserListPresenter.getUserById(getMyself().getUserId());
            if (user != null) {
                user.setShowVideo(true);
                mUserListPresenter.notifyDataChanged(user.getUserId());
            } else {
                LogUtil.i(TAG, "--> start share my video, user init not ready, add into videoIds");
                videoIds.add(getMyself().getUserId());
            }
        }
    }

    //  停止分享视频
    @Override
    public void stopShareMyVideo() {
        viewManager.stopMyVideo();
    }

    //  多方呼叫
    @Override
    public void multiCall(List<BeanCollection> contacts) {
        // Each phone is trimmed and has its spaces removed, so " 12 34 56 " becomes "123456"; the
        // whole list is sent in one pstnCall. A null contact list skips dialing.
        if (contacts != null) {
            List<String> list = new ArrayList<>();
            for (BeanCollection contact : contacts) {
                String tempPhone = contact.getPhone();
                tempPhone = tempPhone.trim().replaceAll(" ", "");
                list.add(tempPhone);
                LogUtil.i("tangphone", "pstn call : " + tempPhone);
                LogUtil.i("TAG", "Name: " + contact.getName());
            }
            MainBusiness.getInstance().pstnCall(list);
        }
    }

    //  开始网络语音
    @Override
    public void startVoip() {
        LogUtil.i(TAG, "--> startVoip");
        // Skipped when own audio is already VoIP, so repeated calls do not restart it.
        if (!getMyself().isAudioVoip()) {
            MainBusiness.getInstance().startVoip();
        }
    }

    //  开始Pstn
    @Override
    public void startPstn() {
        LogUtil.i(TAG, "--> startPstn");
        // Dials callNumber for own user id, so setCallNumber must have run before the audio
        // session is created.
        MainBusiness.getInstance().pstnCall(getMyself().getUserId(), callNumber);
    }

    @Override
    public void onCbAudioPropertyChanged(CbAudioProperty property) {
        // A conference mute status of 0 shows the lifted notice, and any other value shows
        // mute-all. Losing device permission while entering exits with a permission error. Later
        // it stops VoIP and shows the alert only when no phone call is known, meaning the state
        // was never reported (-1) or is idle.
        if (property.getChangeType() == CbAudioProperty.AudioPropertyChangeType.conferMuteStatus) {
            LogUtil.i(TAG, "confer mute status change:" + property.getConferMuteStatus());
            if (property.getConferMuteStatus() == 0) {
                mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_lifted_mute_all));
            } else {
                mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_mute_all));

            }
        } else if (property.getChangeType() == CbAudioProperty.AudioPropertyChangeType.devicePermission) {
            boolean devicePermission = property.getDevicePermission();
            LogUtil.i(TAG, "device permission : " + devicePermission);
            if (!devicePermission) {
                if (meetingStatus == Constant.MEETING_ENTERING) {
                    //  开始加入会议时麦克风拨打失败
                    mMeetingView.exitMeetingWithCallError(
                            Constant.EXIT_MEETING_ERROR_TYPE_LACK_AUDIO_PERM,
                            TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_micro_error)
                    );
                } else {
                    //  会议中麦克风失败
                    MainBusiness.getInstance().stopVoip();
                    if (currentPhoneState == -1 || currentPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                        mMeetingView.showPermissionAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_micro_error_info));
                    }
                }
            }
        } else if (property.getChangeType() == CbAudioProperty.AudioPropertyChangeType.loudSpeakerStatus) {
            //  扬声器状态
            LogUtil.i(TAG, "--> loudspeaker on : " + property.isLoudSpeakerStatus());
            mMeetingView.updateLoudspeakerStatus(property.isLoudSpeakerStatus());
        }
    }


    //  说话人改变
    @Override
    public void onCbSpeakingNamesChanged(String speakingNames) {
        mMeetingView.showTip(Constant.TIP_SPEAKING_NAMES,speakingNames);
    }

    //  当前是否已经显示了视频提示
    private boolean hasShowVideoTip = false;

    //  视频分享开始
    @Override
    public void onCbVideoInstanceAdded(Long userId) {
        LogUtil.i(TAG, "--> video add: " + userId);
        // Own video needs no display decision here, since sharing is driven by startShareMyViedo.
        if (userId.longValue() == MainBusiness.getInstance().getconfMyUserId()) {
            hasShowVideoTip = true;

        } else {
            if (!hasShowVideoTip) {
                mMeetingView.showVideoTip(false);
                hasShowVideoTip = true;
            }
            // Before user data is ready, the id is queued and replayed when chgUserDataReady
            // arrives.
            if (!isUserDataReady) {
                //  如果参会人数据没有初始化完成, 先存起来
                videoIds.add(userId);
            } else {
                CbTangUser user = MainBusiness.getInstance().getUserByID(userId);
                // All display logic below sits inside this check, so when canShowTip fails
                // (unknown user, or more than 15 users and a common role) the video is not shown
                // automatically.
                if (canShowTip(user)) {
                	String username=getShortName(user.getUserName());
                    String tip = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_who_open), username);
                    mMeetingView.showTip(Constant.TIP_VIDEO_OPEN,tip);
                    if (isReconnected) {
                    	
                        // While a slot is filled, only saved users are restored and the method
                        // returns before the main-speaker logic. For example, with slots {5, -1},
                        // video 5 is shown and slot 0 becomes -1; the next arrival finds both
                        // empty and clears isReconnected.
                        if (videoUserIds[0] != -1 || videoUserIds[1] != -1) {
                            if (userId == videoUserIds[0]) {
                                viewManager.showVideoView(userId);
                                mUserListPresenter.getUserById(userId).setShowVideo(true);
                                mUserListPresenter.notifyDataChanged(userId);
                                videoUserIds[0] = -1;
                            } else if (userId == videoUserIds[1]) {
                                viewManager.showVideoView(userId);
                                mUserListPresenter.getUserById(userId).setShowVideo(true);
                                mUserListPresenter.notifyDataChanged(userId);
                                videoUserIds[1] = -1;
                            }
                            return;
                        } else {
                            isReconnected = false;
                        }
                    }

                    // Main-speaker video is skipped after a declined mobile-data alert. While a
                    // desktop is shown, it is marked hidden and deferred to
                    // onCbDesktopShareStopped through needPushMainSpeakerVideo. Before
                    // MEETING_EXIST it is queued for onAudioAnimClosed.
                    if (user.isRoleMainSpeaker()) {
                        //  如果是主讲人
                        if (isHandled) {
                            LogUtil.i(TAG, "--> isHandled, return");
                        } else {
                            if (viewManager.isDesktopShowing()) {
                                LogUtil.i(TAG, "--> desktop is showing, needPushMainSpeakerVideo");
                                CbTangUser shown = mUserListPresenter.getUserById(userId);
                                if (shown != null) {
                                    shown.setShowVideo(false);
                                    mUserListPresenter.notifyDataChanged(userId);
                                }
                                needPushMainSpeakerVideo = true;
                            } else {
                                if (meetingStatus != Constant.MEETING_EXIST) {
                                    LogUtil.i(TAG, "--> anim is showing, add into videoIds");
                                    videoIds.add(userId);
                                } else {
                                    if (!isAsked && canShowNetworkTip()) {
                                        showMobileAlert(userId, new CallBack() {
                                            @Override
                                            public void positive() {
                                                viewManager.showVideoView(userId);
                                                // A user missing from the list is recorded with
                                                // addShowingVideoUserId, so the list can mark it
                                                // once the user appears.
                                                if (mUserListPresenter.getUserById(userId) == null) {
                                                    mUserListPresenter.addShowingVideoUserId(userId);
                                                } else {
                                                    mUserListPresenter.getUserById(userId).setShowVideo(true);
                                                    mUserListPresenter.notifyDataChanged(userId);
                                                }
                                            }

                                            @Override
                                            public void negative() {
                                            }
                                        });
                                    } else {
                                        viewManager.showVideoView(userId);
                                        if (mUserListPresenter.getUserById(userId) == null) {
                                            mUserListPresenter.addShowingVideoUserId(userId);
                                        } else {
                                            mUserListPresenter.getUserById(userId).setShowVideo(true);
                                            mUserListPresenter.notifyDataChanged(userId);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-speaker video is shown only for a box device with an account id
                        // above 0 whose account matches a main speaker who is not sharing video.
                        // The box then shows in the speaker's place, with the same queueing and
                        // desktop deferral as above.
                        if (user.isBox() && user.getUmsUserId() > 0) {
                            CbTangUser speaker = mUserListPresenter.getMainSpeaker();
                            if (speaker != null&&!speaker.isVideoShare()) {
                                if (speaker.getUmsUserId() == user.getUmsUserId()) {
                                    //  box设备
                                    LogUtil.i(TAG, "--> box user's other client is speaker, show video:" + user.getUserId());
                                    if (meetingStatus != Constant.MEETING_EXIST) {
                                        LogUtil.i(TAG, "--> anim is showing, add into videoIds");
                                        videoIds.add(userId);
                                    } else {
                                        if (viewManager.isDesktopShowing()) {
                                            LogUtil.i(TAG, "--> desktop is showing, needPushMainSpeakerVideo");
                                            mUserListPresenter.getUserById(userId).setShowVideo(false);
                                            mUserListPresenter.notifyDataChanged(userId);
                                            needPushMainSpeakerVideo = true;
                                        } else {
                                            viewManager.showVideoView(userId);
                                            mUserListPresenter.getUserById(userId).setShowVideo(true);
                                            mUserListPresenter.notifyDataChanged(userId);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //  视频分享停止
    @Override
    public void onCbVideoInstanceRemoved(Long userId) {
        LogUtil.i(TAG, "--> video remove: " + userId);
        // Only users in the list are handled. Own removal is ignored while own user is not
        // sharing, and any other removal drops the view.
        CbTangUser user = mUserListPresenter.getUserById(userId);
        if (user != null) {
            if (userId.longValue() == MainBusiness.getInstance().getconfMyUserId() && !user.isVideoShare()) {
                //  自己未在分享视频时不处理
            } else {
                viewManager.removeVideoView(userId);
            }
        }
    }

    //  取消查看视频
    public void stopViewVideo(final long userId) {
        viewManager.removeVideoView(userId);
    }

    //  开始查看视频
    public void startViewVideo(final long userId) {
        // Same mobile-data gate as startShareMyViedo; declining leaves the video unviewed.
        if (!isAsked && canShowNetworkTip()) {
            showMobileAlert(userId, new CallBack() {
                @Override
                public void positive() {
                    viewManager.showVideoView(userId);

                }

                @Override
                public void negative() {
                }
            });
        } else {
            viewManager.showVideoView(userId);
        }
    }

    private boolean canShowTip(CbTangUser user) {
        // A null user never gets a tip. With 15 users or fewer everyone does, and above that only
        // non-common roles: a common-role joiner as the 16th user shows no tip.
        return user != null && (mUserListPresenter.getUserSize() <= 15 || !user.isRoleCommon());
    }

    private boolean canShowNetworkTip() {
        // True only when the app enables the network tip and the device is on mobile data.
        return TangSdkApp.isShowNetworkTip() && NetworkUtil.isMobile(mMeetingView.getContext());
    }

    /**
     * True while the mobile-data alert is open; read and set under the presenter lock.
     */
    private boolean showingAsk = false;

    //  在非wifi模式下申请观看视频
    private void showMobileAlert(final long userId, final CallBack callBack) {
        // Only one alert is shown at a time. Later requests just record their user id in
        // tempVideoIds and their own callbacks are not invoked. Conditions are checked again
        // inside the lock.
        synchronized (this) {
            if (showingAsk) {
                tempVideoIds.add(userId);

            } else {
                if (!isAsked && canShowNetworkTip()) {
                    showingAsk = true;
                    final QsAlertDialog dialog = new QsAlertDialog.Builder(mMeetingView.getContext())
                            .setTitle("")
                            .setMessage(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_message))
                            .setNegativeButton(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining resets the flags and drops queued ids. For a main
                                    // speaker it also sets isHandled, so that speaker's video
                                    // stops being pushed automatically.
                                    dialog.dismiss();
                                    isAsked = false;
                                    showingAsk = false;
                                    tempVideoIds.clear();
                                    CbTangUser user = mUserListPresenter.getUserById(userId);
                                    if (user != null && user.isRoleMainSpeaker()) {
                                        isHandled = true;
                                    }
                                    callBack.negative();
                                }
                            }).setPositiveButton(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_video_flow_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Accepting sets isAsked, shows only the first queued user
                                    // still sharing (break), and then runs the original request's
                                    // positive callback.
                                    isAsked = true;
                                    showingAsk = false;
                                    int size = tempVideoIds.size();
                                    for (int i = 0; i < size; i++) {
                                        CbTangUser user = mUserListPresenter.getUserById(tempVideoIds.get(i));
                                        if (user != null && user.isVideoShare()) {
                                            viewManager.showVideoView(tempVideoIds.get(i));
                                            break;
                                        }
                                    }
                                    tempVideoIds.clear();
                                    callBack.positive();
                                }
                            }).create();
                    // The dialog can't be cancelled, so one of the two buttons always runs and
                    // showingAsk is reset.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            }
        }
    }

    //  视频服务就绪状态改变
    @Override
    public void onCbVideoServiceReadyChanged(Boolean videoServiceReady) {
        LogUtil.i(TAG, "--> video onCbVideoServiceReadyChanged: " + videoServiceReady);
    }

    //  视频数据就绪后显示视频流
    @Override
    public void onCbVideoDataReadyChanged(CbVideoDataReadyChanged param) {
        LogUtil.i(TAG, "--> video onCbVideoDataReadyChanged: " + gson.toJson(param));
        // Only a new value of 1 starts rendering; every other value is ignored.
        if (param.getNewValue() == 1) {
            viewManager.showVideo(param.getUserId());
        }

    }

    @Override
    public void leaveConf() {
        // A return of -1 closes the page here; otherwise onCbConfLeft or onCbConfEnded closes it
        // when they report a reason. The sink removal calls run in both cases.
        if (MainBusiness.getInstance().leaveConf() == -1) {
            mMeetingView.closePage();
        }
        MainBusiness.getInstance().removeSinkAudio(this);
        MainBusiness.getInstance().removeSinkMedia(this);
        MainBusiness.getInstance().removeSinkUser(this);
    }

    @Override
    public void endConf() {
        // Same flow as leaveConf, but it ends the conference through endConf.
        if (MainBusiness.getInstance().endConf() == -1) {
            mMeetingView.closePage();
        }
        MainBusiness.getInstance().removeSinkAudio(this);
        MainBusiness.getInstance().removeSinkMedia(this);
        MainBusiness.getInstance().removeSinkUser(this);
    }

    @Override
    public void onCbConfLeft(TANG_LEFTCONF_REASON data) {
        LogUtil.i(TAG, "Leave the meeting：" + data);
        // Leaving by self reports LEAVE and closes. A host end reports and then closes or alerts
        // depending on needShowMeetingEndAlert. A kick always alerts. Unknown and server-stopped
        // reasons do nothing here.
        if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT) {
            //  自己退出会议
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.LEAVE);
            }
            meetingStatus = Constant.MEETING_LEFT;
            mMeetingView.closePage();
        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING) {
            //  组织者结束会议
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.HOST_END_MEETING);
            }
            meetingStatus = Constant.MEETING_LEFT;

            if (!needShowMeetingEndAlert) {
                mMeetingView.closePage();
            } else {
                mMeetingView.showConfLeftAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_already_end), TangSdkApp.getAppContext().getString(R.string.gnet_sure));
            }
        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTKICKOUT) {

            meetingStatus = Constant.MEETING_LEFT;
            mMeetingView.showConfLeftAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_exit_by_host), TangSdkApp.getAppContext().getString(R.string.gnet_sure));

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_UNKNOWN) {

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_SERVERSTOPPED) {

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            //  断开网络step1
            if (mMeetingStatusCallBack != null) {
                // A network drop saves the shown videos, closes roll call and resets both
                // readiness flags, so reconnection reloads all data before anything is restored.
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.OFFLINE);
            }
            LogUtil.i(TAG, "onConfLeft reason: network disconnect.");

            mMeetingView.showTip(Constant.TIP_NETWORK_FAIL,"");
            mMeetingView.onMeetingStateChanged(Constant.MEETING_DISCONNECT);
            meetingStatus = Constant.MEETING_DISCONNECT;
            // ViewManager returns the user ids whose video was showing; later code reads only
            // indexes 0 and 1.
            videoUserIds = viewManager.stopAllVideo();
            if (currentRollCallDialog != null) {
                currentRollCallDialog.hide();
                currentRollCallDialog = null;
            }

            isUserDataReady = false;
            isConfDataReady = false;
        }
    }

    @Override
    public void onCbConfEnded(TANG_LEFTCONF_REASON data) {
        // Mirrors onCbConfLeft, except that leaving by self reports END and a network drop only
        // notifies and shows the tip, since onCbConfLeft already saved state.
        LogUtil.i(TAG, "break up：" + data);

        //  会议结束
        if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT) {
            //  自己退出会议
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.END);
            }
            meetingStatus = Constant.MEETING_LEFT;
            mMeetingView.closePage();
        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTENDMEETING) {
            //  组织者结束会议
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.HOST_END_MEETING);
            }
            meetingStatus = Constant.MEETING_LEFT;
            // Called only to refresh the cached mySelf; the result is discarded.
            getMyself();
            if (!needShowMeetingEndAlert) {
                mMeetingView.closePage();
            } else {
                mMeetingView.showConfLeftAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_already_end), TangSdkApp.getAppContext().getString(R.string.gnet_sure));
            }

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_HOSTKICKOUT) {
            // 被主办方踢出会议
            meetingStatus = Constant.MEETING_LEFT;
            mMeetingView.showConfLeftAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_exit_by_host), TangSdkApp.getAppContext().getString(R.string.gnet_sure));
        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_UNKNOWN) {

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_SERVERSTOPPED) {

        } else if (data == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            //  断开网络step2
            if (mMeetingStatusCallBack != null) {
                mMeetingStatusCallBack.onCallback(true, "", TangInterface.MeetingStatus.OFFLINE);
            }
            LogUtil.i(TAG, "onConfEnd reason: network disconnect.");
            mMeetingView.showTip(Constant.TIP_NETWORK_FAIL,"");
        }
    }

    @Override
    public void setNeedShowMeetingEndAlert(boolean isNeed) {
        this.needShowMeetingEndAlert = isNeed;
    }

    //  开始查看桌面
    @Override
    public void onCbDesktopViewStarted(CbDesktopViewStarted param) {
        LogUtil.i(TAG, "---> desktop view start : " + gson.toJson(param));

        // The user list is closed with true here, while closeUserList() passes false.
        actionListener.closeUserList(true);

        viewManager.startViewDesktop();
    }

    //  开始共享桌面
    @Override
    public void onCbDesktopShareStarted(Long userId) {
        LogUtil.i(TAG, "---> desktop share start : " + userId);

        viewManager.onDesktopShared(true);
        // Switches to landscape only during MEETING_EXIST; while entering, onAudioAnimClosed
        // applies it once the animation closes.
        if (meetingStatus == Constant.MEETING_EXIST) {
            mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

    //  会话出错
    @Override
    public void onCbSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        // All errors are ignored while leaving, and only audio session errors are handled. During
        // MEETING_EXIST, a failure counts as a phone call failure when own audio is closed, the
        // description matches own mobile or the view's calling number, and no VoIP switch is
        // running. Other errors go to the user list.
        if (meetingStatus != Constant.MEETING_LEAVING) {
            StringBuffer sb = new StringBuffer();
            sb.append("---> session error : ")
                    .append("messageId:").append(pErrorInfo.getMessageID())
                    .append(", sessionType:").append(pErrorInfo.getSessionType())
                    .append(", statusCode:").append(pErrorInfo.getStatusCode())
                    .append(", description:").append(pErrorInfo.getDescription());

            LogUtil.i(TAG, sb.toString());
            if (pErrorInfo.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
                CbTangUser mySelf = getMyself();
                if (meetingStatus == Constant.MEETING_EXIST) {
                    if (!mySelf.isAudioOpen() && (pErrorInfo.getDescription().equals(mySelf.getMobile()) || pErrorInfo.getDescription().equals(mMeetingView.getCallingNumber())) && !isStartingVoip) {

                        //  电话
                        String errorMsg = SessionError.PHONE_CALL_FAIL_MSG.get(pErrorInfo.getStatusCode());
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_call_failed);
                        } else {
                            errorMsg = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_num_error), errorMsg);
                        }


                        mMeetingView.hidePstnChanging();

                        // Recovery depends on callMode. Coming from VoIP shows a tip and restarts
                        // VoIP, and coming from none reopens the audio chooser. Other modes only
                        // hide the switching indicator.
                        if (callMode == Constant.CALL_MODE_FROM_VOIP) {
                            mMeetingView.showTip(Constant.TIP_PHONE_CALL_FAILED,String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_retry), errorMsg));
                            startVoip();
                        } else if (callMode == Constant.CALL_MODE_FROM_NONE) {
                            mMeetingView.showAudioChoose(true, String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_rechoose), errorMsg));
                        }

                    } else {
                        mUserListPresenter.onSessionErrorHandle(pErrorInfo.getStatusCode(), pErrorInfo.getDescription());
                    }
                } else if (meetingStatus == Constant.MEETING_ENTERING) {
                    // While entering, only an error on the number being dialed counts, and it ends
                    // entry with a call error.
                    if (pErrorInfo.getDescription().equals(callNumber)) {
                        //  电话
                        String errorMsg = SessionError.PHONE_CALL_FAIL_MSG.get(pErrorInfo.getStatusCode());
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_call_failed);
                        } else {
                            errorMsg = String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_num_error), errorMsg);
                        }


                        mMeetingView.exitMeetingWithCallError(Constant.EXIT_MEETING_ERROR_TYPE_CALL_ERR,
                                String.format(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_retry), errorMsg));
                    }
                }
            }
        }
    }

    //  停止共享桌面
    @Override
    public void onCbDesktopShareStopped(Long userId) {
        LogUtil.i(TAG, "---> desktop share stop : " + userId);

        viewManager.onDesktopShared(false);
        // Restores the video deferred while the desktop was shown. The main speaker is shown if
        // sharing and not already shown, otherwise a sharing box on the same account. Orientation
        // then follows the remaining video count: sensor if any video is shown, portrait if none.
        if (needPushMainSpeakerVideo) {
            if (isMainSpeakerSharingVideo()) {
                CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
                if (mainSpeaker != null && !mainSpeaker.isShowVideo()) {
                    LogUtil.i(TAG, "---> view mainSpeaker's video");
                    startViewVideo(mainSpeaker.getUserId());
                }
            } else {
                showBoxUserVideo();
            }

            needPushMainSpeakerVideo = false;
        }

        if (viewManager.getVideoCount() > 0) {
            mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showBoxUserVideo() {
        // Views the main speaker's box device when it is sharing and not already shown.
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        if (mainSpeaker != null) {
            CbTangUser boxUser = mUserListPresenter.getBoxUserByUmsId(mainSpeaker.getUmsUserId());
            if (boxUser != null && boxUser.isVideoShare() && !boxUser.isShowVideo()) {
                startViewVideo(boxUser.getUserId());
            }
        }
    }

    /**
     * True when a main speaker exists, is sharing video and that video is not shown.
     */
    private boolean isMainSpeakerVideoNotShowing() {
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        if (mainSpeaker != null && mainSpeaker.isVideoShare() && !mainSpeaker.isShowVideo()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isMainSpeakerSharingVideo() {
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        if (mainSpeaker != null && mainSpeaker.isVideoShare()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * False if either user is missing; otherwise compares account ids.
     */
    private boolean isSameAccountWithMainSpeaker(long userId) {
        CbTangUser mainSpeaker = mUserListPresenter.getMainSpeaker();
        CbTangUser user = mUserListPresenter.getUserById(userId);
        if (mainSpeaker != null && user != null) {
            if (mainSpeaker.getUmsUserId() == user.getUmsUserId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set when a main-speaker or box video arrives while a desktop is shown; consumed and reset in
     * onCbDesktopShareStopped.
     */
    private boolean needPushMainSpeakerVideo = false;

    //  静音全场
    public void muteAll() {
        LogUtil.d("", "mute all");
        MainBusiness.getInstance().muteAll();
    }

    //  解除静音全场
    public void unMuteAll() {
        LogUtil.d("", "unmute all");
        MainBusiness.getInstance().unMuteAll();
    }

    //  共享文档开始
    @Override
    public void onCbDocShareStarted(Integer docShareViewId) {
        LogUtil.i(TAG, "---> doc share start : " + docShareViewId);
        mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_word_message));
    }

    //  共享白板开始
    @Override
    public void onCbWhiteboardStarted(Integer whiteboardName) {
        Log.d(TAG, "---> whiteboard share start : " + whiteboardName);
        LogUtil.i(TAG, "---> whiteboard share start : " + whiteboardName);
        mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_share_whiteboard_message));
    }

    public void closeUserList() {
        actionListener.closeUserList(false);
    }

    public CbTangUser getMyself() {
        // Prefers the live SDK user and falls back to the last cached one. It still returns null
        // if the SDK never returned a user, and most callers use the result without a null check.
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            mySelf = user;
        }
        return mySelf;
    }

    @Override
    public void onAudioAnimClosed() {
        AlertManager.getInstance().check();
        checkRollcallStatus(true);
        if (videoIds.size() > 0) {
            List<Long> temp = new ArrayList<>();
            for (long one : videoIds) {
                temp.add(one);
            }
            videoIds.clear();
            for (long one : temp) {
                onCbVideoInstanceAdded(one);
            }
        }
        if(viewManager.isDesktopShowing()){
            mMeetingView.changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (LoginContext.getInstance().isTrailUser() && getMyself().isRoleMaster()) {
            boolean isTrailAsked = (Boolean) SharedUtils.get(TangSdkApp.getAppContext(), "isTrailUserAsked", false);
            if (!isTrailAsked) {
                mMeetingView.showTrailUserAlert();
                SharedUtils.put(TangSdkApp.getAppContext(), "isTrailUserAsked", true);
            }
        }
    }

    private void showConfEnterTips() {
        // A muted conference shows the hand-up notice when hand-up is on, otherwise the mute-all
        // notice. An unmuted conference with at least 10 users during MEETING_EXIST suggests
        // muting self.
        if (MainBusiness.getInstance().isConferMute()) {
            if (MainBusiness.getInstance().isHandupEnabled()) {
                mMeetingView.showTimerAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_handup_open), R.drawable.gnet_ic_handup);
                EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.ON));

                //如果自己被静音，恢复举手后要disable相关视图
                if(!getMyself().isAudioOpen()){
                    EventBus.getDefault().post(new HandupEvent(HandupEvent.TYPE.DISABLE));
                }
            } else {
                mMeetingView.showAlert(TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_mute_all));
            }
        } else if (currentUserNumber >= 10 && meetingStatus == Constant.MEETING_EXIST) {
            LogUtil.i(TAG, "onAudioAnimClosed, showSelfMuteAlert()");
            showSelfMuteAlert();
        }
    }

    private void onRollcallChecked(boolean showOtherTips) {
        // Entry tips run only when the caller asked for them; the reconnect path passes false.
        if (showOtherTips) {
            showConfEnterTips();
        }
    }

    private void checkRollcallStatus(final boolean showOtherTips) {
        // When the stored roll call is open ("1"), the server is asked whether this attendee has
        // signed. If the server also reports it open and unsigned (isSign 0), the dialog opens
        // with the server's current time. Every path ends in onRollcallChecked, so entry tips
        // follow the roll-call check. For "1000|60|1" the request carries open time "1000".
        String rollcalInfo = MainBusiness.getInstance().getCustomizedData(Constant.ROLLCALL_STATUS);
        if (!TextUtils.isEmpty(rollcalInfo)) {
            String[] array = rollcalInfo.split("\\|");
            if (array.length != 3) {
                onRollcallChecked(showOtherTips);
            } else {
                String isOpen = array[2];
                long openRollCallTime = Long.parseLong(array[0]);
                //  校验时长字段格式
                Integer.parseInt(array[1]);
                if (TextUtils.equals("1", isOpen)) {
                    final String cacheRollcalInfo = rollcalInfo;
                    RollCallReq req = new RollCallReq();
                    req.setOpenRollcallTime(String.valueOf(openRollCallTime));
                    req.setTempConferenceId(TangSdkApp.getmCmdLine().getConfId());
                    req.setAttendeeSign(TangSdkApp.getmCmdLine().getUserId(), LoginContext.getInstance().getEmail(), LoginContext.getInstance().getMobile());
                    HttpMethods.getInstance().getAttendeeSign(req, new BaseSubscriber<AttendeeSignResp>() {
                        @Override
                        public void onSuccess(AttendeeSignResp attendeeSignResp) {
                            LogUtil.i(TAG, "---> s:" + gson.toJson(attendeeSignResp));
                            String isOpen = attendeeSignResp.getStatus();
                            if (TextUtils.equals("1", isOpen)) {
                                if (attendeeSignResp.getIsSign() == 0) {
                                    rollCall(cacheRollcalInfo, attendeeSignResp.getCurrentTime());
                                }
                            }
                            onRollcallChecked(showOtherTips);
                        }

                        @Override
                        public void onFailed(int code, String errorMsg) {

                            LogUtil.i(TAG, "---> getAttendeeSign fail, code=" + code + ", errMsg:" + errorMsg);
                            onRollcallChecked(showOtherTips);

                        }
                    });
                } else {
                    onRollcallChecked(showOtherTips);
                }
            }
        } else {
            onRollcallChecked(showOtherTips);
        }

    }

    @Override
    public void onUserNumberChanged(int userNumber) {
        // The count is stored in every state, but the self-mute suggestion is offered only during
        // MEETING_EXIST in an unmuted conference with at least 10 users.
        this.currentUserNumber = userNumber;
        LogUtil.i(TAG, "onUserNumberChanged, number=" + userNumber + ", meetingStatus=" + meetingStatus);
        if (meetingStatus == Constant.MEETING_EXIST) {
            if (!MainBusiness.getInstance().isConferMute()) {
                if (userNumber >= 10) {
                    LogUtil.i(TAG, "onUserNumberChanged, showSelfMuteAlert()");
                    showSelfMuteAlert();
                }
            }
        }
    }

    /**
     * Limits the self-mute suggestion to once per presenter.
     */
    private boolean hasShowSelfMuteTip = false;

    private void showSelfMuteAlert() {
        synchronized (this) {
        if (!hasShowSelfMuteTip) {
            // Only a common-role user with open, unmuted audio is offered it. Otherwise the flag
            // stays false, so a later call can still show it.
            if (getMyself().isRoleCommon() && getMyself().isAudioOpen() && !getMyself().isAudioMute()) {
                mMeetingView.showSelfMuteAlert();
                hasShowSelfMuteTip = true;
            }
        }
    }
    }

    /**
     * preState holds the previous telephony state, and currentPhoneState stays -1 until the first
     * report. needStartVoip marks VoIP stopped for a phone call. isStartingVoip is set by
     * setChangingVoip and cleared by the next own audio or video status change.
     */
    private int preState = -1;
    private int currentPhoneState = -1;
    private boolean needStartVoip = false;
    private boolean isStartingVoip = false;

    @Override
    public void onPhoneStateChanged(int phoneState, String number) {
        // Ringing then off-hook with no VoIP to suspend, while not disconnected, means an answered
        // incoming call, so the popup shows. Off-hook with active VoIP stops it and idle starts it
        // again. Idle after off-hook with no VoIP to resume exits the meeting unless callMode is
        // CALL_MODE_TO_VOIP.
        currentPhoneState = phoneState;
        switch (phoneState) {
            case TelephonyManager.CALL_STATE_IDLE:
                LogUtil.i(TAG, "---> phone state idle : " + number);
                if (audioType == TangInterface.AUDIO_VOIP && needStartVoip) {
                    LogUtil.i(TAG, "---> start voip");
                    MainBusiness.getInstance().startVoip();
                    needStartVoip = false;
                } else {
                    if (preState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        if (callMode != Constant.CALL_MODE_TO_VOIP) {
                            LogUtil.i(TAG, "--> hang up phone, exit meeting");
                            exitMeeting();
                        }
                    }
                }
                preState = TelephonyManager.CALL_STATE_IDLE;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                LogUtil.i(TAG, "---> phone state ringing : " + number);
                preState = TelephonyManager.CALL_STATE_RINGING;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                LogUtil.i(TAG, "---> phone state offhook : " + number);
                actionListener.closeAudioAnim();

                // While disconnected and off Wi-Fi, the disconnected state is pushed to the view
                // again once a call goes off-hook.
                if (meetingStatus == Constant.MEETING_DISCONNECT && !NetworkUtil.isWifi(mMeetingView.getContext())) {
                    mMeetingView.onMeetingStateChanged(Constant.MEETING_DISCONNECT);
                }

                CbTangUser mySelf = getMyself();
                if (audioType == TangInterface.AUDIO_VOIP && mySelf != null && mySelf.isAudioVoip()) {
                    LogUtil.i(TAG, "---> stop voip");
                    MainBusiness.getInstance().stopVoip();
                    needStartVoip = true;
                }
                if (!needStartVoip) {
                    if (meetingStatus != Constant.MEETING_DISCONNECT) {
                        if (preState == TelephonyManager.CALL_STATE_RINGING) {
                            mMeetingView.showPopupWindow();
                        }
                    }
                }
                preState = TelephonyManager.CALL_STATE_OFFHOOK;
                break;
            default:
                break;
        }
    }

    /**
     * Keeps two remembered numbers and skips one already stored. The first empty slot is filled,
     * and when both are full the second is overwritten: with "A" and "B" stored, calling "C"
     * leaves "A" and "C".
     */
    private void savePhoneNumber() {
        LogUtil.i(TAG, "--> try save phone number");
        LogUtil.i(TAG, "--> save phone number : " + callNumber);
        String phone1 = ConferenceContext.getInstance().getTempPhone();
        String phone2 = ConferenceContext.getInstance().getTempSecondPhone();
        if (!TextUtils.equals(callNumber, phone1) && !TextUtils.equals(callNumber, phone2)) {
            if (TextUtils.isEmpty(phone1)) {
                ConferenceContext.getInstance().setTempPhone(callNumber);
            } else {
                if (TextUtils.isEmpty(phone2)) {
                    ConferenceContext.getInstance().setTempSecondPhone(callNumber);
                } else {
                    ConferenceContext.getInstance().setTempSecondPhone(callNumber);
                }
            }
        }

    }

    @Override
    public void setChangingVoip() {
        isStartingVoip = true;
    }

    @Override
    public void setMeetingStatus(int status) {
        if (this.meetingStatus != Constant.MEETING_DISCONNECT) {
            this.meetingStatus = status;
        }
    }

    @Override
    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    @Override
    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    public int getCallMode() {
        return callMode;
    }

    @Override
    public int getMeetingStatus() {
        return meetingStatus;
    }

    /**
     * Runs after the mobile-data alert: positive when the user accepts, negative when the user
     * declines.
     */
    public interface CallBack {
        void positive();

        void negative();
    }

    /**
     * 处理会议显示名字
     */
    private String getShortName(String username){
        // Names longer than 7 characters keep the first 7 plus "...", so "abcdefghij" becomes
        // "abcdefg...". Null and empty names are returned as given.
        if(!TextUtils.isEmpty(username)){
            if(username.length()>7){
                return username.substring(0,7)+"...";
            }else{
                return username;
            }
        }else{
            return username;
        }
    }

}
