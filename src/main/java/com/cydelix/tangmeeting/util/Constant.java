/*
 * Gathers the app's constants as public static final fields. These include integer keys and status
 * codes for meeting events, string keys for stored settings, intent extras and actions,
 * third-party IDs, and small code tables such as version-update flags and audio types. Nothing
 * here runs; other classes read these values, as PermissionsChecker does with
 * SPF_KEY_AUDIO_PERM_ASKED and REQ_AUDIO_RECORD_PERM. The integer codes fall into several separate
 * groups whose values overlap, so a code only means something within its own group. WEEK_DAYS
 * leaves index 0 empty so that indexes 1 through 7 give Sunday through Saturday.
 */
package com.cydelix.tangmeeting.util;

/**
 * 整个APP的的常量
 */
public class Constant {

    /**
     * A static final boolean initialised with a literal is a compile-time constant, so javac
     * copies false into every class that reads it. Changing it only takes effect once those
     * classes are recompiled.
     */
    public static final boolean isAppStorePackage = false;

    /**
     * 界面模式
     * 0:海量模式
     * 1:画廊模式 文档模式下有效
     */
    public static final int VIEW_MODE = 1;

    /**
     * 具名签到入会标识
     */
    public static final int AUTO_CHECKIN = 29;

    /**
     * 自己是主持人进入
     */
    public static final int HOST_SHARE_DOC = 8;


    /**
     * 1、P2P模式
     * 2、单人等待
     * 3、单人入会
     * 4、相互推屏
     * 5、不开启多流模式
     */
    public static final int CONF_PATTERN = 44;

    /**
     * 1、其他主持人进入
     * xx已进入
     */
    public static final int HOST_ENTER_STATUS = 9;

    /**
     * 具名用户会议开始监控
     */
    public static final int MONITOR_STATUS = 31;


    /**
     * 腾讯 微信 QQ 第三方登录App ID
     */
    public static final String wxAppID = "YOUR_WX_APP_ID";
    public static final String qqAppID = "YOUR_QQ_APP_ID";
    public static final String buglyAppID = "YOUR_BUGLY_APP_ID";


    /**
     * Holds the same text as clientType, but the two name different things, so each caller should
     * keep using the constant that matches its purpose.
     */
    public static final String appID = "6"; // 云账号的appId

    // 客户端类型，会议拨入拨出等
    public static final String clientType = "6"; // 客户端类型

    public static final int deployment = 3;
    /**
     * PV productID
     */
    public static final String productID = "60000";

    public static final String OFFICIAL_WEBSITE = "http://www.vendor.example/terms";

    public static final String OFFICIAL_WEBSITE_EN = "http://www.vendor.example/terms/en";

    /**
     * These flags are strings, so a received flag must match the text exactly: "1" equals
     * forceversionupdateflag, while the integer 1 or "01" does not.
     */
    public static final String donothingversionupdateflag = "0";         // versionupdateflag = 0, 不做任何动作
    public static final String forceversionupdateflag = "1";             // versionupdateflag = 1, 强制更新版本
    public static final String normalversionupdateflag = "2";            // versionupdateflag = 2, 不强制更新版本

    /**
     * intent
     */
    public static final int REQ_CODE_CALL = 0x102;

    public static final String SHOW_NETWORK_TIP = "showNetworkTip";

    /**
     * fast bar activity
     */
    public static final String BROADCAST_MSGARRIAVE_TO_TANGA_APP = "com.msgarrive.tang.app.action";

    /**
     * 通话类型
     */
    public static final String USER_VOICE_PSTN = "1";
    public static final String USER_VOICE_VOIP = "2";
    public static final String USER_VOICE_VOIP_PSTN = "0";
    public static final String USER_VOICE_LOCAL_CALL_IN = "3";
    /**
     * 话权
     */
    public static final int KEY_USER_CUSTOMIZED_ROLES = 4;

    /**
     * 举手个数
     */
    public static final int RAISE_HAND_NUMBER = 41;

    /**
     * 主持人话权
     */
    public static final int RAISE_HAND_RIGHT = 40;

