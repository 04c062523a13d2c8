/*
 * Handles push broadcasts whose actions belong to cn.jpush.android, branching on the intent action
 * in onReceive. Registration, notification-opened, rich-push and connection events are only
 * logged, and custom messages are logged and then passed to processCustomMessage. A received
 * notification raises the launcher badge count, which is kept both in SharedPreferences and in the
 * static BadgeUtil.badgeCount. It then calls onNoticeRefresh on the last activity in AppLoader's
 * activity list, but only if that activity is one of nine listed types.
 */
package com.norvedor.smarteducation.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.ApprovalActivity;
import com.norvedor.smarteducation.activity.ApprovalListActivity;
import com.norvedor.smarteducation.activity.ChatActivity;
import com.norvedor.smarteducation.activity.HomeActivity;
import com.norvedor.smarteducation.activity.NoticeActivity;
import com.norvedor.smarteducation.activity.ReportActivity;
import com.norvedor.smarteducation.activity.ReportListActivity;
import com.norvedor.smarteducation.activity.TaskActivity;
import com.norvedor.smarteducation.activity.TaskListActivity;
import com.norvedor.smarteducation.util.BadgeUtil;
import com.norvedor.smarteducation.util.SharedPreferencesUtils;

import org.wlf.filedownloader.base.Log;

public class MyReceiver extends BroadcastReceiver {
	/**
	 * One tag is shared by every log line written from this receiver.
	 */
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception thrown in the body is caught and dropped, so a failure in one branch ends
		// handling for that broadcast without a crash.
		try {
			// getExtras can return null. In that case any later bundle lookup throws, and the
			// exception is absorbed by the catch below.
			Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));

			// The literal is on the left of equals, so an intent whose action is null simply
			// matches no branch instead of throwing.
			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				// The registration id is only logged here; it is not stored or sent anywhere.
				String regId = bundle
						.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
					.getAction())) {
				Log.d(TAG,
						"[MyReceiver] 接收到推送下来的自定义消息: "
								+ bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
					.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				// getInt returns 0 when the notification id extra is absent.
				int notifactionId = bundle
						.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

				// The count is reloaded from storage before each increment, so it survives process
				// restarts. For example, with 4 saved, the badge is set to 5 and 5 is written
				// back.
				BadgeUtil.badgeCount = SharedPreferencesUtils.getInteger(AppLoader.getInstance(),"badgeCount",0);
				BadgeUtil.badgeCount++;
				BadgeUtil.setBadgeCount(AppLoader.getInstance(),BadgeUtil.badgeCount,R.drawable.ic_launcher);
				// The refresh below inspects only the entry at index size() - 1. With an empty
				// activity list that lookup throws, which the outer catch absorbs after the badge
				// has already been updated.
				SharedPreferencesUtils.saveInteger(AppLoader.getInstance(),"badgeCount",BadgeUtil.badgeCount);

				// refresh the notices of the topmost activity
				if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof ChatActivity){
					((ChatActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof HomeActivity){
					((HomeActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof NoticeActivity){
					((NoticeActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof ApprovalActivity){
					((ApprovalActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof ApprovalListActivity){
					((ApprovalListActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof TaskActivity){
					((TaskActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof TaskListActivity){
					((TaskListActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof ReportActivity){
					((ReportActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}
				else  if( AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1) instanceof ReportListActivity){
					((ReportListActivity)AppLoader.getInstance().getActivities().get(AppLoader.getInstance().getActivities().size() - 1)).onNoticeRefresh();
				}

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
					.getAction())) {
				// Opening a notification is only logged; this receiver starts no activity for it.
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent
					.getAction())) {
				// The rich-push extra is logged and nothing else is done with it.
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
						+ bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent
					.getAction())) {
				// The connection state comes straight from the intent rather than the bundle, and
				// it defaults to false when missing.
				boolean connected = intent.getBooleanExtra(
						"cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction()
						+ " connected state change to " + connected);
			} else {
				// Any action not matched above is logged and otherwise ignored.
				Log.d(TAG, "[MyReceiver] Unhandled intent - "
						+ intent.getAction());
			}
		} catch (Exception e) {

		}
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {


	}
}
