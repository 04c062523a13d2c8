/*
 * Runs the in-meeting screen. On creation it links a MeetingPresenter and a UserListPresenter to
 * the meeting and user-list fragments. It then plays an entry animation chosen by the launching
 * intent's audio type and replaces it with the user-list drawer once closeAudioAnim runs.
 * Audio-channel choices go from AudioChooseFragment callbacks to the presenter or the meeting
 * fragment, and the PSTN calling overlay saves and restores the requested orientation while it is
 * shown. Broadcast receivers pass network and phone-state changes inward, and, when minimizing is
 * enabled, a home-key receiver and a bound BallService shrink the screen to a floating ball.
 * releaseResources must be called to undo registrations, the binding and the notification before
 * the screen finishes.
 */
package com.cydelix.tangmeeting.meeting;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.IPresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.meeting.anim.NoneAudioAnimFragment;
import com.cydelix.tangmeeting.meeting.anim.PstnAnimFragment;
import com.cydelix.tangmeeting.meeting.anim.PstnCallingFragment;
import com.cydelix.tangmeeting.meeting.anim.VoipAnimFragment;
import com.cydelix.tangmeeting.meeting.audio.AudioChooseFragment;
import com.cydelix.tangmeeting.meeting.list.UserListFragment;
import com.cydelix.tangmeeting.meeting.list.UserListPresenter;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.Constant;
import com.cydelix.tangmeeting.util.NetworkUtil;
import com.cydelix.tangmeeting.util.PermState;
import com.cydelix.tangmeeting.util.PermissionsChecker;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 * Acts as the presenter's action listener, the accelerometer listener and the audio-choice
 * listener, so the presenter, the sensor and AudioChooseFragment all call back into this one
 * activity.
 */
public class MeetingActivity extends AppCompatActivity implements IMeetingActionListener, SensorEventListener, AudioChooseFragment.AudioChooseActionListener {

    private UserListFragment userListFragment;
    private MeetingFragment meetingFragment;
    private VoipAnimFragment mVoipAnimFragment; // voip呼叫动画
    private PstnAnimFragment mPstnAnimFragment;  // 外呼pstn动画
    private NoneAudioAnimFragment mNoneAudioAnimFragment; // 无语音动画
    private PstnCallingFragment mPstnCallingFragment; // pstn通道状态切换
    /**
     * Null until showAudioChoose first runs; showUserList and hideAudioChoose act on whatever
     * instance was stored last.
     */
    private AudioChooseFragment audioChooseFragment;
    private MeetingPresenter mPresenter;
    private UserListPresenter mUserListPresenter;
    /**
     * Created on the main thread, so every runnable posted here touches views safely;
     * releaseResources clears all pending posts at once, which cancels the anim-closing polls and
     * delayed drawer closes.
     */
    private final Handler mHideHandler = new Handler();
    private View mainMask;
    private DrawerLayout mDrawerLayout;
    private int audioType = 1; //0:没有语音 1:VoIP 2:PSTN
    private List<BeanCollection> mContacts = null;
    private WindowManager mWindowManager;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private PhoneStateChangeReceiver phoneStateChangeReceiver; // 电话状态
    /**
     * Last state delivered by PhoneStateChangeReceiver, or -1 when a broadcast lacked the state
     * extra; onResume compares it with TelephonyManager.CALL_STATE_OFFHOOK.
     */
    private int currentPhoneState = 0;
    private BallService ballService;
    /**
     * Set only by minimize after the ball is shown, and cleared by whichever of onResume or
     * onNewIntent runs first, so the NORMAL status is reported once per minimize.
     */
    private boolean minimized = false;
    /**
     * The same id is used to post in showNotification and to cancel in releaseResources, so a
     * second post replaces the first rather than stacking.
     */
    private static final int NOTIFICATION_ID = 0x1001;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Display mDisplay;

    /**
     * Static and shared by every instance, so it outlives this activity; it receives MIN from
     * minimize and NORMAL when the screen is restored.
     */
    public static TangCallback mMinimzeStatusCallBack;  // 最小化状态回调

    private final Runnable mHideRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Applied 100 ms after onPostCreate and after every onResume through delayedHide,
            // since the system can clear these flags while the activity is in the background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("tangphone", "--> MeetingActivity onCreate()");
        LogUtil.i("tangphone", "--> conf is valid : " + MainBusiness.getInstance().isInConf());
        setContentView(R.layout.gnet_activity_meeting);