    /**
     * 举手集合
     */
    public static final int RAISE_HAND_USER_ID_LIST = 42;


    /**
     * 讲话方式 自由发言 单人发言
     */
    public static final int RAISE_HAND_SPEAK_MODE = 43;

    /**
     * combine 邀请的type
     */
    public static final String INVITETYPE_QQ = "qq";
    public static final String INVITETYPE_WX = "wx";
    public static final String INVITETYPE_EMAIL = "mail";

    public static final int MAX_SELECTED_PEOPLE_COUNT = 30;

    /**
     * 插件中 电话状态
     */
    public static final String INTENT_PARAM_PHONE_STATE = "phoneState"; // 电话状态正在通话
    public static final String SPF_KEY_CNAME = "cname";
    public static final String SPF_KEY_ENV = "envs";
    public static final String SPF_KEY_DEPLOYMENT = "deployment";
    public static final String SPF_KEY_ISLOGIN = "SPF_KEY_ISLOGIN";
    public static final String SPF_KEY_LOGIN_USERNAME = "SPF_KEY_LOGIN_USERNAME";
    public static final String SPF_KEY_LOGIN_USERID = "SPF_KEY_LOGIN_USERID";
    public static final String SPF_KEY_MEETING_INFODATA = "SPF_KEY_MEETING_INFODATA"; //会议登陆信息
    /**
     * Lookups go by the string value, not by the constant's name. Editing the "..._VVERSION" text
     * would stop it matching anything saved earlier under that text.
     */
    public static final String SPF_KEY_CONTACT_VERSION = "SPF_KEY_CONTACT_VVERSION";
    public static final String SPF_KEY_GROUP_VVERSION = "SPF_KEY_GROUP_VVERSION";
    public static final String SPF_NAME = "QS_SPF";
    public static final String SPF_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String SPF_KEY_VERSIONUPDATEFLAG = "versionupdateflag";
    public static final String SPF_KEY_SIGNURL = "signurl";
    public static final String SPF_KEY_UPDATEURL = "updateurl";
    public static final String SPF_KEY_ISNEEDPULLADDRESSFROMSERVER = "SPF_KEY_ISNEEDPULLADDRESSFROMSERVER";
    public static final String SPF_KEY_DOWNLOADPACKAGEURL = "downloadpackageurl";
    public static final String SPF_KEY_SIGNMESSAGECOOKIE = "signMessageCookie";
    public static final String SPF_SHARED_BASE_URL = "SHARED_BASE_URL";    // 用于读取base URL
    public static final String SPF_KEY_ACTIIONTIMETICK = "actiionTimeTick";    //发起时间
    public static final String SPF_KEY_TANGAPPACTIVITY = "tangAppActivity";    //缓存应用的activity
    public static final String SPF_KEY_ISLOGOUT = "isLogout";    //是否是登出操作
    public static final String SPF_KEY_BOOTCOMPLETED = "bootCompleted";    //是否收到了开机广播
    public static final String SPF_KEY_SERVICEFROMSTART = "serviceFromStart";    //自定义服务是否已从开机启动

    /**
     * DateUitl
     */
    public static final String[] WEEK_DAYS = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Emtry View类型
     */
    public static final String STATUS_LOCAL = "LOCAL";
    public static final String STATUS_SERVER = "SERVER";


    /**
     * 其它静态变量
     */
    public static final String TANGPHONE_PKG_NAME = "com.cydelix.tangphone";


    /**
     * intent param
     */
    public static final String INTENT_PARAM_CONFERENCE = "conference";
    public static final String INTENT_PARAM_AUDIO_TYPE = "audioType";
    public static final String INTENT_PARAM_PHONE = "phone";
    public static final String INTENT_PARAM_CONTRYCODE = "country_code";
    public static final String INTENT_PARAM_PHONE_NUM = "phoneNum";
    public static final String INTENT_PARAM_NAME = "name";
    public static final String INTENT_PARAM_INVITETYPE = "invite_type";
    public static final String INTENT_PARAM_CALL_ERROR = "errorMsg";
    public static final String INTENT_PARAM_NODE_NAME = "node_name";
    public static final String INTENT_PARAM_NODE_ID = "node_id";
    public static final String INTENT_PARAM_TYPE = "type";
    public static final String INTENT_PARAM_ACTION = "action";
    public static final String INTENT_PARAM_LOGINDATA = "logindata";
    public static final String INTENT_PARAM_CONTRACTS = "contracts";
    public static final String INTENT_PARAM_LOGIN_BACK = "login_back";

