/*
 * Sets up process-wide state for the meeting SDK through two entry points: onCreate when Android
 * creates this Application, and the static initSdk when a host passes a context in. Both run the
 * same start-up sequence: command-line bean, log path, MainBusiness, crash reporting, paths,
 * emoji, environment list, broadcast preprocessor, error codes and a call-state listener. Static
 * fields hold the shared context, parameter cache, login data, database manager and environment
 * list behind static getters. initSdk does nothing once mAppContext is set, so it runs at most
 * once and never after onCreate.
 */
package com.cydelix;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.path.PathUtil;
import com.cydelix.db.DatabaseManager;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.net.http.HttpErrorCode;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.SDKConfig;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.bean.EnvBean;
import com.cydelix.tangmeeting.chat.emoji.EmojiManager;
import com.cydelix.tangmeeting.util.CLogCatConfig;
import com.cydelix.tangmeeting.util.CrashHandler;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 具体功能:应用的Application类，启动应用，首先创建的该实例<br/>
 */

public class TangSdkApp extends Application {
    private static final String TAG = TangSdkApp.class.getSimpleName();

    public static Map<String, Long> timeMap;

    /**
     * The static pair is filled by initPhoneStateListenerForSdk on the initSdk path, and the
     * instance pair by initPhoneStateListener on the onCreate path; each holds the manager and the
     * listener it registered.
     */
    private static TelephonyManager telephonyManagerSdk;
    private static PhoneStateListener phoneStateListenerSdk;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Reads the flag from SharedUtils with false as the default, through getAppContext, so it
     * depends on onCreate or initSdk having stored the context first.
     */
    public static boolean isShowNetworkTip() {
        return (boolean) SharedUtils.get(getAppContext(), "showNetworkTip", false);
    }

    /**
     * 获取应用全局上下文实例
     */
    private static Context mAppContext = null;
    /**
     * Created while the Application is constructed, which Android does on the main thread, so the
     * no-argument Handler binds to the main Looper.
     */
    private Handler handler = new Handler();
    private static DatabaseManager dbManager = null;// 全局数据库对象
    /**
     * Created when the class loads, so getGlobalParams normally returns it without taking the
     * lock; clearUserCache removes only the user keys from it.
     */
    private static ContentValues paramCache = new ContentValues();// 全局参数缓存对象
    /**
     * Filled by setLoginData or loaded from the database on demand by getLoginData; null means not
     * loaded yet.
     */
    private static LoginResp mLoginData = null;// 登录用户信息
    private static CmdlineBean mCmdLine = null;
    private static boolean isDebugMode = true;
    private static SdkBroadcastPreProcess mSdkPreProcess = new SdkBroadcastPreProcess();

    /**
     * Rebuilt from scratch by every initEnvBeanList call; the position of each entry is the value
     * stored under the envs preference.
     */
    private static List<EnvBean> envBeanList;