        // onSaveInstanceState always stores inConf as true, so any recreation that is handed a
        // saved bundle finishes and kills the whole process instead of rebuilding the meeting
        // screen.
        if (savedInstanceState != null) {
            LogUtil.i("tangphone", "--> savedInstanceState : " + savedInstanceState.containsKey("inConf"));
            if(savedInstanceState.getBoolean("inConf", false)) {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        //将声音调节键默认设置为通话语音通道
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // Keeps the display awake for the whole meeting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        // The list is read with an unchecked cast; when the extra is absent mContacts stays null,
        // and the later size check and MeetingFragment.newInstance receive that null.
        if (intent != null && intent.hasExtra("contracts")) {
            mContacts = (List<BeanCollection>) getIntent().getSerializableExtra("contracts");
        }

        // The application-context WindowManager is kept for the overlay popup that
        // showNotification adds on older platforms.
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // onSensorChanged reads the display's rotation from this instead of the accelerometer
        // values.
        mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Shows the user list view
        userListFragment = (UserListFragment) getFragmentManager().findFragmentById(R.id.fragment_user_list);

        meetingFragment = (MeetingFragment) getFragmentManager().findFragmentById(R.id.meeting_content_frame);

        // A MeetingFragment already kept by the fragment manager is reused; a new one is added
        // only when none is found in the container.
        if (meetingFragment == null) {
            meetingFragment = MeetingFragment.newInstance(mContacts);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), meetingFragment, R.id.meeting_content_frame);
        }

        mainMask = findViewById(R.id.main_mask);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(0);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        // Each presenter takes its view, then they are cross-linked so each fragment can reach the
        // other presenter; this must happen before showAudioAnim, which calls into mPresenter.
        mPresenter = new MeetingPresenter(meetingFragment);
        mUserListPresenter = new UserListPresenter(userListFragment);
        mPresenter.setmUserListPresenter(mUserListPresenter);
        userListFragment.setMeetingPresenter(mPresenter);
        meetingFragment.setUserListPresenter(mUserListPresenter);
        intent = getIntent();
        // This local shadows the field of the same name and defaults to VoIP when the intent has
        // no audioType.
        int audioType = intent.getIntExtra("audioType", TangInterface.AUDIO_VOIP);
        String callNumber = "";
        if (intent.hasExtra("phoneNum"))
            callNumber = intent.getStringExtra("phoneNum");
        mPresenter.setAudioType(audioType);
        mPresenter.setmContacts(mContacts);
        mPresenter.setCallNumber(callNumber);

        // The animation is shown before the presenter starts, so the meeting status is already
        // ENTERING when start runs.
        showAudioAnim(audioType, callNumber);

        // Contacts that came in with the intent also appear in the user list as outgoing
        // multi-call entries.
        if (mContacts != null && mContacts.size() > 0) {
            mUserListPresenter.addMultiCall(mContacts);
        }

        initEvents();
        // Started after initEvents, which registers this activity as the presenter's action
        // listener, so callbacks raised during start are not lost.
        mPresenter.start();

