/*
 * Runs the in-meeting screen: bottom-bar buttons for mute, loudspeaker, VoIP/phone switching,
 * video, hand-raise, user list and exit, plus tip texts, alerts and the video/desktop area. User
 * actions go either to MeetingContract.Presenter or straight to the MainBusiness singleton.
 * Results come back through the MeetingContract.View callbacks and the EventBus subscribers, which
 * redraw buttons and tips. The top and bottom bars slide out of view 3 seconds after the last
 * interaction, but only while a video or desktop share is showing. onCreate must run before
 * onCreateView, and setPresenter must be called before any listener fires. The connection,
 * reconnect and phone-switch flags are shared state that decide which clicks, tips and alerts take
 * effect.
 */
package com.cydelix.tangmeeting.meeting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.components.PopupMenu;
import com.cydelix.tangmeeting.components.QsAlert;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.components.TouchImageView;
import com.cydelix.tangmeeting.dialog.AlertManager;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.call.CallSelfActivity;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.meeting.menu.BottomMenuItem;
import com.cydelix.tangmeeting.meeting.menu.HandupItem;
import com.cydelix.tangmeeting.meeting.menu.LoudspeakerItem;
import com.cydelix.tangmeeting.meeting.menu.MuteItem;
import com.cydelix.tangmeeting.meeting.menu.SwitchAudioItem;
import com.cydelix.tangmeeting.meeting.menu.VideoItem;
import com.cydelix.tangmeeting.meeting.video.VideoControlButton;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.ExitMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.HandupEvent;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.UserRoleEvent;
import com.cydelix.tangmeeting.rxbus.event.VideoBtnCtrlEvent;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.AndroidVersion;
import com.cydelix.tangmeeting.util.CommonUtil;
import com.cydelix.tangmeeting.util.Constant;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Serves as the presenter's view and as one shared click listener; onClick dispatches on the view
 * id. The video button is also given this listener, but the RxView subscription made later in
 * setListeners installs its own click listener on it, so video clicks go through that
 * subscription.
 */
public class MeetingFragment extends Fragment implements MeetingContract.View, View.OnClickListener {
    private static final String TAG = "tangphone";

    /**
     * The hosting MeetingActivity. It is cast again in onCreateView because a retained fragment
     * can be attached to a new activity after recreation.
     */
    private MeetingActivity mContext;

    private View mRootView;
    private LinearLayout mBottomBar;
    private LinearLayout mTopBar;//控制基础信息栏的显示
    //底部的功能按钮
    private ImageView mBtnMinimize;

    private View mShowVideoTipTop;//提示视频按钮的位置
    private View mShowVideoTipTopArr;//提示的箭头
    private View mShowVideoTipBottom;
    private View mShowVideoTipBottomArr;
    private View mVideoTipCtn;

    private LoudspeakerItem loudSpeakerBtn;//扬声器
    private VideoItem videoBtn;//视频
    private SwitchAudioItem switchAudioBtn;//通话
    private MuteItem muteBtn;//静音
    private HandupItem handupItem;//举手
    private ImageView mUserListBtn;//用户列表
    private View mExitMeetingBtn;
    private View newMessageDot;

    private VideoControlButton leftVideoBtn;
    private VideoControlButton rightVideoBtn;
    private RelativeLayout videoViewTop;
    private RelativeLayout videoViewBottom;//视频容器
    private TouchImageView desktopView;//桌面分享
    private RelativeLayout mediaContainer;

    private TextView mTipNormalText;//普通提示文字
    private TextView mTipWarning;//错误提示文字
    private TextView mTipPhoneCallErrText;//电话失败提示语
    private TextView mSpeakingList;//正在说话的人

    private PopupMenu mExitMeetingMenu;//退出会议菜单
    private AudioPopupMenu mAudioMenu; //音频菜单选择
    private PopupMenu exchangePhonePopupMenu;//切换通话
    private ViewManager mViewManager;
    private FrameLayout mUserListFl;

    /**
     * Index 0 slides the top bar out and 1 the bottom bar out; 2 and 3 slide them back in. They
     * are built in initAnimations. Only 0 and 2 carry the end listener, because each pair runs
     * together with the same duration.
     */
    private ObjectAnimator[] animators = new ObjectAnimator[4];//动画控制器，隐藏和显示
    /**
     * Changes only when the top bar's hide or show animation ends, not when it starts, so it stays
     * true while a hide animation is still running.
     */
    private boolean isBarShowing = true;//基础信息栏是否显示
    /**
     * Set by updateLoudspeakerStatus. onClick reads it to choose between disabling and enabling
     * the loudspeaker, and updateAudioBtnAndMenu reads it to draw the button.
     */
    private boolean loudSpeakerOn = false;//扬声器
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;//记录屏幕方向，初始化为竖屏
    /**
     * Created in onCreate on the main thread; carries every delayed runnable of this fragment (bar
     * hiding, tip hiding, reconnect timeout, delayed dialogs).
     */
    private MeetingHandler handler;
    private List<BeanCollection> mContacts = null;
    private CelluarNetworkTip celluarNetworkTip;

    /**
     * Assigned only through setPresenter. Listeners and callbacks use it without a null check.
     */
    private MeetingContract.Presenter mPresenter;//业务逻辑处理
    private UserListPresenter userListPresenter;

    /**
     * Pixel distance the top bar slides up when hidden, taken from 80 dp in initData; the bottom
     * bar uses bottomBarHeight (from 90 dp) in the same way.
     */
    private int barHeight;//顶部栏的高度
    private int bottomBarHeight;//底部栏的高度
    private int bottomImgHeight;//底部图片的高度
    /**
     * True from MEETING_DISCONNECT until MEETING_CONNECT. While true, mute, loudspeaker, video,
     * tips and video-view removal are skipped.
     */
    private boolean isNetDisconnected = false;//网络是否断开
    /**
     * Blocks a second reconnect attempt while one is pending. It is cleared by reconnectRunnable
     * after 10 s if still offline, or at once by MEETING_CONNECT.
     */
    private boolean isReconnecting = false;//正在重连
    /**
     * Cache filled by getMyself. exitMeeting reads this field directly, so it holds whatever the
     * last getMyself call stored.
     */
    private CbTangUser mySelf = null;//保存自己的信息
    /**
     * The last number dialled for phone audio; given to the presenter and returned by
     * getCallingNumber.
     */
    private String callingNumber;//手机
    /**
     * Request code for PhoneCallActivity. onActivityResult only accepts results that carry this
     * code.
     */
    private int callReqCode = 257;
    /**
     * Set through setVideoBtnDisabled; updateAudioBtnAndMenu clears it when the change type is
     * chgVideoShareStatus.
     */
    private boolean disableVideoBtn = false;//视频按钮是否可用（可点击）

