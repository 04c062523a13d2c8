/*
 * Hosts the main screen: a bottom bar of five tabs whose fragments are shown and hidden in one
 * container, a title bar and operate button that change with the tab and user role, plus startup
 * tasks run from onCreate. onCreate builds the fragment list, shows tab 0, starts NoticeService,
 * logs in to IM, registers a push receiver with a JPush alias, and asks the server for permissions
 * and for an upgrade. A successful upgrade reply opens a popup that either opens a download link
 * or downloads the package itself with a progress dialog. Click handlers set mCurrentFragment,
 * call changeTab to swap fragments, then changeNaviButtonStatus to update the title, operate icon
 * and currentPostion. onActivityResult sends image-crop, avatar and dynamic-post results to the
 * matching fragment.
 */
package com.norvedor.smarteducation.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ContactUserInfo;
import com.norvedor.smarteducation.bean.Permission;
import com.norvedor.smarteducation.bean.Upgrade;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.dynamic.DynamicFragment;
import com.norvedor.smarteducation.frament.BaseFragment;
import com.norvedor.smarteducation.frament.MailListFragment;
import com.norvedor.smarteducation.frament.MsgPanelFragment;
import com.norvedor.smarteducation.frament.MyFragment;
import com.norvedor.smarteducation.frament.WorkSpaceFragment;
import com.norvedor.smarteducation.http.ParamUtils;
import com.norvedor.smarteducation.http.Parser;
import com.norvedor.smarteducation.http.RequestManager;
import com.norvedor.smarteducation.http.UrlUtils;
import com.norvedor.smarteducation.im.sample.LoginSampleHelper;
import com.norvedor.smarteducation.im.sample.NotificationInitSampleHelper;
import com.norvedor.smarteducation.im.sample.UserProfileSampleHelper;
import com.norvedor.smarteducation.jpush.ExampleUtil;
import com.norvedor.smarteducation.jpush.LocalBroadcastManager;
import com.norvedor.smarteducation.service.NoticeService;
import com.norvedor.smarteducation.service.SoftwareService;
import com.norvedor.smarteducation.util.AppUtils;
import com.norvedor.smarteducation.util.Const;
import com.norvedor.smarteducation.util.SPUtils;
import com.norvedor.smarteducation.util.ToastUtils;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity implements MsgPanelFragment.FragmentInteraction {
    @ViewInject(R.id.layout_tab_msg)
    private RelativeLayout mLayoutMsg;
    @ViewInject(R.id.layout_tab_Contacts)
    private RelativeLayout mContactsLayout;
    @ViewInject(R.id.layout_tab_meeting)
    private RelativeLayout mMeetLayout;
    @ViewInject(R.id.layout_tab_service)
    private RelativeLayout mServiceLayout;
    @ViewInject(R.id.tv_msg)
    private TextView mTvmsg;
    @ViewInject(R.id.rl_fragment_dynamic)
    private RelativeLayout mDynamicLayout;
    @ViewInject(R.id.tv_meeting)
    private TextView mTvMeeting;
    @ViewInject(R.id.tv_service)
    private TextView mTvService;
    /**
     * Fixed-order list built in onCreate: 0 message panel, 1 mail list, 2 workspace, 3 dynamic, 4
     * my. Click handlers and changeTab index into it, so reordering it changes which fragment each
     * tab shows.
     */
    private List<BaseFragment> fragmentArrayList;
    private FragmentManager fm;
    private MailListFragment mailListFragment;
    /**
     * Fragment that click handlers mark as active; getPermission, onActivityResult and
     * onNoticeRefresh compare or type-check it to decide where results go.
     */
    private BaseFragment mCurrentFragment;
    private BaseFragment mMsgPanelFragment;
    private BaseFragment mMeetFragment;
    private BaseFragment mReportFragment;
    /**
     * Index last passed to changeTab; it is used to look up the fragment tag in the same call.
     */
    private int currentIndex;//当前显示的fragment
    /**
     * Fragment actually shown by the last changeTab, which may be one found by tag in the
     * FragmentManager rather than the list entry; it is the one hidden on the next switch.
     */
    private Fragment currentFragment;
    /**
     * 表头
     */
    @ViewInject(R.id.public_item_1)
    private TextView mItem1;
    @ViewInject(R.id.public_item_2)
    private TextView mItem2;
    @ViewInject(R.id.tv_notice_unread)
    private ImageView mTvUnreadCount;

    /**
     * Read from the "user_role" intent extra, default 0; role 0 gets the create actions and the
     * alternate titles in showTitle.
     */
    private int mRole;
    @ViewInject(R.id.iv_operate)
    private ImageView mIvOperate;

    @ViewInject(R.id.tv_public_title)
    private TextView mTitle;
    @ViewInject(R.id.layout_title)
    private View mLayoutTitle;
    @ViewInject(R.id.layout_bar)
    private LinearLayout navigationBarLayout;
    /**
     * Tab index last passed to changeNaviButtonStatus; onOperateClick switches on it to pick which
     * create screen to open.
     */
    private int currentPostion;
    /**
     * Stays false until the permission request succeeds, so on tab 0 showTitle keeps the operate
     * button INVISIBLE before the reply arrives.
     */
    private boolean has_permission = false;
    private BaseFragment mDynamicFragment;

    private final static String SORT_ORDER = "date DESC";


    private LoginSampleHelper loginHelper;

    @ViewInject(R.id.iv_index_show)
    private CircularImage mCircularImage;
    private BitmapUtils mBitmapUtils;

    /**
     * Filled by getUpGrade before show() runs; show and its click listeners read upgrade type and
     * url from it.
     */
    private Upgrade upgrade;
    /**
     * Built in the confirm click for download-type upgrades and used by the download callbacks, so
     * it must exist before download() is called.
     */
    private ProgressDialog progressDialog;


    @Override
    public void process(String content) {
        mainHandler.sendEmptyMessage(0);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fills the @ViewInject fields and binds @OnClick methods; every view access below depends
        // on this running first.
        ViewUtils.inject(this);
        //初始化fragmentList
        fragmentArrayList = new ArrayList<BaseFragment>();
        fragmentArrayList.add(new MsgPanelFragment());
        fragmentArrayList.add(new MailListFragment());
        fragmentArrayList.add(new WorkSpaceFragment());
        fragmentArrayList.add(new DynamicFragment());
        fragmentArrayList.add(new MyFragment());
        //初始化底部图标

        mLayoutMsg.setTag(0);
        mContactsLayout.setTag(1);
        mServiceLayout.setTag(3);
        mMeetLayout.setTag(2);
        mDynamicLayout.setTag(4);

        //初始化fragmentManager
        fm = getSupportFragmentManager();
        // Role must be read before initButtom and any showTitle call, since both branch on it.
        mRole = getIntent().getIntExtra("user_role", 0);

        if (mMsgPanelFragment == null)
        {
            mMsgPanelFragment = fragmentArrayList.get(0);
            mCurrentFragment = mMsgPanelFragment;
        }
        //初始化fragment
        mTvmsg.setSelected(true);
        // Shows the message panel without calling changeNaviButtonStatus, so showTitle is not run
        // here; the title and currentPostion are set by hand just below.
        changeTab(0);
        mTitle.setText("通知");
        UserInfo userInfo = AppLoader.getInstance().getmUserInfo();
        int permisson=userInfo.getPermissions();
        // Math.pow(2,1) is 2.0, cast to 2, so this tests bit 1. Example: permissions 6 (binary
        // 110) & 2 = 2, so the add button shows; permissions 5 (binary 101) & 2 = 0, so it is
        // hidden.
        int task_permisson=(int)Math.pow(2,1);
        if((permisson&task_permisson)==task_permisson){
            mIvOperate.setVisibility(View.VISIBLE);
            mIvOperate.setImageResource(R.drawable.task_add);
        }else{
            mIvOperate.setVisibility(View.GONE);
        }
        // Loads the user's head image into the round avatar, with talk_portrait as the default
        // drawable.
        mBitmapUtils = Util.getBitmapUtils(this, R.drawable.talk_portrait);
        mBitmapUtils.display(mCircularImage, userInfo.getHead_img());

        // Passes the user id to NoticeService as the "account" extra; startService(Intent) is the
        // platform overload, not a recursive call.
        startService(userInfo.getUser_id(), userInfo.getLogin_pwd());
        //开启IM服务
        loginHelper = LoginSampleHelper.getInstance();

        mItem1.setText("发给我的");
        mItem2.setText("我发出的");
        currentPostion=0;
        // Only changes the meeting tab when role is 0, giving it the meeting selector icon and the
        // "我的" label.
        initButtom();
        // Asynchronous; its reply later updates has_permission and may change the operate button.
        getPermission();
        // One-time cleanup guarded by a stored flag, so later launches skip it.
        checkIfclear();
        LoginIM(userInfo.getUser_id(),"123456",1);
        //注册接受推送广播
        if(userInfo!=null) {
            registerMessageReceiver();
        }
        // Upgrade check runs last; a successful reply shows a popup over this screen.
        getUpGrade();
    }

    /**
     * 注册接受推送广播
     */
    @SuppressWarnings("WeakerAccess")
    public void registerMessageReceiver() {
        //设置别名
        setAlias();
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        // Only intents carrying MESSAGE_RECEIVED_ACTION reach MessageReceiver through this filter.
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }
    /**
     * 设置别名
     */
    private void setAlias() {
        // The alias is the logged-in user's id, so pushes can be addressed to this user.
        String alias =  AppLoader.getInstance().getmUserInfo().getUser_id();
        //设置别名
        mHandler2.sendMessage(mHandler2.obtainMessage(MSG_SET_ALIAS, alias));
    }
    @SuppressLint("HandlerLeak")
    public  Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what==1001) {
                mTvUnreadCount.setVisibility(View.VISIBLE);
            } else if(msg.what==1002){
                mTvUnreadCount.setVisibility(View.GONE);
            }

        }
    };
    /**
     * 清除存储的消息
     */
    private void checkIfclear(){
        // The flag defaults to "" when absent, so the "workspace_manager" entry is cleared on the
        // first run only; after the flag is stored as "1", this block is skipped.
        if(!SPUtils.get(HomeActivity.this, Const.IF_CLEAR,"").equals("1")){
            SPUtils.put(HomeActivity.this,"workspace_manager","");
            SPUtils.put(HomeActivity.this,Const.IF_CLEAR,"1");
        }
    }
    /**
     * 开启服务
     *
     * @param userid
     * @param pwd
     */
    private void startService(String userid, String pwd) {
        // Explicit intent aimed at NoticeService; the account and password extras travel with it.
        Intent intent = new Intent();
        intent.putExtra("account", userid);
        intent.putExtra("password", "12345");
        intent.setClass(this, NoticeService.class);
        startService(intent);
    }

    private void initButtom() {
        // Only role 0 relabels the meeting tab; other roles keep the layout default.
        if (mRole == 0) {
            mTvMeeting.setCompoundDrawables(null, getDrawableable(R.drawable.navi_meeting_selector), null, null);
            mTvMeeting.setText("我的");
        }
    }

    private Drawable getDrawableable(int res) {
        Drawable taskDrawable = this.getResources().getDrawable(res);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the drawable's minimum size here.
        taskDrawable.setBounds(0, 0, taskDrawable.getMinimumWidth(), taskDrawable.getMinimumHeight());
        return taskDrawable;
    }

    /**
     * 切换tab页面
     * @param index
     */
    private void changeTab(int index) {
        // Tab highlight indices here follow changeTab's own mapping; changeNaviButtonStatus sets
        // the selected state on the child views separately.
        currentIndex=index;
        mLayoutMsg.setSelected(index==0);
        mContactsLayout.setSelected(index==1);
        mServiceLayout.setSelected(index==2);
        mMeetLayout.setSelected(index==4);
        mDynamicLayout.setSelected(index==3);
        // Hide-then-add/show in one transaction keeps fragments alive between tab switches instead
        // of replacing them.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            ft.hide(currentFragment);
        // Fragments are tagged with their class name, so a fragment already in the manager is
        // reused rather than added twice.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        if (fragment == null)
            fragment = fragmentArrayList.get(index);
        currentFragment=fragment;
        // First visit adds the fragment under its class-name tag; later visits only show it.
        if (!fragment.isAdded())
            ft.add(R.id.frame_container, fragment, fragment.getClass().getName());
        else
            ft.show(fragment);
        ft.commit();
    }

    /**
     * msg tab onclick
     * @param v
     */
    @OnClick(R.id.tab_message)
    public void msgTabOnclick(View v) {
        // Lazily caches the list entry so mCurrentFragment can be compared by identity with
        // mMsgPanelFragment in getPermission.
        if (mMsgPanelFragment == null)
            mMsgPanelFragment = fragmentArrayList.get(0);
        mCurrentFragment = mMsgPanelFragment;
        changeTab(0);
        // changeTitle(false) shows the plain title and hides the two-item header.
        changeTitle(false);//view visible
        changeNaviButtonStatus(0);
    }
    /**
     * Dynamic tab onclick
     */
    @OnClick(R.id.tab_dynamic)
    public void msgDynamicOnclick(View v) {
        // The dynamic fragment sits at list index 3 and is cached on first click.
        if (mDynamicFragment == null)
            mDynamicFragment = fragmentArrayList.get(3);
        mCurrentFragment = mDynamicFragment;
        changeTab(3);
        changeTitle(false);//view visible
        // Called after changeTitle(false); for role 0, showTitle(3) then calls changeTitle(true),
        // so the two-item header is what stays visible.
        changeNaviButtonStatus(3);
    }

    /**
     * Contacts tab onclick
     */
    @OnClick(R.id.tab_mailist)
    public void msgContactsOnclick(View v) {
        if(mailListFragment==null)
        {
            // Cast is valid because index 1 always holds a MailListFragment.
            mailListFragment=((MailListFragment) fragmentArrayList.get(1));
        }
        mCurrentFragment = mailListFragment;
        changeTab(1);
        changeNaviButtonStatus(1);
    }
    /**
     * Meeting tab onclick
     */
    @OnClick(R.id.tab_meeting)
    private void onMeetingClick(View v) {
        if (mMeetFragment == null)
            mMeetFragment = fragmentArrayList.get(4);
        mCurrentFragment = mMeetFragment;
        changeTab(4);
        changeNaviButtonStatus(4);
    }
    /**
     * Service tab onclick
     *
     * @param v
     */
    @OnClick(R.id.tab_service)
    private void onServiceClick(View v) {
        if (mReportFragment == null)
            mReportFragment = fragmentArrayList.get(2);
        mCurrentFragment = mReportFragment;
        changeTab(2);
        changeNaviButtonStatus(2);
    }

    /**
     * 改变顶部标题
     *
     * @param flag
     */
    private void changeTitle(boolean flag) {
        // Title bar and plain title are mutually exclusive: true shows the header layout with the
        // two items, false shows only mTitle.
        mLayoutTitle.setVisibility(flag ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }
    @OnClick(R.id.iv_operate)
    private void onOperateClick(View v) {
        // currentPostion comes from the last changeNaviButtonStatus call; tabs 1 and 3 have no
        // case, so the button does nothing there.
        switch (currentPostion)
        {
            case 0:
                setMsgPos();
                break;
            case 2:
                // Only role 0 may create tasks or meetings from this button.
                if (mRole == 0) {
                    setTask();
                }
                break;
            case 4:
                if (mRole == 0) {
                    setMeeting();
                }
                break;
        }
    }

    /**
     * 新建通知
     */
    private void setMsgPos() {
        Intent intent = new Intent();
        intent.setClass(this, NewNoticeActivity.class);
        startActivity(intent);
    }

    private void setTask() {
        Intent intent = new Intent();
        intent.setClass(this, NewTaskActivity.class);
        startActivity(intent);
    }

    private void setMeeting() {
        Intent intent = new Intent();
        intent.setClass(this, LaunchMeetingActivity.class);
        startActivity(intent);
    }

    /**
     * 改变底部标签的选择状态
     * @param index
     */
    private void changeNaviButtonStatus(int index) {
        // Updates title and operate button before recording the position, so both reflect the new
        // tab.
        showTitle(index);
        currentPostion=index;
        int naviTabCount = navigationBarLayout.getChildCount();
        // Assumes every child of the bar is a RelativeLayout whose first child is the tab's icon
        // view; only the child at index is selected.
        for (int i = 0; i < naviTabCount; i++) {
            RelativeLayout v = (RelativeLayout) navigationBarLayout.getChildAt(i);
            if(i==index)
                v.getChildAt(0).setSelected(true);
            else
                v.getChildAt(0).setSelected(false);
        }
    }

    /**
     * 显示标题
     * @param index
     */
    private void showTitle(int index) {
        // Starts with the tab-0 title, so an index without a case keeps "公告" but still updates
        // mTitle.
        String title = "公告";
        switch (index)
        {
            case 0:
                title = "公告";
                mIvOperate.setImageResource(R.drawable.task_add);
                // Tab 0 hides with INVISIBLE, keeping the button's space, and depends on
                // has_permission from the server.
                mIvOperate.setVisibility(has_permission ? View.VISIBLE : View.INVISIBLE);
                break;
            case 1:
                if (mRole == 0) {
                    title = "工作台";
                    mIvOperate.setImageResource(R.drawable.task_add);
                    mIvOperate.setVisibility(View.VISIBLE);
                } else {
                    title = "课程";
                    mIvOperate.setImageResource(R.drawable.search_button_selector);
                    mIvOperate.setVisibility(View.GONE);
                }
                break;
            case 2:
                mIvOperate.setVisibility(View.GONE);
                if (mRole == 0) {
                    title = "我的";
                    mIvOperate.setImageResource(R.drawable.task_add);
                } else {
                    title = "直播";
                    mIvOperate.setImageResource(R.drawable.search_button_selector);
                }
                break;
            case 3:
                mIvOperate.setVisibility(View.VISIBLE);
                if (mRole == 0) {
                    title = "工作";
                    mIvOperate.setImageResource(R.drawable.task_add);
                    // Role 0 on tab 3 switches to the two-item header ("发给我的" / "我发出的"), hiding
                    // the single title.
                    changeTitle(true);
                } else {
                    title = "学习";
                    mIvOperate.setImageResource(R.drawable.search_button_selector);
                }
                break;
            case 4:
                mIvOperate.setVisibility(View.VISIBLE);
                title = "会议";
                mIvOperate.setImageResource(R.drawable.task_add);
                break;
            case 5:
                mIvOperate.setVisibility(View.GONE);
                title = "动态墙";
                break;
        }
        mTitle.setText(title);
    }

    /**
     * 监听回退事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on key down moves the whole task to the background instead of leaving this screen;
        // the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取权限
     */
    private void getPermission() {
        // Uses the locally cached permission value, 0 if never stored, as a URL parameter for the
        // server check.
        int permission = (int) SPUtils.get(this, "permissions",0);
        String url=UrlUtils.getUrl("getpermission",permission,1);
        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.GET, url, new ParamUtils().getRequestParams(), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(Parser.isSuccess(responseInfo)) {
                    // Parsed only after isSuccess, so permission is read from a reply already
                    // judged successful.
                    Permission permission= Parser.toDataEntity(responseInfo, Permission.class);
                    has_permission=permission.isHas_permission();
                    // Only updates the button when the message panel is active, since other tabs
                    // set its visibility in showTitle.
                    if(mCurrentFragment==mMsgPanelFragment)
                    {
                        mIvOperate.setVisibility(has_permission ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }

            // Failures are ignored, leaving has_permission false.
            @Override
            public void onFailure(HttpException error, String msg)
            {

            }
        });
    }

    /**
     * activity 返回回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 5 returns a list of picked picture paths; only the first is sent on to cropping,
        // with result code 6.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked") List<String> temp = (List<String>) data.getSerializableExtra("intent_selected_picture");
            if (temp != null && temp.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                intent.putExtra("image_url", temp.get(0));

                startActivityForResult(intent, 6);
            } else {
                ToastUtils.show(this, "获取图片失败");
            }
        }

        // Code 51 uses the camera file path kept in MyFragment's static field, and skips cropping
        // when it is null.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            if (MyFragment.cameraPath != null) {
                Intent intent = new Intent();
                intent.setClass(this, CropImageActivity.class);
                intent.putExtra("image_url", MyFragment.cameraPath);

                startActivityForResult(intent, 6);
            }
        }
        //回调添加头像
        if (requestCode == 6 && resultCode == RESULT_OK)
        {
            String url = data.getStringExtra("image_url");
            // Prefers the cached my-fragment field and otherwise looks up the fragment by its
            // class-name tag, which covers the case where that tab was never clicked in this
            // activity instance.
            BaseFragment meetFragment = mMeetFragment != null ? mMeetFragment
                    : (BaseFragment) fm.findFragmentByTag(MyFragment.class.getName());
            if (meetFragment != null)
                meetFragment.dealHeadImageUrl(url);
        }
        if (requestCode == 2) {
            // Any exception in reading these extras, including null data, is caught and dropped,
            // so this branch cannot crash the callback.
            try {

                @SuppressWarnings("unchecked")
                List<ContactUserInfo> mUserInfos = (List<ContactUserInfo>) data.getSerializableExtra("room_id");

                List serializableExtra = (List) data.getSerializableExtra("select_contact");
                final List<ContactUserInfo> mUserIn = new ArrayList<ContactUserInfo>();
                if (mUserInfos != null) {
                    for (ContactUserInfo conInfo : mUserInfos) {
                        if (conInfo.mSelect) {
                            mUserIn.add(conInfo);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        // Results with code 1001 are passed to DynamicFragment only while it is the active
        // fragment; otherwise they are dropped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if(mCurrentFragment instanceof DynamicFragment)
                    {
                        ((DynamicFragment)mCurrentFragment).setDynamic(data);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * 设置红点个数
     *
     * @param count
     */
    public void setUnReadCount(int count) {
        // Goes through mainHandler so the dot can be updated by callers on any thread. Example:
        // count 3 sends 1001 (dot shown), count 0 or negative sends 1002 (dot hidden).
        if (count > 0)
            mainHandler.sendEmptyMessage(1001);
        else
            mainHandler.sendEmptyMessage(1002);


    }

    /**
     * 登录IM初始化
     *
     * @param userid
     * @param password
     * @param loginType
     */
    public void LoginIM(String userid, String password, int loginType) {
        // The IM kit is initialized with the user id and app key before the profile and
        // notification helpers are set up and login is attempted; onCreate calls this only after
        // loginHelper is assigned.
        LoginSampleHelper.getInstance().initIMKit(userid, LoginSampleHelper.APP_KEY);

        UserProfileSampleHelper.initProfileCallback();
        NotificationInitSampleHelper.init();
        loginHelper.login_Sample(userid.toString(), password.toString(), LoginSampleHelper.APP_KEY.toString(), new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                org.wlf.filedownloader.base.Log.e("tag_im","onSuccess");
            }

            @Override
            public void onProgress(int progress) {

            }

            // Login errors and progress are not handled; only success is logged.
            @Override
            public void onError(int errCode, final String msg) {

            }
        });
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only handles this activity's action and reads the message and extras text; the
                // built string is not shown or passed on by this receiver.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e){
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        // Drops pending unread-dot messages so none reach the views after destruction.
        mainHandler.removeCallbacksAndMessages(null);
        // Unregisters the instance created in registerMessageReceiver; onCreate registers it only
        // when userInfo is non-null.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
    /**
     * Shares the value 1001 with mainHandler's show-dot code, but the two are sent to different
     * handlers, so they do not collide.
     */
    private static final int MSG_SET_ALIAS = 1001;
    public static final String MESSAGE_RECEIVED_ACTION = "com.norvedor.smarteducation.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Runs alias requests for JPush; the code 6002 retry is posted here too, so each retry makes
     * one more request.
     */
    private final Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case MSG_SET_ALIAS:
                {
                    // 在 Handler 中设置极光推送别名
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                }
                break;
            }
        }
    };
    private MessageReceiver mMessageReceiver;
    /**
     * Result code 0 means success, 6002 means a timeout that schedules another attempt with the
     * same alias after 1000 * 60 = 60000 ms, and any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success极光推送别名设置成功";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试";
                    mHandler2.sendMessageDelayed(
                            mHandler2.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "极光推送设置失败，Failed with errorCode = " + code;
            }
            Log.e("indexLog", logs);
        }
    };
    @Override
    public void onNoticeRefresh() {
        // Forwards the refresh to whichever of the three refreshable fragments is active; mail
        // list and my tabs receive nothing.
        if(mCurrentFragment instanceof  DynamicFragment)
        {
            ((DynamicFragment)mCurrentFragment).onNoticeRefresh();
        }
        else if(mCurrentFragment instanceof MsgPanelFragment)
        {
            ((MsgPanelFragment)mCurrentFragment).onNoticeRefresh();
        }
        else if(mCurrentFragment instanceof WorkSpaceFragment)
        {
            ((WorkSpaceFragment)mCurrentFragment).onNoticeRefresh();
        }
    }

    private void getUpGrade() {
        ParamUtils param = new ParamUtils();
        // Request fields: app id, platform type "1", this build's version code, and an empty
        // channel code.
        param.addBizParam("app_id", UrlUtils.getAppID());
        param.addBizParam("app_type", "1");//app苹果还是安卓
        param.addBizParam("build_ver", AppUtils.getVersionCode(this));
        param.addBizParam("channel_code", "");//渠道号
        String url = UrlUtils.getUrl("upgrade");

        RequestManager.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param.getRequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                org.wlf.filedownloader.base.Log.e("tag_onSuccess",responseInfo.result);

                // Parsed before the success check, so upgrade may be set even when no popup
                // follows; show() is reached only when isSuccess is true.
                upgrade = Parser.toDataEntity(responseInfo, Upgrade.class);
                if (Parser.isSuccess(responseInfo)) {
                    // Every successful reply opens the prompt; this code compares no versions
                    // itself.
                    show(HomeActivity.this, R.id.rl_popwindow);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                org.wlf.filedownloader.base.Log.e("tag_onFailure",msg+"----"+error.getMessage());
            }
        });

    }

    public static void setBackground(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // 0.65 dims the window behind the popup; restoreBackground sets it back to 1.0.
        params.alpha = 0.65f;
        context.getWindow().setAttributes(params);

    }

    public static void restoreBackground(Activity context) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 1.0f;
        context.getWindow().setAttributes(params);

    }

    public void show(final Context context, int id) {
        View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_confirm_or_cancel, null);
        View parent = findViewById(id);
        WindowManager wManager = ((Activity) context).getWindowManager();
        // Example: a 1080-pixel-wide display gives a popup width of (int)(1080 * 0.8) = 864.
        int width = wManager.getDefaultDisplay().getWidth();
        // Types 11 and 12 are forced; with the dismiss override below, cancel, back and outside
        // touches cannot close the popup for them.
        final boolean forced = upgrade.getUpgrade_type() == 11 || upgrade.getUpgrade_type() == 12;
        final PopupWindow popupWindow = new PopupWindow(view, (int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                // A forced update cannot be skipped: an outside touch or back does not close it.
                if (!forced)
                    super.dismiss();
            }
        };
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        confirm.setText("立即更新");

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same forced-type test as above, so a forced upgrade shows a toast instead of
                // closing.
                if (upgrade.getUpgrade_type() == 11 || upgrade.getUpgrade_type() == 12) {
                    ToastUtils.show(HomeActivity.this, "此版本不可跳过");
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        title.setText("当前不是最新版本，请前往更新");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11 and 21 open upgrade.getUrl() in an external viewer; 12 and 22 download in-app
                // with a progress dialog; any other type does nothing on confirm.
                switch (upgrade.getUpgrade_type()) {
                    case 11:
                    case 21:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(upgrade.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                        break;
                    case 12:
                    case 22:
                        // The dialog is not cancelable, so the user cannot dismiss it during the
                        // download; the download callbacks close it.
                        progressDialog = new ProgressDialog(HomeActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setIcon(R.drawable.ic_launcher);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);

                        String updateUrl = upgrade.getUrl();
                        String versionname = upgrade.getVer();
                        download(updateUrl, versionname);
                        break;
                }
            }
        });

        // Dims the screen just before showing; the dismiss listener restores full opacity.
        setBackground((Activity) context);
        // A background drawable is set so that outside touches and back reach dismiss(), which the
        // forced-type override then decides to honour or block.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground((Activity) context);
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Anim_zoom_enter);
        // Centred over the rl_popwindow view, which must exist in this activity's layout.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    private void download(String url, final String versionname) {
        // SoftwareService picks the local file for this URL; the same path is used later for
        // installing.
        final String targetUrl = SoftwareService.createDownFile(url);
        RequestManager.getHttpUtils().download(url, targetUrl, new RequestCallBack<File>() {


            @Override
            public void onStart() {

                super.onStart();
                // The version name is shown in the title when the download starts.
                progressDialog.setTitle("正在更新" + versionname);
                progressDialog.show();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Example: current 512 of total 2048 gives 0.25 * 100 = 25. If total is 0, the
                // double division gives NaN or infinity, and the int cast turns these into 0 or
                // Integer.MAX_VALUE.
                int percent = (int) (((double) current / total) * 100);
                progressDialog.setProgress(percent);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Installs from the target path chosen before the download, then closes the
                // progress dialog.
                SoftwareService.instanll(new File(targetUrl), HomeActivity.this);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure, shows a toast and closes the dialog; no retry is made.
                ToastUtils.show(HomeActivity.this, "下载失败");
                progressDialog.dismiss();
            }
        });

    }
}