        ActivityManager.getInstance().addActivity(this);
        // Tags crash reports with the conference id.
        CrashReport.putUserData(this,"confId", TangSdkApp.getmCmdLine().getConfId());
    }

    public IPresenter getPresenter() {
        return this.mPresenter;
    }

    /**
     * Locks the drawer closed and the screen to portrait while the entry animation plays. Only the
     * VoIP path schedules its own end (the closeAnimRunnable poll after 3 s); the PSTN and
     * no-audio paths wait for closeAudioAnim to be called. Any other type adds no fragment but
     * still sets the status to ENTERING.
     */
    private void showAudioAnim(int audioType, String callNumber) {
        LogUtil.i("tangphone", "showAudioAnim(), audioType:" + audioType + ", callNumber:" + callNumber);
        lockDrawerLayout(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //实现界面只支持竖屏
        if (audioType == TangInterface.AUDIO_VOIP) {
            mVoipAnimFragment = new VoipAnimFragment();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), mVoipAnimFragment, R.id.anim_content_frame);
            // 呼叫3s之后调用会议列表
            mHideHandler.postDelayed(closeAnimRunnable, 3000);
        } else if (audioType == TangInterface.AUDIO_PSTN) {
            // The PSTN animation gets the dialled number and whether the device is on a mobile
            // network, passed under the key single.
            Bundle bundle = new Bundle();
            bundle.putString("mobile", callNumber);
            boolean single = NetworkUtil.isMobile(this);
            bundle.putBoolean("single", single);
            LogUtil.i("tangphone", "Gets the state of the network, whether it is a one-way network:" + single + ", Network type：" + NetworkUtil.getNetTypeString(this));
            mPstnAnimFragment = new PstnAnimFragment();
            mPstnAnimFragment.setArguments(bundle);
            ActivityUtils.addFragmentToActivity(getFragmentManager(), mPstnAnimFragment, R.id.anim_content_frame);
        } else if (audioType == TangInterface.AUDIO_NONE) {
            mNoneAudioAnimFragment = new NoneAudioAnimFragment();
            ActivityUtils.addFragmentToActivity(getFragmentManager(), mNoneAudioAnimFragment, R.id.anim_content_frame);
        }
        // The status stays ENTERING until one of the closing paths in closeAudioAnim sets it to
        // EXIST.
        mPresenter.setMeetingStatus(Constant.MEETING_ENTERING);
    }

    /**
     * Builds or refreshes the audio-channel chooser. If it is already visible, it returns before
     * touching the title, so a new warning message is not applied then. The first call configures
     * titles, buttons and VoIP availability on a new fragment; later calls only update the title,
     * colour and VoIP button state on the kept one.
     */
    public void showAudioChoose(boolean isWarning, String errMsg) {
        LogUtil.i("tangphone", "showAudioChoose, isWarning:" + isWarning + ", errMsg:" + errMsg);
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }

        // Looked up by container id, so an instance the fragment manager still holds is reused
        // rather than added twice.
        audioChooseFragment = (AudioChooseFragment) getFragmentManager().findFragmentById(R.id.meeting_auido_choose);
        if (audioChooseFragment != null && audioChooseFragment.isVisible()) {
            return;
        }
        if (audioChooseFragment == null) {
            audioChooseFragment = AudioChooseFragment.newInstance();
            if (isWarning) {
                audioChooseFragment.setTitleText(errMsg);
            } else {
                audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
            }
            audioChooseFragment.setTitleTextColorWarning(isWarning);
            audioChooseFragment.setActionListener(this);
            audioChooseFragment.setNeedUpdateTitle(true);

            // For a trial user in their own conference with select type 1: PSTN is disabled here;
            // the VoIP-only branch below is skipped because both parts of its inner condition are
            // false; type 2 is not matched; so both buttons show with PSTN disabled. Select type 2
            // hides VoIP whatever the user.
            int checkAudioSelectType = TangSdkApp.getmCmdLine().checkAudioSelectType();
            if (checkAudioSelectType == 1) {
                if (LoginContext.getInstance().isTrailUser()) {
                    audioChooseFragment.setPstnEnabled(false);
                } else {
                    audioChooseFragment.setPstnEnabled(true);
                }
            } else {
                audioChooseFragment.setPstnEnabled(true);
            }

            if (checkAudioSelectType == 1 && (!LoginContext.getInstance().isTrailUser() || !TangSdkApp.getmCmdLine().isMyConf())) {
                audioChooseFragment.showVoipBtn();
                audioChooseFragment.hidePstnBtn();
            } else if (checkAudioSelectType == 2) {
                audioChooseFragment.hideVoipBtn();
                audioChooseFragment.showPstnBtn();
            } else {
                audioChooseFragment.showVoipBtn();
                audioChooseFragment.showPstnBtn();
            }

            // VoIP is disabled only when the microphone permission is missing and the
            // lack-of-permission dialog has already been shown once; if it is missing but the
            // dialog was never shown, the button is left as it is so a tap can still reach
            // onVoipClicked's permission check.
            if (!PermissionsChecker.hasRecordAudioPerm(this)) {
                boolean hasShowPermAlert = (Boolean)SharedUtils.get(this, "lackAudioPerm", false);
                if(hasShowPermAlert) {
                    audioChooseFragment.setVoipEnabled(false);
                }
            } else {
                audioChooseFragment.setVoipEnabled(true);
            }

            ActivityUtils.addFragmentToActivity(getFragmentManager(), audioChooseFragment, R.id.meeting_auido_choose);
        } else {
            if (isWarning) {
                audioChooseFragment.setTitleText(errMsg);
            } else {
                audioChooseFragment.setTitleText(getString(R.string.gnet_meeting_voice_type));
            }
            audioChooseFragment.setTitleTextColorWarning(isWarning);

            // The reused fragment uses the button-only setters rather than setVoipEnabled, with
            // the same permission and flag rule as above.
            if (!PermissionsChecker.hasRecordAudioPerm(this)) {
                boolean hasShowPermAlert = (Boolean)SharedUtils.get(this, "lackAudioPerm", false);
                if(hasShowPermAlert) {
                    audioChooseFragment.setVoipBtnDisabled();
                }
            } else {
                audioChooseFragment.setVoipBtnEnabled();
            }
        }
        ActivityUtils.showFragment(getFragmentManager(), audioChooseFragment);
    }

    /**
     * Hides the chooser that showAudioChoose stored last.
     */
    public void hideAudioChoose() {
        ActivityUtils.hideFragment(getFragmentManager(), audioChooseFragment);
    }

    /**
     * Shows the PSTN calling overlay. It holds the same lock as hidePstnCallingAnim so the
     * saved-orientation fields are not changed by both at once. If the sensor last saw a landscape
     * rotation, it remembers the requested orientation and forces portrait until the overlay is
     * hidden.
     */
    public void showPstnCallingAnim(String phoneNum) {
        LogUtil.i("tangphone", "--> showPstnCallingAnim, number=" + phoneNum);
        synchronized (this) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            if(currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) {
                needRecoveryOrientation = true;
                // Read before portrait is forced; otherwise the value restored later would always
                // be portrait.
                preOrientation = MeetingActivity.this.getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
            mPstnCallingFragment = (PstnCallingFragment) getFragmentManager().findFragmentById(R.id.anim_calling);
            if (mPstnCallingFragment == null) {
                mPstnCallingFragment = new PstnCallingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneNum);
                boolean single = NetworkUtil.isMobile(this);
                bundle.putBoolean("single", single);
                mPstnCallingFragment.setArguments(bundle);
                // The listener is attached only when the fragment is created, and a reused
                // fragment keeps it. Cancel hangs up this user's PSTN leg, then restarts VoIP if
                // the call was switched from VoIP, or reopens the chooser otherwise.
                mPstnCallingFragment.setListener(new PstnCallingFragment.PstnCallingListener() {
                    @Override
                    public void onCancelClicked() {
                        LogUtil.i("tangphone", "--> pstnCallingFragment cancel clicked");
                        hidePstnCallingAnim();
                        MainBusiness.getInstance().pstnHangUp(meetingFragment.getMyself().getUserId());
                        if (Constant.CALL_MODE_FROM_VOIP == mPresenter.getCallMode()) {
                            reconnectVoip();
                        } else {
                            showAudioChoose(false, "");
                        }
                    }
                });
                ActivityUtils.addFragmentToActivity(getFragmentManager(), mPstnCallingFragment, R.id.anim_calling);
            } else {
                // On reuse, only the number and the mobile-network flag are refreshed before
                // showing.
                mPstnCallingFragment.setMobile(phoneNum);
                boolean single = NetworkUtil.isMobile(this);
                mPstnCallingFragment.setSingleNet(single);
            }
            ActivityUtils.showFragment(getFragmentManager(), mPstnCallingFragment);
            // Tells the meeting fragment the channel-change overlay is up; hidePstnCallingAnim
            // clears it again.
            meetingFragment.setPstnChaneShowing(true);
        }
    }

    /**
     * Only acts when the overlay is visible. The saved orientation is restored only for the sensor
     * and sensor-landscape values; any other saved value leaves portrait in place, but the
     * recovery flag is still cleared so it is not applied later.
     */
    public void hidePstnCallingAnim() {
        LogUtil.i("tangphone", "--> hidePstnCallingAnim");
        synchronized (this) {
            if (mPstnCallingFragment != null && mPstnCallingFragment.isVisible()) {
                if(needRecoveryOrientation) {
                    if(preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if(preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    needRecoveryOrientation = false;
                }
                ActivityUtils.hideFragment(getFragmentManager(), mPstnCallingFragment);
                meetingFragment.setPstnChaneShowing(false);
            }
        }
    }

    /**
     * Restarts VoIP only when the command line's allow-user-voice value is the string "0"; any
     * other value does nothing.
     */
    public void reconnectVoip() {
        LogUtil.i("tangphone", "--> reconnectVoip");
        if (TangSdkApp.getmCmdLine().getAllowUserVoice().equals("0")) {
            mPresenter.startVoip();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The first hide is delayed so it runs after the window and decor view exist.
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide shortly after the activity has been created.
        delayedHide(100);
    }


    /**
     * Schedules mHideRunnable in [delayMillis] milliseconds, canceling any
     * previously scheduled run.
     */
    private void delayedHide(int delayMillis) {
        // Removing first keeps at most one pending hide, so repeated calls push the hide later
        // instead of queuing several.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    public void initEvents() {
        // Returns false so the drawer still handles the touch after the user action menu is
        // dismissed.
        mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userListFragment.dismissUserActionMenu();
                return false;
            }
        });

        // The mask fades with the slide offset, from 0 when closed to 1 when fully open. It is
        // made visible when a drag starts and gone when the drawer closes.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 用户列表的动画
                mainMask.setAlpha(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                userListFragment.autoHideBottomFunc();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mainMask.setVisibility(View.GONE);
                // The bar comes back on close only when no shared content is on screen.
                if (!meetingFragment.hasShareContent()) {
                    meetingFragment.showBar();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    mainMask.setVisibility(View.VISIBLE);
                }
            }
        });

        mPresenter.setActionListener(this);

        // Network changes are forwarded to the meeting fragment as a plain connected or not
        // connected flag.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangeReceiver = new ConnectionChangeReceiver();
        this.registerReceiver(connectionChangeReceiver, filter);

        // Listens for the app's own phoneState broadcast, not a system action.
        IntentFilter filter1 = new IntentFilter("phoneState");
        phoneStateChangeReceiver = new PhoneStateChangeReceiver();
        this.registerReceiver(phoneStateChangeReceiver, filter1);

        // 如果不显示小窗，暂不注册，以减少不必要的消息接收量
        if (SDKConfig.SHOW_MINIMZE) {
            // The ball service binds asynchronously; until onServiceConnected fills ballService,
            // minimize does nothing.
            registHomeKeyReceiver();
            Intent intent = new Intent(this, BallService.class);
            bindService(intent, ballServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so rotation checks run only while the screen is
        // in the foreground.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);

        delayedHide(100);
        LogUtil.i("tangphone", "Current phone status：" + currentPhoneState + ", Whether the network is available：" + NetworkUtil.isConnected(this) + ", Network type：" + NetworkUtil.getNetTypeString(this));
        // If a phone call is off-hook when the screen returns, the PSTN calling overlay is hidden
        // with the same orientation restore as hidePstnCallingAnim, but without taking its lock.
        if (currentPhoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (mPstnCallingFragment != null && mPstnCallingFragment.isVisible()) {
                if(needRecoveryOrientation) {
                    if(preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if(preOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    needRecoveryOrientation = false;
                }
                ActivityUtils.hideFragment(getFragmentManager(), mPstnCallingFragment);
                meetingFragment.setPstnChaneShowing(false);
            }
        }

        if (SDKConfig.SHOW_MINIMZE) {
            // Registers again because the home-key receiver may have unregistered itself after a
            // home press that followed onStop; the registered flag stops a double registration.
            registHomeKeyReceiver();
            if (minimized == true) {
                LogUtil.i("tangphone", "--> onResume() hide ball");
                if (ballService != null) {
                    ballService.hideBall();
                }
                if (mMinimzeStatusCallBack != null) {
                    mMinimzeStatusCallBack.onCallback(true, "", TangInterface.MeetingMinimzeStatus.NORMAL);
                }
                minimized = false;
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.i("tangphone", "MeetingActivity onPause()");
        super.onPause();
        mSensorManager.unregisterListener(this,mAccelerometer);
    }

    @Override
    protected void onStop() {
        LogUtil.i("tangphone", "MeetingActivity onStop()");
        super.onStop();
        // Clears the shared contact selection each time the screen is stopped.
        ContactCollection.getInstance().clearContracts();
        if(SDKConfig.SHOW_MINIMZE) {
            // Arms the home-key receiver to unregister itself on the next home press.
            needUnregistHomeKeyReceiver = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("tangphone", "MeetingActivity onDestroy()");
        // Receivers, the service binding and the notification are released in releaseResources,
        // not here.
        MainBusiness.getInstance().createNewLogFile();
    }

    /**
     * Tears down the meeting screen and must run once. Unregistering a receiver that is not
     * registered throws IllegalArgumentException, so a second call fails. The presenter is removed
     * as the conference sink first, so no SDK callbacks reach views that are being torn down.
     */
    public void releaseResources() {
        LogUtil.i("tangphone", "MeetingActivity removeSinkConf");
        MainBusiness.getInstance().removeSinkConf(mPresenter);
        meetingFragment.clearAlertManagerQueue();
        unregisterReceiver(connectionChangeReceiver);
        unregisterReceiver(phoneStateChangeReceiver);
        // Passing null removes every pending runnable, including a running closeAnimRunnable poll,
        // so none runs after finish.
        mHideHandler.removeCallbacksAndMessages(null);
        if (SDKConfig.SHOW_MINIMZE) {
            unbindService(ballServiceConn);
        }
        ActivityManager.getInstance().removeActivity(this);
        // Cancels the notification that showNotification may have posted.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
        this.finish();
    }

    /**
     * 打开用户列表（音频选择界面显示时除外）
     */
    @Override
    public void showUserList() {
        if (audioChooseFragment != null && audioChooseFragment.isVisible()) {
            return;
        }
        // Opens the drawer from code, the path closeAudioAnim uses before it unlocks the drawer.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void closeUserList(boolean delay) {
        // The delayed close is posted on mHideHandler, so releaseResources cancels it if the
        // screen is torn down first.
        if (delay) {
            mHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            }, 3000);
        } else {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * 呼叫动画结束，打开用户列表
     */
    @Override
    public void closeAudioAnim() {
        // Each path ends by opening the user list, setting the status to EXIST, notifying the
        // presenter and unlocking the drawer. VoIP closes after 2 s, PSTN at once, and no-audio
        // after 2 s. If no animation fragment is visible, nothing happens, so a repeated call
        // after removal does nothing.
        LogUtil.i("tangphone", "--> closeAudioAnim()");
        if (mVoipAnimFragment != null && mVoipAnimFragment.isVisible()) {
            // closeAnimRunnable is the caller of this method on the VoIP path, and the presenter
            // may call it directly; removing it here stops the poll either way.
            mHideHandler.removeCallbacks(closeAnimRunnable);
            mHideHandler.postDelayed(closeVoipAnimRunnable, 2000);
        } else if (mPstnAnimFragment != null && mPstnAnimFragment.isVisible()) {
            ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mPstnAnimFragment);
            showUserList();
            mPresenter.setMeetingStatus(Constant.MEETING_EXIST);
            mPresenter.onAudioAnimClosed();
            lockDrawerLayout(false);
            // The poll is removed on the PSTN path as well, in case it was scheduled earlier.
            mHideHandler.removeCallbacks(closeAnimRunnable);
        } else if (mNoneAudioAnimFragment != null && mNoneAudioAnimFragment.isVisible()) {
            mHideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mNoneAudioAnimFragment);
                    showUserList();
                    mPresenter.setMeetingStatus(Constant.MEETING_EXIST);
                    mPresenter.onAudioAnimClosed();
                    lockDrawerLayout(false);
                }
            }, 2000);
        }
    }

    @Override
    public void openUserList() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Applies to all drawers, so unlocking also lifts the right-edge lock set in onCreate.
     */
    private void lockDrawerLayout(boolean lock) {
        if (lock) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Starts at 0, which equals Surface.ROTATION_0, so an initial portrait reading reports nothing
     * and only a real change calls the fragment.
     */
    private int currentRotation = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The accelerometer only serves as a steady tick to poll the display rotation; the event
        // values are never read.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        // Mapping: ROTATION_0 gives 1, ROTATION_180 gives 2, ROTATION_90 gives 3, ROTATION_270
        // gives 4. Turning the device until the display reports ROTATION_90 calls
        // onOrientationChanged(3) once, and nothing more follows until the rotation changes again.
        if (currentRotation != mDisplay.getRotation()) {
            switch (mDisplay.getRotation()) {
                case Surface.ROTATION_0:
                    LogUtil.i("tangphone", "---> orientatin changed: top up");
                    this.meetingFragment.onOrientationChanged(1);
                    break;
                case Surface.ROTATION_90:
                    LogUtil.i("tangphone", "---> orientatin changed: right up");
                    this.meetingFragment.onOrientationChanged(3);
                    break;
                case Surface.ROTATION_180:
                    LogUtil.i("tangphone", "---> orientatin changed: bottom up");
                    this.meetingFragment.onOrientationChanged(2);
                    break;
                case Surface.ROTATION_270:
                    LogUtil.i("tangphone", "---> orientatin changed: left up");
                    this.meetingFragment.onOrientationChanged(4);
                default:
                    break;
            }
            // Saved after the switch so each rotation is reported once; showPstnCallingAnim also
            // reads this to decide whether to force portrait.
            currentRotation = mDisplay.getRotation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The delayed VoIP close that closeAudioAnim schedules; it performs the same four closing
     * steps as the other paths.
     */
    private Runnable closeVoipAnimRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityUtils.removeFragmentFromActivity(getFragmentManager(), mVoipAnimFragment);
            showUserList();
            mPresenter.setMeetingStatus(Constant.MEETING_EXIST);
            mPresenter.onAudioAnimClosed();
            lockDrawerLayout(false);
        }
    };

    /**
     * Polls once a second until this user's audio is open, then closes the animation. count is
     * kept across runs of this one instance. The first run is at 3 s, and runs 1 to 16 each
     * increment and repost, so run 17 sees 16 and exits the meeting with a timeout, about 19 s
     * after the animation starts. A null user ends the poll without rescheduling.
     */
    private Runnable closeAnimRunnable = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            LogUtil.i("tangphone", "--> count:" + count);
            CbTangUser user = MainBusiness.getInstance().getconfMyUser();
            if(user == null) {
                return;
            }
            if (user.isAudioOpen()) {
                closeAudioAnim();
                // count is reset only on success, so a later poll from this same runnable starts
                // its full budget again.
                count = 0;
            } else {
                if(count > 15) {
                    meetingFragment.exitMeetingWithCallError(Constant.EXIT_MEETING_ERROR_TYPE_TIMEOUT, getString(R.string.gnet_meeting_voice_error));

                } else {
                    count++;
                    mHideHandler.postDelayed(closeAnimRunnable, 1000);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes an open user list first; otherwise the meeting fragment decides what back
        // does.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            meetingFragment.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode: 为从添加联系人界面返回传回的请求码
        if (RESULT_OK == resultCode && 1 == requestCode && data != null && data.hasExtra("contracts")) {
            // Every returned contact is logged; the whole list is then dialled by the presenter
            // and added to the user list.
            List<BeanCollection> mCcontacts = (List<BeanCollection>) data.getSerializableExtra("contracts");
            if (mCcontacts != null && mCcontacts.size() > 0) {
                for (BeanCollection bean : mCcontacts) {
                    if (bean.getPhone().contains("#")) {
                        bean.setPhone(bean.getPhone());
                    }
                    LogUtil.i("MeetingActivity", bean.getPhone());
                }
                // The presenter places the calls and the user list shows entries for the same
                // list, so both stay in step.
                mPresenter.multiCall(mCcontacts);
                mUserListPresenter.addMultiCall(mCcontacts);
            }
        }
        // super still runs for every result, including the request code handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMaskViewClicked() {
        hideAudioChoose();
    }

    @Override
    public void onVoipClicked() {
        // DENIED shows the settings dialog and GRANTED starts VoIP; any other state does neither
        // here, and onRequestPermissionsResult starts VoIP if the REQ_AUDIO_RECORD_PERM request is
        // later granted. The chooser is hidden in all three cases.
        PermState permState = PermissionsChecker.checkRecordAudioRecPerm(this);
        if(PermState.DENIED == permState) {
            showLackAudioPermDialog();
        } else if(PermState.GRANTED == permState) {
            mPresenter.startVoip();
        }
        hideAudioChoose();
    }

    @Override
    public void onPstnClicked() {
        // Mirrors the PSTN disabling in showAudioChoose. Anyone but a trial user under select type
        // 1 switches to PSTN. Those trial users get an applied or an apply dialog instead,
        // depending on getApplyed, and the chooser stays open.
        if (!LoginContext.getInstance().isTrailUser() || TangSdkApp.getmCmdLine().checkAudioSelectType() != 1) {
            hideAudioChoose();
            meetingFragment.changeToPstn();
        } else if (LoginContext.getInstance().getApplyed()) {
            new ApplyedDialog(this).show();
        } else {
            new ApplyDialog(this).show();
        }
    }


    public void showLackAudioPermDialog() {
        // The settings button opens the app's permission page, and cancel only dismisses.
        QsAlertDialog dialog = new QsAlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.gnet_meeting_audio_micro_error_info))
                .setNegativeButton(getString(R.string.gnet_meeting_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.gnet_meeting_setting),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemUtils.gotoPermissionEditPage(MeetingActivity.this);
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
        // Recorded after showing, so from now on showAudioChoose disables VoIP while the
        // microphone permission is still missing.
        SharedUtils.put(this, "lackAudioPerm", true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constant.REQ_AUDIO_RECORD_PERM: {
                // An empty result array, which a cancelled request produces, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.startVoip();
                } else {
                    // permission denied!
                    showLackAudioPermDialog();
                    // Refreshes the meeting fragment's audio controls after a denial, with no user
                    // passed.
                    meetingFragment.updateAudioBtnAndMenu(null);
                }
                return;
            }
        }
    }

    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS and reads its reason extra. The homekey reason minimizes
     * to the floating ball; the recentapps reason is only logged. When onStop has armed
     * needUnregistHomeKeyReceiver, the receiver unregisters itself after minimizing, and onResume
     * registers it again.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    LogUtil.i("tangphone", "--> home key pressed");
                    minimize();
                    if(needUnregistHomeKeyReceiver) {
                        unregistHomeKeyReceiver();
                        needUnregistHomeKeyReceiver = false;
                    }
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    LogUtil.i("tangphone", "--> show recent apps");
                }
            }
        }
    };

    /**
     * PSTN呼叫界面关闭时需要恢复的屏幕方向
     */
    private boolean needRecoveryOrientation = false;
    /**
     * The requested orientation saved just before showPstnCallingAnim forces portrait.
     */
    private int preOrientation = 0;

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current connection state rather than the broadcast's extras.
            onConnectionChanged(NetworkUtil.isConnected(context));
        }
    }

    /**
     * 通话状态监听
     */
    public class PhoneStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras leave the number as "" and the state as -1. The state is stored
            // before the presenter is told, so getCurrentPhoneState already returns it during that
            // callback.
            if (intent != null) {
                String incomingNumber = "";
                int state = -1;
                if (intent.hasExtra("phoneNum")) {
                    incomingNumber = intent.getStringExtra("phoneNum");
                }
                if (intent.hasExtra("phoneState")) {
                    state = intent.getIntExtra("phoneState", -1);
                }
                currentPhoneState = state;
                mPresenter.onPhoneStateChanged(state, incomingNumber);
            }
        }
    }

    private void onConnectionChanged(boolean isConnected) {
        meetingFragment.onConnectionChanged(isConnected);
    }

    @SuppressWarnings("deprecation")
    public void showNotification() {
        LogUtil.i("tangphone", "showNotification()");
        // On Lollipop and later, posts a notification whose full-screen intent reopens this
        // activity in a new task, with default sound, vibration and lights, and auto-cancels when
        // tapped. Older platforms instead add a floating popup to the application window manager;
        // a TYPE_SYSTEM_ALERT window requires the SYSTEM_ALERT_WINDOW permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentTitle(getResources().getString(R.string.gnet_app_name));
            builder.setContentText(getResources().getString(R.string.gnet_phone_calling_enter_meeting_alert_msg));
            builder.setSmallIcon(R.drawable.gnet_ic_launcher);
            builder.setAutoCancel(true);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.gnet_ic_launcher));

            Intent hangIntent = new Intent();
            hangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hangIntent.setClass(this, MeetingActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent per call site,
            // updated on each call rather than duplicated.
            PendingIntent hangPendingIntent = PendingIntent.getActivity(this, 0, hangIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setFullScreenIntent(hangPendingIntent, true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_ALL;

            manager.notify(NOTIFICATION_ID, notification);
        } else {
            // Inflated from the application context with no parent, since the view goes straight
            // into its own window.
            final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.gnet_layout_global_popup, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_content);

            View positiveBtn = view.findViewById(R.id.positiveButton);
            View negativeBtn = view.findViewById(R.id.negativeButton);
            // Both buttons remove the popup; the positive one first starts this activity in a new
            // task from the application context.
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                    mWindowManager.removeView(view);
                }
            });

            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWindowManager.removeView(view);
                }
            });

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.format = PixelFormat.TRANSLUCENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindowManager.addView(view, params);
        }
    }

    private ServiceConnection ballServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The reference is cleared nowhere, including on disconnection, so minimize keeps
            // using the last service it received.
            ballService = ((BallService.BallServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Does nothing until the ball service is connected. Otherwise it shows the ball, marks the
     * screen minimized, sends the whole task to the back and reports MIN to the static callback.
     */
    public void minimize() {
        LogUtil.i("tangphone", "--> unregist mHomeKeyEventReceiver");
        if (ballService != null) {
            ballService.showBall();
            minimized = true;
            moveTaskToBack(true);
            if (mMinimzeStatusCallBack != null) {
                mMinimzeStatusCallBack.onCallback(true, "", TangInterface.MeetingMinimzeStatus.MIN);
            }
        }
    }

    /**
     * Returns the last state from the phoneState broadcast: 0 before any arrives, -1 if one came
     * without a state.
     */
    public int getCurrentPhoneState() {
        return currentPhoneState;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.i("tangphone", "MeetingActivity onLowMemory()");
    }

    /**
     * 只需要注册一个receiver
     */
    private boolean registered = false;
    /**
     * The registered flag keeps this receiver registered at most once. An exception is swallowed
     * and leaves the flag false, so a later call retries. The log line runs whether or not
     * registration succeeded.
     */
    private void registHomeKeyReceiver() {
        if(!registered) {
            try {
                registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                registered = true;
            } catch(Exception e) {
                ;
            }

            LogUtil.i("tangphone", "--> regist mHomeKeyEventReceiver");
        }
    }

    /**
     * Package-private; set by onStop and consumed, then cleared, by the home-key receiver.
     */
    boolean needUnregistHomeKeyReceiver = false;
    /**
     * Counterpart of registHomeKeyReceiver: it acts only while registered and clears the flag only
     * when unregistering succeeds.
     */
    private void unregistHomeKeyReceiver() {
        if(registered) {
            try {
                unregisterReceiver(mHomeKeyEventReceiver);
                registered = false;
            } catch(Exception e) {
                ;
            }
            LogUtil.i("tangphone", "--> unregist mHomeKeyEventReceiver onDestroy()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The log shows the value before it is set, so it normally prints false.
        LogUtil.i("tangphone", "--> onSaveInstanceState:" + outState.getBoolean("inConf", false));
        // onCreate reads this marker and kills the process if the activity is recreated from saved
        // state.
        outState.putBoolean("inConf", true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an intent reaches the existing instance while it is minimized, it repeats
        // onResume's restore. Clearing minimized means whichever of the two runs first hides the
        // ball and reports NORMAL, and the other skips.
        if (SDKConfig.SHOW_MINIMZE && minimized == true) {
            LogUtil.i("tangphone", "--> onNewIntent()");
            if (ballService != null) {
                ballService.hideBall();
            }
            if (mMinimzeStatusCallBack != null) {
                mMinimzeStatusCallBack.onCallback(true, "", TangInterface.MeetingMinimzeStatus.NORMAL);
            }
            minimized = false;
        }
    }
}