    /**
     * 初始化SDK相关参数
     */
    public static void initSdk(Context context) {
        // The null check on mAppContext makes a second call, or a call after onCreate, a no-op.
        // Unlike onCreate, the given context is stored as passed rather than through
        // getApplicationContext.
        if (context != null && mAppContext == null) {
            mCmdLine = new CmdlineBean();
            mAppContext = context;
            String logPath = CLogCatConfig.getExternalRootDir() + "log";
            MainBusiness.getInstance().init(mAppContext, logPath, isDebugMode);
            initBugly();
            PathUtil.getInstance().init(context);
            EmojiManager.getInstance().loadEmojiPackage(mAppContext);
            initEnvBeanList();

            mSdkPreProcess.start();

            // 初始化错误码
            HttpErrorCode.init(mAppContext);

            // initPhoneStateListenerForSdk reads the static mAppContext, so it must stay after the
            // assignment above; moved earlier it would dereference null.
            initPhoneStateListenerForSdk();

            LogUtil.i(TAG, "i---> android.os.Build.MANUFACTURER :" + Build.MANUFACTURER
                    + ", model:" + Build.MODEL
                    + ", sdk:" + Build.VERSION.SDK_INT);
            LogUtil.i(TAG, "tangphone version:" + SDKConfig.SDK_VERSION);

            // Writes true on every initSdk that gets past the guard, overwriting any value saved
            // earlier, whereas onCreate writes it only when none is stored.
            SharedUtils.put(context, "showNetworkTip", true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        mCmdLine = new CmdlineBean();

        // Assigned unconditionally, so a context stored earlier by initSdk is replaced, and any
        // later initSdk call sees a non-null context and returns at once.
        mAppContext = getApplicationContext();
        String logPath = CLogCatConfig.getExternalRootDir() + "log";
        MainBusiness.getInstance().init(mAppContext, logPath, isDebugMode);
        initBugly();
        PathUtil.getInstance().init(mAppContext);
        EmojiManager.getInstance().loadEmojiPackage(mAppContext);
        initEnvBeanList();

        mSdkPreProcess.start();

        // 初始化错误码
        HttpErrorCode.init(mAppContext);

        initPhoneStateListener();

        LogUtil.i(TAG, "i---> android.os.Build.MANUFACTURER :" + Build.MANUFACTURER
                + ", model:" + Build.MODEL
                + ", sdk:" + Build.VERSION.SDK_INT);
        LogUtil.i(TAG, "tangphone version:" + SDKConfig.SDK_VERSION);

        // Stores true only when no value was read, so a false value the user saved is kept across
        // restarts.
        // A null default, so that a missing value reads as null (new Boolean(null) is false).
        Boolean showNetworkTip = (Boolean) SharedUtils.get(this, "showNetworkTip", null);
        if (null == showNetworkTip) {
            SharedUtils.put(this, "showNetworkTip", true);
        }
    }

    /**
     * 初始化App监听手机电话
     */
    private void initPhoneStateListener() {
        // LISTEN_CALL_STATE makes the telephony service call
        // QsPhoneStateListener.onCallStateChanged, which turns each state change into a package
        // broadcast.
        telephonyManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new QsPhoneStateListener();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Public and static so initSdk can use it; it requires mAppContext to be set. Each call
     * replaces the static manager and listener with new ones and registers the new listener.
     */
    public static void initPhoneStateListenerForSdk() {
        telephonyManagerSdk = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListenerSdk = new QsPhoneStateListener();
        telephonyManagerSdk.listen(phoneStateListenerSdk, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * The crash handler is set up before CrashReport.initCrashReport; the last argument false
     * turns off the library's debug mode.
     */
    private static void initBugly() {
        String buglyAppId = "YOUR_BUGLY_APP_ID";
        CrashHandler.getInstance().init(mAppContext);
        CrashReport.initCrashReport(mAppContext, buglyAppId, false);
    }

    @Override
    public void onTerminate() {
        // Stops the preprocessor started at start-up; Android calls onTerminate only in emulated
        // environments, so on devices this may never run.
        mSdkPreProcess.stop();
        super.onTerminate();
    }

    /**
     * 获取全局应用程序上下文对象
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * 获取应用主UI线程上的handler对象
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 获取全局参数缓存对象，采用线程锁的方式避免空问题
     */
    public static ContentValues getGlobalParams() {
        // Double-checked creation that locks on the app context object, so this branch needs
        // mAppContext to be non-null; once paramCache exists, the lock is never taken.
        if (paramCache == null) {
            synchronized (mAppContext) {
                if (paramCache == null) {
                    Log.w(TAG, "getGlobalParams->param cache is null, will create a new one");
                    paramCache = new ContentValues();
                }
            }
        }

        return paramCache;
    }

    /**
     * 清理应用缓存
     */
    public void clearCache() {
        Log.i(TAG, "clearCache->");
        System.gc();
    }

    /**
     * 清理数据缓存
     */
    public void clearDataCache() {
    }

    /**
     * 清理用户缓存
     */
    public void clearUserCache() {
        Log.i(TAG, "clearUserCache");
        long startTime = System.currentTimeMillis();

        // clearDataCache has an empty body in this class, so the work done here is removing the
        // user keys below.
        clearDataCache();

        // 清除参数哈希表
        if (paramCache != null) {
            // Only these four user keys are removed; all other global parameters stay in the
            // cache.
            paramCache.remove("global_user_dbname");
            paramCache.remove("global_user_key");
            paramCache.remove("global_user_prefname");
            paramCache.remove("global_user_logintime");
        }

        long useTime = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, "clearUserCache->use time: %dms", useTime);
    }

    @Override
    public void onLowMemory() {
        Log.w(TAG, "onLowMemory-> will clear memory cache...");
        clearCache();
        super.onLowMemory();
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize");
        clearUserCache();
        super.finalize();
    }

    /**
     * 获取数据库管理对象
     */
    public static DatabaseManager getDbManager() {
        // The first call builds the manager from mAppContext, so the context must already be set;
        // later calls return the same instance.
        if (dbManager == null) {
            dbManager = new DatabaseManager(mAppContext);
        }

        return dbManager;
    }

    /**
     * 获取登录用户信息
     */
    public LoginResp getLoginData() {
        // On a cache miss, reads the saved login user id, loads that row through DaoLoginData and
        // converts it. If no row exists, the method returns null and tries the database again on
        // the next call.
        if (mLoginData == null) {
            int userid = SpfUtil.getInstance(mAppContext).getLoginUserId();
            BeanLoginData dbLoginData = DaoLoginData.getInstance(mAppContext).getLoginDataByUserId(userid);
            if (dbLoginData != null) {
                mLoginData = dbLoginData.toLoginData();
            }
        }

        return mLoginData;
    }

    public static CmdlineBean getmCmdLine() {
        return mCmdLine;
    }

    /**
     * 设置登录用户信息
     */
    public static void setLoginData(LoginResp data) {
        // Passing null clears the cache, so the next getLoginData reloads from the database.
        mLoginData = data;
    }

    private static void initEnvBeanList() {
        // Fifteen entries in a fixed order. The saved envs preference is an index into this list,
        // so reordering or inserting entries changes which server a stored index points to.
        envBeanList = new ArrayList<>();
        envBeanList.add(new EnvBean("", "线上", "https://uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformmb", "Beta", "https://uniformmb.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(
                new EnvBean("uniformq", "线下D单套部署", "https://uniformq.confhost.example/rest/",
                        "https://meetnowq.confhost.example/fileshare"));
        envBeanList.add(
                new EnvBean("uniformm", "线下多套部署", "https://uniformm.confhost.example/rest/",
                        "https://meetnowm.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformp", "37环境", "https://uniformp.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformn", "38环境", "https://uniformn.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformdev", "整合版开发环境", "https://uniformdev.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformlab", "MAX39环境", "https://uniformlab.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformc", "线下C单套部署", "https://uniformc.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("uniformsz", "uniformsz", "https://uniformsz.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("testa-uniform", "苏州A环境", "https://testa-uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("testb-uniform", "苏州B环境", "https://testb-uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("testd-uniform", "苏州D环境", "https://testd-uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("easy-uniform", "苏州EASY环境", "https://easy-uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        envBeanList.add(new EnvBean("fox-uniform", "苏州FOX环境", "https://fox-uniform.confhost.example/rest/",
                "https://meetnow.confhost.example/fileshare"));
        // The default 0 picks the first entry. For example, a stored 2 writes the third entry's
        // url under key_base_url; a stored 15 or more leaves key_base_url as it was.
        int env = (int) SharedUtils.get(mAppContext, "envs", 0);
        if (env < envBeanList.size()) {
            SharedUtils.put(TangSdkApp.getAppContext(), "key_base_url",
                    envBeanList.get(env).url);
            Log.i("TAG URL", envBeanList.get(env).url);
        }
    }

    public List<EnvBean> getEnvBeanList() {
        return envBeanList;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * Used by both registration paths. Each call-state change becomes a broadcast with action
     * phoneState, carrying the int state under extra phoneState and the number under phoneNum;
     * setPackage limits delivery to receivers in this app.
     */
    static class QsPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Intent intent = new Intent("phoneState");
            intent.setPackage(mAppContext.getPackageName());
            intent.putExtra("phoneState", state);
            intent.putExtra("phoneNum", incomingNumber);
            mAppContext.sendBroadcast(intent);
        }
    }
}