    /**
     * intent action 常量
     */
    public static final String INTENT_ACTION_DIALING = "dialing";
    public static final String INTENT_ACTION_SEARCH = "search";
    public static final String INTENT_ACTION_SEND = "send";
    /**
     * The action is matched by its exact text "modifu", so sender and receiver should both refer
     * to this constant rather than retype the word.
     */
    public static final String INTENT_ACTION_MODIFY = "modifu";
    public static final String INTENT_ACTION_REGISTER = "register";
    public static final String INTENT_ACTION_RESETPWD = "resetpwd";
    public static final String INTENT_ACTION_PERSONAL = "personal";
    /**
     * Holds the same text as INTENT_PARAM_PHONE_STATE, so an equals() check against one value
     * cannot tell the two constants apart.
     */
    public static final String INTENT_ACTION_PHONE_STATE = "phoneState"; // 电话状态正在通话
    public static final String INTENT_ACTION_COUNTRYCODE = "countrycode";
    public static final String INTENT_ACTION_NODE = "node";
    public static final String INTENT_ACTION_VALID = "valid";

    /**
     * 邀请界面的type
     */
    public static final String INTENT_TYPE_METTING_ING = "ing";
    public static final String INTENT_TYPE_METTING_BEFORE = "before";

    /**
     * 升级失败类型的常量
     */
    public static final String MEETING_NO = "0";    // 旧的接口版本升级流程，进入会议页面
    public static final String MEETING_MANUAL = "1";// 手动升级更新版本，之后进入会议页面
    public static final String MEETING_AUTO = "2";    // 直接进入会议

    /**
     * 分组方式的常量
     */
    public static final String GROUP_LETTER = "0";        // 字母分组
    public static final String GROUP_DEPARTMENT = "1";    // 部门分组

    /**
     * webview 接口回调常量
     */
    public static final int MEETING_ENTERING = 0;    // 进入会议
    public static final int MEETING_EXIST = 1;
    public static final int MEETING_LEAVING = 2;    // 正在退出会议
    public static final int MEETING_LEFT = 3;        // 退出会议

    /**
     * 会议过程中的VOIP框的常量
     */
    public static final int AUDIO_TYPE_NONE = 0;    // no audio
    public static final int AUDIO_TYPE_VOIP = 1;    // audio is voip
    public static final int AUDIO_TYPE_PSTN = 2;    // audio is pstn


    /**
     * 入会类型
     * 1、不做任何限制 任何人可入，这里提供继续邀请。
     * 2、验证用户名入会 验证名称登入
     * 3、公司成员入会 被邀请方也是您公司的成员时才可加入
     */
    public static final int ENTERMEETINGTYPE_ALL = 1;
    public static final int ENTERMEETINGTYPE_VERIFY = 2;
    public static final int ENTERMEETINGTYPE_COMPANY = 3;

    /**
     * 程序一系列的配置管理的标识
     */
    public static final String SPF_TRAIL_USER_ALERT = "isTrailUserAsked"; // flag, 是否提醒过 "开放权限" 对话框
    /**
     * checkRecordAudioRecPerm reads this flag with a default of false and sets it to true. From
     * then on it reports GRANTED or DENIED instead of requesting the permission again.
     */
    public static final String SPF_KEY_AUDIO_PERM_ASKED = "audioPermAsked";
    public static final String SPF_KEY_LACK_AUDIO_PERM_ALERT = "lackAudioPerm";

    /**
     * 退出会议的标识
     */
    public static final int EXIT_MEETING_ERROR_TYPE_TIMEOUT = 0;        // 入会超时
    public static final int EXIT_MEETING_ERROR_TYPE_LACK_AUDIO_PERM = 1;    // 缺少权限
    public static final int EXIT_MEETING_ERROR_TYPE_CALL_ERR = 2;        // 电话呼叫错误

