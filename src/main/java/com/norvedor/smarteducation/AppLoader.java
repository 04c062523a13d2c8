package com.norvedor.smarteducation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.UserInfo;
import com.norvedor.smarteducation.db.ChatProvider;
import com.norvedor.smarteducation.util.BadgeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the logged-in user, the open screens and the UI state that screens share
 * through the static fields below.
 */
public class AppLoader extends Application {

	private static AppLoader instance;
	private static UserInfo mUserInfo;
	/**
	 * The lifecycle callbacks below fill and empty this list, so it holds exactly the activities
	 * created and not yet destroyed.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	/** The user is kept across restarts here, since the start screen skips the login while it is valid. */
	private static final String PREFS = "app_loader";
	private static final String KEY_USER = "user_info";

	// Filter state of the approval list (menu selections and their captions).
	public static int approval1, approval2, approval3;
	public static String approval_showText1 = "按来源", approval_showText2 = "按类型", approval_showText3 = "按状态";
	// Filter state of the task list.
	public static int task1, task2;
	public static String task_showText1 = "按来源", task_showText2 = "按状态";
	// Filter state of the appointment lists.
	public static int appointment1, appointment2, appointment3;
	public static String appointment_showText1 = "按来源", appointment_showText2 = "按类型", appointment_showText3 = "按状态";
	public static String appoint_showText1 = "按来源", appoint_showText2 = "按状态";
	public static String report_showText3 = "按状态";
	/** Id of the applicant of the approval or appointment being handled, "" when none. */
	public static String approve_sender_id = "";
	public static String isAdd = "no";
	/** Set after a document was submitted, so that the list reloads. */
	public static boolean isReLoad;
	/** The selected tab of the meeting list. */
	public static int meetingstatus;
	/** The contacts that the contact picker last loaded. */
	public static List<ContactsSqlBean.ContactsSqlEntity> contactBean;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, because the static getters below read instance.
		instance = this;
		// The forms' flow charts and the approval pictures are shown with ImageLoader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static AppLoader getInstance() {
		return instance;
	}

	public static Context getContext() {
		// Throws NullPointerException if called before onCreate has set instance.
		return instance.getApplicationContext();
	}

	/** The open screens, oldest first. */
	public List<Activity> getActivities() {
		return activities;
	}

	public static UserInfo getmUserInfo() {
		// Loaded lazily from the preferences on first use. Stays null while no user is stored, or
		// before onCreate.
		if (mUserInfo == null && instance != null) {
			String json = prefs().getString(KEY_USER, null);
			if (json != null) {
				mUserInfo = new Gson().fromJson(json, UserInfo.class);
			}
		}
		return mUserInfo;
	}

	public static void setmUserInfo(UserInfo userInfo) {
		// The memory copy and the stored copy change together, so a restart sees the same user.
		mUserInfo = userInfo;
		SharedPreferences.Editor editor = prefs().edit();
		if (userInfo == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, new Gson().toJson(userInfo));
		}
		// apply writes in the background. The memory copy is already current for readers in this
		// process.
		editor.apply();
	}

	private static SharedPreferences prefs() {
		// Needs onCreate to have run, because instance is null before that.
		return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Deletes the stored notification messages (the chat table). */
	public void clearDataBase() {
		getContentResolver().delete(ChatProvider.CONTENT_URI, null, null);
	}

	/** Log-out cleanup: forgets the user. */
	public void exitclear() {
		// Only the user is forgotten. The static filter fields and the chat table stay as they
		// are.
		setmUserInfo(null);
	}

	/** Shows the unread count on the launcher icon. */
	public static void setBadgeCount(int count) {
		BadgeUtil.setBadgeCount(instance, count, R.drawable.ic_launcher);
	}
}