    /**
     * Attaches arguments only for a non-empty list. For a null or empty list getArguments() stays
     * null, which initData checks. The key "contracts" must match the one initData reads.
     */
    public static MeetingFragment newInstance(List<BeanCollection> contacts) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle bundle = new Bundle();
        if (contacts != null && contacts.size() > 0) {
            bundle.putSerializable("contracts", (Serializable) contacts);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public void setUserListPresenter(UserListPresenter userListPresenter) {
        this.userListPresenter = userListPresenter;
    }

    /**
     * setRetainInstance(true) keeps this object across configuration changes. The handler, flags,
     * cached user and the closed flag therefore survive a rotation while onCreateView runs again;
     * onCreate runs only once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MeetingHandler(this);
        setRetainInstance(true);
        mContext = (MeetingActivity) getActivity();
        initData();//初始化数据
    }

    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    protected void initData() {
        if (getArguments() != null && getArguments().containsKey("contracts")) {
            mContacts = (List<BeanCollection>) getArguments().getSerializable("contracts");
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        barHeight = CommonUtil.getPixelFromDp(mContext, 80);
        bottomBarHeight = CommonUtil.getPixelFromDp(mContext, 90);
    }

    /**
     * 获取相关控件
     */
    protected void getViews() {
        mTopBar = (LinearLayout) mRootView.findViewById(R.id.meeting_top_bar);
        mBottomBar = (LinearLayout) mRootView.findViewById(R.id.meeting_bottom_bar);
        loudSpeakerBtn = (LoudspeakerItem) mRootView.findViewById(R.id.meeting_loudspeaker_btn);
        videoBtn = (VideoItem) mRootView.findViewById(R.id.meeting_video_btn);
        switchAudioBtn = (SwitchAudioItem) mRootView.findViewById(R.id.meeting_switch_btn);
        muteBtn = (MuteItem) mRootView.findViewById(R.id.meeting_mute_btn);
        handupItem = (HandupItem) mRootView.findViewById(R.id.meeting_handup_btn);
        mSpeakingList = (TextView) mRootView.findViewById(R.id.speaking_list_text);
        mTipWarning = (TextView) mRootView.findViewById(R.id.tip_warning);
        mTipPhoneCallErrText = (TextView) mRootView.findViewById(R.id.tip_phone_call_failed_txt);
        mUserListBtn = (ImageView) mRootView.findViewById(R.id.meeting_user_list_btn);
        mExitMeetingBtn = mRootView.findViewById(R.id.meeting_exit_meeting_btn);
        leftVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.left_video_ctrl);
        rightVideoBtn = (VideoControlButton) mRootView.findViewById(R.id.right_video_ctrl);
        videoViewTop = (RelativeLayout) mRootView.findViewById(R.id.video_view_top);
        videoViewBottom = (RelativeLayout) mRootView.findViewById(R.id.video_view_bottom);
        desktopView = (TouchImageView) mRootView.findViewById(R.id.desktop_view);
        mTipNormalText = (TextView) mRootView.findViewById(R.id.tip_normal_text);
        mTipContainer = (LinearLayout) mRootView.findViewById(R.id.tip_container);
        mExitMeetingMenu = (PopupMenu) mRootView.findViewById(R.id.exit_meeting_menu);
        exchangePhonePopupMenu = (PopupMenu) mRootView.findViewById(R.id.id_exchange_phone_pm);
        exchangePhonePopupMenu.hideTitle();
        mediaContainer = (RelativeLayout) mRootView.findViewById(R.id.media_container);
        mBtnMinimize = (ImageView) mRootView.findViewById(R.id.meeting_btn_minimize);
        newMessageDot = mRootView.findViewById(R.id.id_meeting_new_message_dot);
        newMessageDot.setVisibility(View.GONE);
        mUserListFl = (FrameLayout) mRootView.findViewById(R.id.meeting_user_list_fl);
        celluarNetworkTip = (CelluarNetworkTip) mRootView.findViewById(R.id.celluar_tip);
        mShowVideoTipTop = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top);
        mShowVideoTipTopArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_top_arrow);
        mShowVideoTipBottom = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bottom);
        mShowVideoTipBottomArr = mRootView.findViewById(R.id.gnet_meeting_show_video_tip_bttom_arrow);
        mVideoTipCtn = mRootView.findViewById(R.id.gnet_meeting_video_tip_ctn);

        // The fragment itself is passed in alongside the containers.
        mViewManager = new ViewManager(getActivity(), this, mediaContainer, videoViewTop, videoViewBottom);
        ((MeetingPresenter) mContext.getPresenter()).setViewManager(mViewManager);
    }

    @Override
    public void initAudioMenu() {
        updateAudioBtnAndMenu(null);
    }

    /**
     * Asks the SDK to dial the given number for the user's own id, then starts the calling
     * animation. That sets pstnChaneShowing, which drops showAlert toasts and queues timer alerts
     * until hidePstnChanging runs.
     */
    private void hasPhoneCall(String mobile) {
        CbTangUser mySelf = getMyself();
        MainBusiness.getInstance().pstnCall(mySelf.getUserId(), mobile);
        showPstnChanging(mobile);
    }

    /**
     * 设置控件属性
     */
    protected void setViewsValue() {
        exchangePhonePopupMenu.showMenuThirdItem();
        if (SDKConfig.SHOW_MINIMZE) {
            mBtnMinimize.setVisibility(View.VISIBLE);
            //演讲者右边位置有悬浮窗图标，这里要重新设置Tip控件的外边距。
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
            int margin = CommonUtil.getPixelFromDp(getActivity(), 60);
            lp.setMargins(margin, 0, margin, 0);
            mTipContainer.setLayoutParams(lp);
        }
        // Fires on every layout pass. It keeps the bottom tip arrow's left margin equal to the
        // video button's left edge, so the arrow points at the button wherever the bar lays it
        // out.
        videoBtn.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mShowVideoTipBottomArr.getLayoutParams();
                        // Only a changed margin is set, as setting it asks for another layout pass.
                        if (lp.leftMargin != videoBtn.getLeft()) {
                            lp.setMargins(videoBtn.getLeft(), 0, 0, 0);
                            mShowVideoTipBottomArr.setLayoutParams(lp);
                        }
                    }
                }
        );
    }

    /**
     * 监听事件
     */
    protected void setListeners() {
        // Toggles the bars on finger down. Returning false leaves the event unconsumed, so the
        // container's own touch handling still receives it.
        mediaContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleBar();
                }
                return false;
            }
        });
        // The desktop share view toggles the bars on a click instead.
        desktopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBar();
            }
        });
        mUserListBtn.setOnClickListener(this);
        mExitMeetingBtn.setOnClickListener(this);
        mTipWarning.setOnClickListener(this);
        loudSpeakerBtn.setOnClickListener(this);
        videoBtn.setOnClickListener(this);

        // Handles the audio switch by touch: it sets the pressed state by hand and acts on
        // ACTION_UP. Returning true consumes every event, so no click listener on this button is
        // reached.
        switchAudioBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //每次触摸都隐藏电话失败提示
                hidePhoneCallErrTip();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switchAudioBtn.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        switchAudioBtn.setPressed(false);

                        LogUtil.i(TAG, "--> switch button clicked");
                        CbTangUser mySelf = getMyself();
                        int checkAudioType = TangSdkApp.getmCmdLine().checkAudioSelectType();
                        // Trial users whose audio-select type is 1 get the apply dialog, or the
                        // already-applied dialog if they have applied, instead of a switch.
                        if (LoginContext.getInstance().isTrailUser() && checkAudioType == 1) {
                            if (LoginContext.getInstance().getApplyed()) {
                                ApplyedDialog dialog = new ApplyedDialog(getActivity());
                                dialog.show();
                            } else {
                                ApplyDialog applyDialog = new ApplyDialog(getActivity());
                                applyDialog.show();
                            }
                        } else if (mySelf.isAudioOpen()) {
                            // Phone to VoIP. The order is: set the call mode, mark the switch as
                            // in progress, remove custom role "20" (the value the hand-raise
                            // button adds and removes), then start VoIP.
                            if (mySelf.isAudioPstn()) {
                                if (AndroidVersion.hasLollipop()) {
                                    // On Lollipop and later the switch needs the audio-recording
                                    // permission. A denied state shows the settings alert and
                                    // redraws the button; any other PermState value does nothing.
                                    PermState permState = PermissionsChecker.checkRecordAudioRecPerm(getActivity());
                                    if (PermState.GRANTED == permState) {
                                        mPresenter.setCallMode(Constant.CALL_MODE_TO_VOIP);//设置音频模式为VOIP
                                        mPresenter.setChangingVoip();
                                        MainBusiness.getInstance()
                                                .removeUserCustomizedRole(getMyself().getUserId(), "20");
                                        mPresenter.startVoip();//当前没有VOIP,切换到VOIP
                                    } else if (PermState.DENIED == permState) {
                                        showPermissionAlert(getString(R.string.gnet_meeting_audio_micro_error_info));//提示开启麦克风权限
                                        switchAudioBtn.updateView();
                                    }
                                } else {
                                    mPresenter.setCallMode(Constant.CALL_MODE_TO_VOIP);//设置音频模式为VOIP
                                    mPresenter.setChangingVoip();
                                    MainBusiness.getInstance()
                                            .removeUserCustomizedRole(getMyself().getUserId(), "20");
                                    mPresenter.startVoip();//当前没有VOIP,切换到VOIP
                                }
                            } else if (mySelf.isAudioVoip()) {
                                if (TangSdkApp.getmCmdLine().isCallSelf()) {
                                    showExchangePhoneMenu();
                                    mPresenter.setCallMode(Constant.CALL_MODE_FROM_VOIP);//设置为展示切换电话号码页面
                                } else {
                                    Intent intent = new Intent(getActivity(), CallSelfActivity.class);
                                    intent.putExtra("MeetingInfoResp", SpfUtil.getInstance(getActivity()).getMeetingInfoData());
                                    startActivity(intent);//打开切换电话号码的activity
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        muteBtn.setOnClickListener(this);
        // throttleFirst passes the first click and drops the rest for 500 ms. For example, taps at
        // 0, 300 and 600 ms let through 0 and 600.
        RxView.clicks(handupItem)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        CbTangUser myself = getMyself();
                        if (myself != null) {
                            // Raising a hand needs open audio; without it only a timer alert is
                            // shown.
                            if (!myself.isAudioOpen()) {
                                showTimerAlert(getString(R.string.gnet_meeting_handup_disable));
                                return;
                            }

                            // Cancelling sets the cancel-alert flag before removing the role. The
                            // CANCEL branch of handleHandupEvent clears the flag again after
                            // showing its alert.
                            if (myself.hasHandupRole()) {//已举手
                                LogUtil.i(TAG, "--> handup click, cancel speak.");
                                mPresenter.setShowHandupCancelAlert(true);
                                //取消举手
                                MainBusiness.getInstance()
                                        .removeUserCustomizedRole(myself.getUserId(), "20");
                            } else {
                                LogUtil.i(TAG, "--> handup click, request speak.");
                                MainBusiness.getInstance()
                                        .addUserCustomizedRole(getMyself().getUserId(), "20");
                            }
                        }
                    }
                });
        // Both choices broadcast the exit-meeting action with TYPE 1 or 2, whatever else happens.
        // That lets receivers outside this fragment learn which item was picked.
        mExitMeetingMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                LogUtil.i(TAG, "--> exitMeetingMenu left click");

                if (!MainBusiness.getInstance().isInConf()) {
                    closePage();
                }
                mPresenter.leaveConf();

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.gnet.onemeeting.ExitMeeting");
                intent.putExtra("TYPE", 1);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onSecondItemClicked(View view) {
                LogUtil.i(TAG, "--> exitMeetingMenu second left click");
                CbTangUser mySelf = getMyself();

                if (mySelf == null) {
                    if (!MainBusiness.getInstance().isInConf()) {
                        closePage();
                    }
                } else {
                    if (mySelf.isRoleMaster()) {
                        mPresenter.endConf();
                        mPresenter.setNeedShowMeetingEndAlert(false);
                    } else {
                        mPresenter.leaveConf();
                    }
                }

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.gnet.onemeeting.ExitMeeting");
                intent.putExtra("TYPE", 2);
                getActivity().sendBroadcast(intent);
            }

            @Override
            public void onThirdItemClicked(View view) {

            }

            @Override
            public void onCancelClicked(View view) {
                mExitMeetingMenu.hide();
            }
        });
        // Every number choice stops VoIP before dialling, then records the number and passes it to
        // the presenter.
        exchangePhonePopupMenu.setOnPopupMenuClickedListener(
                new PopupMenu.OnPopupMenuClickedListener() {
                    @Override
                    public void onFirstItemClicked(View view) {
                        // Uses the user's own mobile when present, because in that case the item
                        // text is the formatted gnet_meeting_phone string, not a bare number.
                        // Without it, the item shows the raw temporary number, so the view text is
                        // dialled.
                        String phone = getMyself().getMobile();
                        String callPhone;
                        if (TextUtils.isEmpty(phone))
                            callPhone = ((TextView) view).getText().toString();
                        else callPhone = phone;
                        MainBusiness.getInstance().stopVoip();
                        hasPhoneCall(callPhone);
                        callingNumber = callPhone;
                        mPresenter.setCallNumber(callingNumber);
                        exchangePhonePopupMenu.hide();
                    }

                    @Override
                    public void onSecondItemClicked(View view) {
                        // The second item always shows a bare number, so its text is dialled as
                        // is.
                        String tempPhone = ((TextView) view).getText().toString();
                        MainBusiness.getInstance().stopVoip();
                        hasPhoneCall(tempPhone);
                        callingNumber = tempPhone;
                        mPresenter.setCallNumber(callingNumber);
                        exchangePhonePopupMenu.hide();
                    }

                    @Override
                    public void onThirdItemClicked(View view) {
                        // Opens PhoneCallActivity for a result; the number comes back in
                        // onActivityResult under callReqCode.
                        Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                        intent.putExtra("TYPE", 1);
                        startActivityForResult(intent, callReqCode);
                        exchangePhonePopupMenu.hide();
                    }

                    @Override
                    public void onCancelClicked(View view) {
                        exchangePhonePopupMenu.hide();
                    }
                }
        );

        // Tapping either video tip hides both tips.
        mShowVideoTipBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });

        mShowVideoTipTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVideoTip();
            }
        });

        // Both video control buttons restart the 3 s hide countdown. Camera toggling goes through
        // the shared ViewManager; closing removes the view of the user id the button was given by
        // updateVideoBtns.
        leftVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, left");
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                resetDelayHideBar();
                mViewManager.removeVideoView(leftVideoBtn.getUserId());
            }
        });
        rightVideoBtn.setClickListener(new VideoControlButton.ClickListener() {
            @Override
            public void onToggleCameraClicked() {
                LogUtil.i(TAG, "click toggle camera, right");
                resetDelayHideBar();
                mViewManager.toggleCamera();
            }

            @Override
            public void onCloseVideoClicked() {
                resetDelayHideBar();
                mViewManager.removeVideoView(rightVideoBtn.getUserId());
            }
        });
        mBtnMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.minimize();
            }
        });

        // Clicks are throttled to one per second and ignored while offline. Without the
        // share-video role only a toast shows. Otherwise sharing stops if it is on; if it is off,
        // it starts when the camera permission check passes, else the permission alert opens.
        RxView.clicks(videoBtn).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        LogUtil.i(TAG, "--> video btn clicked");
                        if (!isNetDisconnected) {
                            CbTangUser myself = getMyself();

                            if (!myself.hasShareVideoRole()) {
                                LogUtil.i(TAG, "--> user has no role to share video");
                                showAlert(getString(R.string.gnet_share_video_disable));
                            } else {
                                resetDelayHideBar();
                                hideVideoTip();
                                if (myself.isVideoShare()) {
                                    mPresenter.stopShareMyVideo();
                                } else if (Util.GetCameraPermission()) {
                                    mPresenter.startShareMyViedo();
                                } else {
                                    showPermissionAlert(getString(R.string.gnet_meeting_camera_error));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Removing the pending runnable first keeps at most one hide scheduled. Example: interactions
     * at 0 s and 2 s would otherwise hide the bars at 3 s instead of 5 s.
     */
    private void resetDelayHideBar() {
        handler.removeCallbacks(hideBarRunnable);
        delayHideBar();
    }

    /**
     * The order matters: getViews fills the fields that initAnimations, setViewsValue and
     * setListeners use. The first auto-hide check is put off by 1 s after the view is built.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.gnet_fragment_meeting, container, false);
        mContext = (MeetingActivity) getActivity();
        getViews();
        initAnimations();
        setViewsValue();
        setListeners();
        // Registered here but unregistered in onDestroy; as the instance is retained, a recreated
        // view only registers when the object is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayHideBar();
            }
        }, 1000);
        return mRootView;
    }

    /**
     * barHeight comes from initData in onCreate. For example, with barHeight 240 the top bar moves
     * its translationY from 0 to -240 when hiding and from -240 back to 0 when showing.
     */
    private void initAnimations() {
        animators[0] = initAnimator(mTopBar, "translationY", 0, -barHeight);
        animators[1] = initAnimator(mBottomBar, "translationY", 0, bottomBarHeight);
        animators[2] = initAnimator(mTopBar, "translationY", -barHeight, 0);
        animators[3] = initAnimator(mBottomBar, "translationY", bottomBarHeight, 0);
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == animators[0]) {
                    isBarShowing = false;
                    onBarVisibleChanged(isBarShowing);
                } else if (animation == animators[2]) {
                    isBarShowing = true;
                    onBarVisibleChanged(isBarShowing);
                }
            }
        };
        animators[0].addListener(listenerAdapter);
        animators[2].addListener(listenerAdapter);
    }

    /**
     * Each animator runs for 300 ms with a decelerating curve; the varargs values become its
     * keyframes.
     */
    private ObjectAnimator initAnimator(View target, String propertyName, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, values);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Showing also schedules the next hide. Hiding happens at once, and hideBar does nothing when
     * no shared content is present.
     */
    public void toggleBar() {
        if (!isBarShowing) {
            showBar();
            delayHideBar();
        } else {
            hideBar();
        }
    }

    /**
     * Schedules a hide only while at least one video or a desktop share is on screen; otherwise
     * the bars stay visible.
     */
    private void delayHideBar() {
        if (mViewManager.getVideoCount() > 0 || mViewManager.isDesktopShowing()) {
            handler.postDelayed(hideBarRunnable, 3000);
        }
    }

    /**
     * Same condition as delayHideBar, made available to other classes.
     */
    public boolean hasShareContent() {
        return mViewManager.getVideoCount() > 0 || mViewManager.isDesktopShowing();
    }

    /**
     * Skipped while either top-bar animation runs, so a hide and a show never overlap. ViewManager
     * is told as the animation starts, while isBarShowing flips only when it ends.
     */
    private void hideBar() {
        if (mViewManager.getVideoCount() != 0 || mViewManager.isDesktopShowing()) {
            if (!animators[0].isRunning() && !animators[2].isRunning()) {
                animators[0].start();
                animators[1].start();
                mViewManager.onBarVisibleChanged(false);
            }
        }
    }

    /**
     * Checks isBarShowing again when it runs, because a touch may already have hidden the bars
     * during the 3 s wait.
     */
    private Runnable hideBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBarShowing) {
                hideBar();
            }
        }
    };

    /**
     * The null check covers calls made before initAnimations has run. A pending hide is cancelled
     * so the bars don't vanish right after coming back; callers reschedule when needed.
     */
    public void showBar() {
        if (animators[2] != null) {
            if (!animators[2].isRunning()) {
                if (!isBarShowing) {
                    handler.removeCallbacks(hideBarRunnable);
                    animators[2].start();
                    animators[3].start();
                    mViewManager.onBarVisibleChanged(true);
                }
            }
        }
    }

    /**
     * Makes the user list close automatically only the first time videos appear. Because the
     * instance is retained, this holds across rotations too.
     */
    private boolean closed = false;

    /**
     * Called when a top-bar animation ends, so the video tip container disappears and reappears
     * together with the bars.
     */
    private void onBarVisibleChanged(boolean showing) {
        if (showing) {
            mVideoTipCtn.setVisibility(View.VISIBLE);
        } else {
            mVideoTipCtn.setVisibility(View.GONE);
        }
    }

    /**
     * 视频个数改变时的处理
     */
    public void onVideoCountChanged(int oldCount, int newCount) {
        if (oldCount == 0 && newCount > 0) {
            if (!closed) {
                mContext.closeUserList(true);
                closed = true;
            }
            delayHideBar();
            hideVideoTip();
        }

        if (oldCount > 0 && newCount == 0) {
            handler.removeCallbacks(hideBarRunnable);
            showBar();
        }
    }

    /**
     * When the desktop share stops, the bars return only if no video remains, which is why the
     * caller passes the current video count.
     */
    public void onDesktopShowingChanged(boolean desktopShowing, int videoCount) {
        if (desktopShowing) {//显示桌面分享
            delayHideBar();
            hideVideoTip();
        } else {//不显示桌面分享
            if (videoCount == 0) {
                handler.removeCallbacks(hideBarRunnable);
                showBar();
            }
        }
    }

    @Override
    public void showVideoTip(boolean bottom) {
        if (bottom) {
            mShowVideoTipTop.setVisibility(View.GONE);
            mShowVideoTipTopArr.setVisibility(View.GONE);
            mShowVideoTipBottom.setVisibility(View.VISIBLE);
            mShowVideoTipBottomArr.setVisibility(View.VISIBLE);
        } else {
            mShowVideoTipBottom.setVisibility(View.GONE);
            mShowVideoTipBottomArr.setVisibility(View.GONE);
            mShowVideoTipTop.setVisibility(View.VISIBLE);
            mShowVideoTipTopArr.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideVideoTip() {
        mShowVideoTipBottom.setVisibility(View.GONE);
        mShowVideoTipBottomArr.setVisibility(View.GONE);
        mShowVideoTipTop.setVisibility(View.GONE);
        mShowVideoTipTopArr.setVisibility(View.GONE);
    }

    /**
     * 隐藏输出电话错误提示
     */
    private void hidePhoneCallErrTip() {
        mTipPhoneCallErrText.setVisibility(View.GONE);
        handler.removeCallbacks(hideTipRunnable);
    }

    /**
     * Does nothing but log when the SDK reports no user. Every real branch first hides the
     * phone-call error tip.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        CbTangUser user;
        if (MainBusiness.getInstance().getconfMyUser() == null) {
            LogUtil.e(TAG, "**** conference is null ****");
        } else {
            //隐藏电话失败提示
            hidePhoneCallErrTip();

            if (i == R.id.meeting_mute_btn) {
                if (!isNetDisconnected) {
                    if (MainBusiness.getInstance().getconfMyUser().isAudioOpen()) {
                        user = getMyself();
                        LogUtil.i(TAG, "---> onMuteItemClick");
                        if (user.isAudioOpen()) {
                            if (user.isAudioMute()) {//取消静音
                                // Unmuting is allowed when the host did not mute the user, or when
                                // the host did and the user holds the unmute role.
                                if (!user.isAudioMuteByHost() || (user.isAudioMuteByHost() && user.hasUnmuteRole())) {
                                    LogUtil.i(TAG, "---> unmute myself");
                                    MainBusiness.getInstance().unMuteUser(user.getUserId());
                                }
                            } else {//静音
                                LogUtil.i(TAG, "---> mute user:" + user.getUserId());
                                MainBusiness.getInstance().muteUser(user.getUserId());
                            }
                        }
                    } else {
                        //no audio, rejoin phone channel
                        if (mContext.getCurrentPhoneState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                            mContext.showAudioChoose(false, "");
                            mPresenter.setCallMode(Constant.CALL_MODE_FROM_NONE);
                        }
                    }
                }
            } else if (i == R.id.meeting_loudspeaker_btn) {//扬声器
                // Turning the loudspeaker off is always allowed; turning it on needs open audio.
                if (!isNetDisconnected) {
                    resetDelayHideBar();
                    if (loudSpeakerOn) {
                        MainBusiness.getInstance().disableLoudSpeaker();
                    } else {
                        if (MainBusiness.getInstance().getconfMyUser().isAudioOpen()) {
                            MainBusiness.getInstance().enableLoudSpeaker();
                        }
                    }
                }
            } else if (i == R.id.meeting_user_list_btn) {//用户列表
                mPresenter.openUserList();
                hideVideoTip();
            } else if (i == R.id.meeting_exit_meeting_btn) {//退出会议菜单
                showExitMeetingMenu();
            } else if (i == R.id.tip_warning && !isReconnecting) {
                LogUtil.i(TAG, "click warning tip, reconnect conf");
                updateTipWarning(true);
                MainBusiness.getInstance().reconnectConf();
                isReconnecting = true;
                handler.postDelayed(reconnectRunnable, 10000);
            }
        }
    }

    /**
     * Acts only when the connection comes back after onMeetingStateChanged has marked the meeting
     * offline, and only with no reconnect pending. Losing the connection is ignored here.
     */
    public void onConnectionChanged(boolean isConnected) {
        LogUtil.i(TAG, "---> network connection：" + isConnected);
        if (isConnected) {
            if (isNetDisconnected && !isReconnecting) {
                updateTipWarning(true);
                MainBusiness.getInstance().reconnectConf();
                isReconnecting = true;
                handler.postDelayed(reconnectRunnable, 10000);
                celluarNetworkTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Works as a toggle. The master gets pause and end items; others get a single leave item. With
     * no known user, nothing opens.
     */
    public void showExitMeetingMenu() {
        if (mExitMeetingMenu.getVisibility() == View.VISIBLE) {
            mExitMeetingMenu.hide();
        } else {
            CbTangUser mySelf = getMyself();
            if (mySelf != null) {
                if (!mySelf.isRoleMaster()) {
                    mExitMeetingMenu.hideMenuFirstItem();
                    mExitMeetingMenu.setMenuTitleText(getString(R.string.gnet_meeting_be_sure_to_leave));
                    mExitMeetingMenu.setMenuItem2Text(getString(R.string.gnet_meeting_leave));
                } else {
                    mExitMeetingMenu.showMenuFirstItem();
                    mExitMeetingMenu.setMenuItem1Text(getString(R.string.gnet_meeting_pause));
                    mExitMeetingMenu.setMenuItem2Text(getString(R.string.gnet_meeting_end));
                }
                mExitMeetingMenu.show();
            }
        }
    }

    /**
     * Back closes the phone menu first, then the exit menu, and otherwise opens the exit menu, so
     * back never leaves the meeting directly.
     */
    public void onBackPressed() {
        if (exchangePhonePopupMenu.isVisible()) {
            exchangePhonePopupMenu.hide();
        } else if (mExitMeetingMenu.isVisible()) {
            mExitMeetingMenu.hide();
        } else {
            showExitMeetingMenu();
        }
    }

    /**
     * Collects the user's own mobile, the temporary number and the second temporary number, in
     * that order, skipping empty ones. If both the own mobile and the temporary number are empty,
     * PhoneCallActivity opens directly, even when a second temporary number exists.
     */
    public void showExchangePhoneMenu() {
        if (exchangePhonePopupMenu.getVisibility() == View.VISIBLE) {
            exchangePhonePopupMenu.hide();
        } else {
            LogUtil.i(TAG, "--> showExchangePhoneMenu()");
            String phone = getMyself().getMobile();
            String tempPhone = ConferenceContext.getInstance().getTempPhone();
            String tempSecondPhone = ConferenceContext.getInstance().getTempSecondPhone();
            Log.i("TAG", tempSecondPhone);
            Log.i("TAG", tempPhone);
            if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(tempPhone)) {
                Intent intent = new Intent(getActivity(), PhoneCallActivity.class);
                intent.putExtra("TYPE", 1);
                startActivityForResult(intent, callReqCode);
            } else {
                List<String> phones = new ArrayList<>();
                if (!TextUtils.isEmpty(phone))
                    phones.add(phone);
                if (!TextUtils.isEmpty(tempPhone))
                    phones.add(tempPhone);
                if (!TextUtils.isEmpty(tempSecondPhone))
                    phones.add(tempSecondPhone);
                // Examples: own "A", temp empty, second "C" gives [A, C], so item 1 is A formatted
                // and item 2 is C. Own empty, temp "B", second empty gives size 1, so item 1 is
                // the bare B. A size of 0 cannot reach here.
                int size = phones.size();
                exchangePhonePopupMenu.hideMenuFirstItem();
                exchangePhonePopupMenu.hideMenuSecondItem();
                if (size == 1) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    if (!TextUtils.isEmpty(phone))
                        exchangePhonePopupMenu.setMenuItem1Text(String.format(
                                getString(R.string.gnet_meeting_phone), phone));
                    else exchangePhonePopupMenu.setMenuItem1Text(tempPhone);
                } else if (size == 2) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    if (!TextUtils.isEmpty(phone))
                        exchangePhonePopupMenu.setMenuItem1Text(String.format(
                                getString(R.string.gnet_meeting_phone), phone));
                    else exchangePhonePopupMenu.setMenuItem1Text(phones.get(0));
                    exchangePhonePopupMenu.showMenuSecondtem();
                    exchangePhonePopupMenu.setMenuItem2Text(phones.get(1));
                } else if (size == 3) {
                    exchangePhonePopupMenu.showMenuFirstItem();
                    exchangePhonePopupMenu.setMenuItem1Text(String.format(
                            getString(R.string.gnet_meeting_phone), phones.get(0)));
                    exchangePhonePopupMenu.showMenuSecondtem();
                    exchangePhonePopupMenu.setMenuItem2Text(phones.get(2));
                }
                exchangePhonePopupMenu.setMenuItem3Text(
                        getString(R.string.gnet_meeting_call_other_phone));
                exchangePhonePopupMenu.setMenuTitleText(
                        getString(R.string.gnet_meeting_change_phone));
                exchangePhonePopupMenu.show();
            }
        }
    }

    /**
     * Runs 10 s after a reconnect starts. If still offline, it restores the error text and clears
     * isReconnecting so that tapping the tip retries. On MEETING_CONNECT this runnable is removed
     * first.
     */
    private Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (isNetDisconnected) {
                updateTipWarning(false);
                isReconnecting = false;
            }
        }
    };

    /**
     * The parameter hides the field of the same name. It picks only the text; visibility is set by
     * showTip and onMeetingStateChanged.
     */
    private void updateTipWarning(boolean isReconnecting) {
        if (isReconnecting) {
            mTipWarning.setText(getString(R.string.gnet_meeting_network_connecting));
        } else {
            mTipWarning.setText(getString(R.string.gnet_meeting_network_error));
        }
    }

    @Override
    public void updateAudioBtnAndMenu(CbTangUser.PropertyChangeType changeType) {
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            if (user.isAudioOpen()) {//音频可用
                if (TangSdkApp.getmCmdLine().getAllowUserVoice().equals("0")
                        || (LoginContext.getInstance().isTrailUser() && TangSdkApp.getmCmdLine().isMyConf())) {
                    switchAudioBtn.setVisibility(View.VISIBLE);
                } else {
                    switchAudioBtn.setVisibility(View.GONE);
                }
                if (user.isAudioMute()) {//静音
                    if (user.isAudioVoip()) {
                        muteBtn.setState(BottomMenuItem.STATE.VOIP_MUTE_ON);
                    } else {
                        muteBtn.setState(BottomMenuItem.STATE.PSTN_MUTE_ON);
                    }
                    // Hand-raise is offered only to a muted common-role user without the speak
                    // role, and only when hand-raise is enabled. When unmuted, its visibility is
                    // left as it was.
                    if (MainBusiness.getInstance().isHandupEnabled() && getMyself().isRoleCommon() && !getMyself().hasSpeakRole()) {
                        handupItem.setVisibility(View.VISIBLE);
                        handupItem.setState(BottomMenuItem.STATE.ENABLE);
                    } else {
                        handupItem.setVisibility(View.GONE);
                    }
                } else {
                    if (user.isAudioVoip()) {
                        muteBtn.setState(BottomMenuItem.STATE.VOIP_MUTE_OFF);
                    } else {
                        muteBtn.setState(BottomMenuItem.STATE.PSTN_MUTE_OFF);
                    }
                }
                // The loudspeaker applies only to VoIP; in phone audio it is hidden.
                if (user.isAudioVoip()) {
                    loudSpeakerBtn.setVisibility(View.VISIBLE);
                    if (loudSpeakerOn) {
                        loudSpeakerBtn.setState(BottomMenuItem.STATE.ON);
                    } else {
                        loudSpeakerBtn.setState(BottomMenuItem.STATE.OFF);
                    }
                    switchAudioBtn.setState(BottomMenuItem.STATE.VOIP);
                } else if (user.isAudioPstn()) {
                    loudSpeakerBtn.setVisibility(View.GONE);
                    switchAudioBtn.setState(BottomMenuItem.STATE.PSTN);
                }
            } else {//音频不可用
                loudSpeakerBtn.setVisibility(View.GONE);
                switchAudioBtn.setVisibility(View.GONE);
                muteBtn.setState(BottomMenuItem.STATE.NONE);
                handupItem.setState(BottomMenuItem.STATE.DISABLE);
            }
            // Video button: ON while sharing, OFF when sharing is allowed but not active, NONE
            // when the role is missing.
            if (user.isVideoShare()) {// 当前公开视频可用
                videoBtn.setState(BottomMenuItem.STATE.ON);
            } else if (user.hasShareVideoRole()) {//视频关闭
                videoBtn.setState(BottomMenuItem.STATE.OFF);
            } else {
                videoBtn.setState(BottomMenuItem.STATE.NONE);
            }
            if (changeType == CbTangUser.PropertyChangeType.chgVideoShareStatus) {
                disableVideoBtn = false;
            }
        }
    }

    /**
     * Shows the bars and restarts the countdown, so after a rotation they stay visible for 3 s
     * when shared content is present.
     */
    public void onOrientationChanged(int orientation) {
        currentOrientation = orientation;//赋值全局
        mViewManager.onOrientationChanged(orientation);
        showBar();
        resetDelayHideBar();
    }

    /**
     * Hides all four tip views, whichever tip posted it.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            mSpeakingList.setVisibility(View.GONE);
            mTipWarning.setVisibility(View.GONE);
            mTipNormalText.setVisibility(View.GONE);
            mTipPhoneCallErrText.setVisibility(View.GONE);
        }
    };

    /**
     * Side margins are set by setViewsValue and updateVideoBtns to make room for the minimize icon
     * and the video control buttons.
     */
    private LinearLayout mTipContainer;

    @Override
    public void showTip(int tipType, String message) {
        if (!isNetDisconnected && mTipPhoneCallErrText.getVisibility() != View.VISIBLE) {
            mTipNormalText.setVisibility(View.GONE);
            mTipWarning.setVisibility(View.GONE);
            mSpeakingList.setVisibility(View.GONE);
            mTipPhoneCallErrText.setVisibility(View.GONE);
            switch (tipType) {
                // Enter, leave and video-open tips hide after 3 s; a new one restarts the timer.
                case Constant.TIP_USER_ENTER:
                case Constant.TIP_USER_LEFT:
                case Constant.TIP_VIDEO_OPEN:
                    mTipNormalText.setVisibility(View.VISIBLE);
                    mTipNormalText.setText(message);
                    handler.removeCallbacks(hideTipRunnable);
                    handler.postDelayed(hideTipRunnable, 3000);
                    break;
                // The speaking list stays until the next tip or an empty message.
                case Constant.TIP_SPEAKING_NAMES://正在说话人
                    if ("".equals(message)) {
                        mSpeakingList.setVisibility(View.GONE);
                    } else {
                        mSpeakingList.setVisibility(View.VISIBLE);
                        mSpeakingList.setText(message);
                    }
                    break;
                // The network warning stays up; its timer is cancelled so it is not hidden.
                case Constant.TIP_NETWORK_FAIL://断网
                    mTipWarning.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(hideTipRunnable);
                    break;
                case Constant.TIP_PHONE_CALL_FAILED://电话拨打失败
                    mTipPhoneCallErrText.setVisibility(View.VISIBLE);
                    mTipPhoneCallErrText.setText(message);
                    handler.removeCallbacks(hideTipRunnable);
                    handler.postDelayed(hideTipRunnable, 10 * 1000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With a retained instance this runs only when the fragment really goes away, not on rotation.
     * That is why EventBus is unregistered here rather than with the view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideTipRunnable);
        handler.removeCallbacks(reconnectRunnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs setUserListPresenter to have been called; unknown user ids are ignored.
     */
    public void onViewStatusChanged(long userId, boolean view) {
        CbTangUser user = userListPresenter.getUserById(userId);
        if (user != null) {
            user.setShowVideo(view);
            userListPresenter.notifyDataChanged(userId);
        }
    }

    @Override
    public void onUserRemoved(long userId) {
        if (!isNetDisconnected) {
            mViewManager.removeVideoView(userId);
        }
    }

    @Override
    public void setPresenter(MeetingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void closePage() {
        mPresenter.stop();
        mContext.releaseResources();//释放资源
    }

    @Override
    public void changeScreenOrientation(int orientation) {
        Activity activity = getActivity();
        if (activity != null)
            ((MeetingActivity) activity).setRequestedOrientation(orientation);
    }

    @Override
    public void saveMeetingInfoData(MeetingInfoResp infoData) {
        SpfUtil.getInstance(mContext).setMeetingInfoData(infoData);
    }

    @Override
    public void showAudioChoose(boolean isWarning, String errMsg) {
        LogUtil.i(TAG, "--> showAudioChoose, isWarning=" + isWarning + ", errMsg=" + errMsg);
        mContext.showAudioChoose(isWarning, errMsg);
    }

    @Override
    public void showConfLeftAlert(String message, String leftBtnText) {
        EventBus.getDefault().post(new EndMeetingEvent(message));
    }

    public void clearAlertManagerQueue() {
        AlertManager.getInstance().clear();
    }

    /**
     * Keeps permission dialogs from stacking. It is reset only by the dialog's two buttons.
     */
    private boolean isAlertShowing = false;

    @Override
    public void showPermissionAlert(String message) {
        if (!isAlertShowing) {
            new QsAlertDialog.Builder(getActivity())
                    .setTitle("").setMessage(message)
                    .setPositiveButton(getString(R.string.gnet_meeting_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SystemUtils.gotoPermissionEditPage(getActivity());
                            dialog.dismiss();
                            isAlertShowing = false;
                        }
                    })
                    .setNegativeButton(getString(R.string.gnet_meeting_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isAlertShowing = false;
                        }
                    }).create().show();
            isAlertShowing = true;
        }
    }

    @Override
    public void showTimerAlert(String message) {
        showTimerAlert(message, -1);
    }

    @Override
    public void showTimerAlert(String message, int iconRes) {
        QsAlert dialog;
        boolean show = !pstnChaneShowing && mPresenter.getMeetingStatus() != Constant.MEETING_ENTERING;
        if (!show) {
            dialog = new QsAlert.Builder(getActivity()).setMessage(message).setIcon(iconRes).create();
            AlertManager.getInstance().addDialog(dialog, 5000);
        } else {
            dialog = new QsAlert.Builder(getActivity()).setMessage(message).setIcon(iconRes).create();
            AlertManager.getInstance()
                    .showDialog(dialog, 5000);
        }
    }

    @Override
    public void showAlert(String message) {
        if (!pstnChaneShowing && mPresenter.getMeetingStatus() != Constant.MEETING_ENTERING) {
            AlertManager.getInstance().showToast(message);
        }
    }

    public void showRotateAlert() {
        showTimerAlert(getString(R.string.gnet_meeting_cross_screen_info));
    }

    @Override
    public void showTrailUserAlert() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                        .setTitle("").setMessage(
                                TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_msg))
                        .setPositiveButton(
                                TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (LoginContext.getInstance().getApplyed()) {
                                            ApplyedDialog dialog2 = new ApplyedDialog(getActivity());
                                            dialog2.show();
                                        } else {
                                            ApplyDialog applyDialog = new ApplyDialog(getActivity());
                                            applyDialog.show();
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                TangSdkApp.getAppContext().getString(R.string.gnet_trail_user_alert_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }, 1000);
    }

    @Override
    public void showSelfMuteAlert() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity())
                            .setTitle("").setMessage(
                                    TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_message))
                            .setNegativeButton(
                                    TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.i(TAG, "showSelfMuteAlert, not mute");
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton(
                                    TangSdkApp.getAppContext().getString(R.string.gnet_meeting_people_count_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.i(TAG, "showSelfMuteAlert, mute clicked");
                                            MainBusiness.getInstance()
                                                    .muteUser(getMyself().getUserId());
                                            dialog.dismiss();
                                        }
                                    })
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }, 1000);
    }

    /**
     * True between showPstnChanging and hidePstnChanging, or as set by setPstnChaneShowing;
     * showAlert and showTimerAlert check it.
     */
    private boolean pstnChaneShowing = false;

    @Override
    public void showPstnChanging(String phoneNum) {
        mContext.showPstnCallingAnim(phoneNum);
        pstnChaneShowing = true;
    }

    @Override
    public void hidePstnChanging() {
        mContext.hidePstnCallingAnim();
        pstnChaneShowing = false;
    }

    public void setPstnChaneShowing(boolean pstnChaneShowing) {
        this.pstnChaneShowing = pstnChaneShowing;
    }

    @Override
    public void onMeetingStateChanged(int meetingState) {
        switch (meetingState) {
            case Constant.MEETING_DISCONNECT://离线
                isNetDisconnected = true;

                LogUtil.i(TAG, "--> isWifi:" + NetworkUtil.isWifi(getActivity()) + ", phoneState:" + mContext.getCurrentPhoneState());
                if (!NetworkUtil.isWifi(getActivity()) && mContext.getCurrentPhoneState() > 0) {
                    LogUtil.i(TAG, "--> show celluarNetworkTip");
                    celluarNetworkTip.setVisibility(View.VISIBLE);
                    mContext.closeUserList(false);
                }
                break;
            case Constant.MEETING_CONNECT://在线
                mTipWarning.setVisibility(View.GONE);
                updateTipWarning(false);
                isNetDisconnected = false;
                isReconnecting = false;
                handler.removeCallbacks(reconnectRunnable);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the real display height through reflection on getRealMetrics and subtracts the usable
     * height from getSize. Example: 1920 real and 1794 usable give 126. Any exception leaves the
     * result at 0.
     */
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            vh = dm.heightPixels - point.y;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    @Override
    public void onJoinConfFailed(String msg) {
        new QsAlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.gnet_meeting_join_error))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.gnet_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        closePage();
                    }
                })
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == callReqCode && data != null
                && data.hasExtra("PhoneNum")) {
            callingNumber = data.getStringExtra("PhoneNum");
            callingNumber = callingNumber.replace("#", "-");
            LogUtil.i(TAG, "--> callingNumber = " + callingNumber);
            MainBusiness.getInstance().stopVoip();
            hasPhoneCall(callingNumber);
            mPresenter.setCallNumber(callingNumber);
        }
    }

    @Override
    public void setVideoHandled() {
        mPresenter.setHandled(true);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChange(NewMessageEvent event) {
        if (event.isNewMessage()) {
            newMessageDot.setVisibility(View.VISIBLE);
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitMeeting(ExitMeetingEvent event) {
        mPresenter.setMeetingStatus(Constant.MEETING_LEAVING);

        if (mySelf != null && (mySelf.isRoleMaster() || mySelf.isRoleMainSpeaker())) {
            mPresenter.endConf();
            mPresenter.setNeedShowMeetingEndAlert(false);
        } else {
            mPresenter.leaveConf();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasAllMessage(NewAllMessageEvent event) {
        if (event.isHasMessage() && UserListFragment.showAllDot) {
            newMessageDot.setVisibility(View.VISIBLE);
        } else {
            newMessageDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoBtns(VideoBtnCtrlEvent event) {
        switch (event.getTag()) {
            case 1://左侧按钮
                leftVideoBtn.setState(event.getBtnState());
                leftVideoBtn.setUserId(event.getUserId());
                break;
            case 2://右侧按钮
                rightVideoBtn.setState(event.getBtnState());
                rightVideoBtn.setUserId(event.getUserId());
                break;
            default:
                break;
        }

        if (!rightVideoBtn.isShowing() && !leftVideoBtn.isShowing()) {
            if (hasUpdateTipCtnLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
                int margin = CommonUtil.getPixelFromDp(getActivity(), 40);
                if (mBtnMinimize.getVisibility() == View.VISIBLE) {
                    margin = CommonUtil.getPixelFromDp(getActivity(), 60);
                }
                lp.setMargins(margin, 0, margin, 0);
                mTipContainer.setLayoutParams(lp);
                hasUpdateTipCtnLayout = false;
            }
        } else {
            if (!hasUpdateTipCtnLayout) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipContainer.getLayoutParams();
                int margin = CommonUtil.getPixelFromDp(getActivity(), 90);
                if (mBtnMinimize.getVisibility() == View.VISIBLE) {
                    margin = CommonUtil.getPixelFromDp(getActivity(), 110);
                }
                lp.setMargins(margin, 0, margin, 0);
                mTipContainer.setLayoutParams(lp);
                hasUpdateTipCtnLayout = true;
            }
        }
    }

    /**
     * True while the wider margins for the video control buttons are applied.
     */
    private boolean hasUpdateTipCtnLayout = false;//避免多次刷新Tip控件的布局

    /**
     * Prefers the SDK's live user and caches it. If there is none, the last cached user is
     * returned; if nothing was ever cached, userListPresenter is asked. The result can still be
     * null.
     */
    public CbTangUser getMyself() {
        CbTangUser user = MainBusiness.getInstance().getconfMyUser();
        if (user != null) {
            mySelf = user;
        } else if (mySelf == null) {
            mySelf = userListPresenter.getMySelf();
        }
        return mySelf;
    }

    @Override
    public void changeToPstn() {
        showExchangePhoneMenu();
    }

    @Override
    public String getCallingNumber() {
        return callingNumber;
    }

    /**
     * Static, so it holds no implicit reference to the fragment, only the weak one. It handles no
     * messages and is used only to post runnables.
     */
    static class MeetingHandler extends Handler {
        WeakReference<Fragment> mActivityReference;

        MeetingHandler(Fragment fragment) {
            mActivityReference = new WeakReference<>(fragment);
        }

    }

    @Override
    public void updateLoudspeakerStatus(boolean isOn) {
        loudSpeakerOn = isOn;
        if (loudSpeakerOn) {
            loudSpeakerBtn.setState(BottomMenuItem.STATE.ON);
        } else {
            loudSpeakerBtn.setState(BottomMenuItem.STATE.OFF);
        }
    }

    @Override
    public void showPopupWindow() {
        mContext.showNotification();
    }

    @Override
    public void exitMeetingWithCallError(int type, String errorMsg) {
        QsToast.show(getActivity(), TangSdkApp.getAppContext().getString(R.string.gnet_meeting_audio_micro_error));
        LogUtil.i(TAG, "--> exitMeetingWithCallError:" + errorMsg);
        Intent intent = new Intent();
        intent.putExtra("errorType", type);
        intent.putExtra("errorMsg", errorMsg);
        getActivity().setResult(Activity.RESULT_OK, intent);
        mPresenter.exitMeeting();
    }

    @Override
    public void stopShareMyVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.stopShareMyVideo();
            }
        });
    }

    @Override
    public void setVideoBtnDisabled(boolean disabled) {
        disableVideoBtn = disabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent event) {
        if (event != null) {
            EndMeetingDialog.getInstance().showDialog(getActivity(), event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            closePage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleHandupEvent(HandupEvent event) {
        HandupEvent.TYPE type = event.getType();
        if (type == HandupEvent.TYPE.ON) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.OFF);
        } else if (type == HandupEvent.TYPE.OFF) {
            handupItem.setVisibility(View.GONE);
        } else if (type == HandupEvent.TYPE.HANDING) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.ON);
            showAlert(getResources().getString(R.string.gnet_meeting_handup_request));
        } else if (type == HandupEvent.TYPE.CANCEL) {
            handupItem.setVisibility(View.VISIBLE);
            handupItem.setState(BottomMenuItem.STATE.OFF);
            if (event.isShowAlert()) {
                showAlert(event.getMessage());
                mPresenter.setShowHandupCancelAlert(false);
            }
        } else if (type == HandupEvent.TYPE.SPEAK) {
            handupItem.setVisibility(View.GONE);
            showTimerAlert(getResources().getString(R.string.gnet_meeting_handup_succ), R.drawable.gnet_ic_handup_speak);
        } else if (type == HandupEvent.TYPE.DISABLE) {
            handupItem.setState(BottomMenuItem.STATE.DISABLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allowChat(UserRoleEvent event) {
        if (ConferenceContext.getInstance().allowChat() && !event.allowChat()) {
            if (mPresenter.getMeetingStatus() == Constant.MEETING_EXIST) {
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_forbidden));
            }
        } else if (!ConferenceContext.getInstance().allowChat() && event.allowChat()) {
            if (mPresenter.getMeetingStatus() == Constant.MEETING_EXIST) {
                AlertManager.getInstance().showToast(getString(R.string.gnet_chat_allow));
            }
        }
    }
}