    /**
     * 整个密码宽度
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int VERIFY_CODE_LENGTH = 6;

    /**
     * 密码验证
     * 一直激活Tab
     */
    public static final int ACTIVE_TAB_ID = 0;

    /**
     * recyclymanager
     */
    public static final int TIP_USER_ENTER = 0;        // entered the conf
    public static final int TIP_USER_LEFT = 1;        // left the conf
    public static final int TIP_SPEAKING_NAMES = 2;    // display speaking names
    public static final int TIP_VIDEO_OPEN = 3;        // video is opened
    public static final int TIP_NETWORK_FAIL = 4;    // network connect fail

    /**
     * Continues the TIP_ codes after TIP_NETWORK_FAIL (4), so the codes 0 to 5 run without gaps.
     */
    public static final int TIP_PHONE_CALL_FAILED = 5;    // calling failed

    /**
     * 工具类用到的常量
     */
    public static final int CALL_MODE_FROM_NONE = 2;    // call from nonething
    /**
     * The values are not in name order, and "none" is 2, not 0. Code that checks for no call must
     * compare against CALL_MODE_FROM_NONE rather than against zero.
     */
    public static final int CALL_MODE_FROM_VOIP = 1;    // call from voip
    public static final int CALL_MODE_TO_VOIP = 3;    // call from pstn to voip


    /**
     * 多流
     */
    public static final int SPEAKER_INST_PAGE_INFO = 3;        // page info, total page and cur page
    public static final int MUTIL_MEDIA_INFO = 7;
    public static final int SPEAKER_ONLY_VIDEO_VIEW = 10;        // view only widget when in speaker mode
    /**
     * checkRecordAudioRecPerm passes this as the request code to
     * ActivityCompat.requestPermissions. The Activity's onRequestPermissionsResult later receives
     * 11 and can match it to this request; request codes must be zero or greater.
     */
    public static final int REQ_AUDIO_RECORD_PERM = 11;
    public static final int MULTI_MEDIA_PROGRESS_CHANGED = 20;
    public static final int MULTI_MEDIA_STATUS_CHANGED = 21;
    public static final int MULTI_MEDIA_SIZE = 22;
    public static final int MULTI_MEDIA_PLAYING_TIME = 23;
    public static final int SPEAKER_NAME = 25;


    /**
     * Equals MEETING_START (2); the two belong to different groups and must not be compared
     * against the same variable.
     */
    public static final int WB_INSTANCE_DISPLAY_STATUS = 2;
    public static final int HOST_LOCK_BTN_DISPLAY_STATUS = 24;
    // Sign-in status
    public static final int ROLLCALL_STATUS = 30;
    public static final int KEY_MEETING_GROUP = 70;
    /**
     * 0x42 is 66 in decimal, which keeps it clear of KEY_MEETING_GROUP (70) and the smaller codes
     * here.
     */
    public static final int KEY_MEETING_STATUS = 0x42; // 会议状态

    // 会议status
    public static final int MEETING_CREATE = 0; // 会议create
    public static final int MEETING_START = 2;
    /**
     * ROLE_LIST, MEETING_DISCONNECT and KEY_USER_CUSTOMIZED_ROLES all equal 4. A single switch
     * cannot use two of them as case labels, because Java rejects duplicate case constants.
     */
    public static final int ROLE_LIST = 4;

    public static final int MEETING_DISCONNECT = 4; //掉线状态

    public static final int MEETING_CONNECT = 5; //上线状态、如果掉线后重连成功则需要改变掉线状态为在线状态

    // 会议类型，普通视频会和点名会
    public static final int MEETING_NORMAL = 1;
    /**
     * MEETING_RESTART equals MEETING_CONNECT (5), so a value is only read correctly when it is
     * known whether it holds a meeting type or a meeting status.
     */
    public static final int MEETING_RESTART = 5;

    public final static String INTENT_PARAM_CALL_ERR_TYPE = "errorType";

    public static final int RECORD_STARTED = 45;


}
