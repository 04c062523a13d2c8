package com.norvedor.smarteducation.util;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon. Launchers that show counts listen for the
 * BADGE_COUNT_UPDATE broadcast; badgeCount keeps the last count that was shown.
 */
public class BadgeUtil {
	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
	public static int badgeCount;

	/** Shows count on the icon; iconRes names the launcher icon that carries it. */
	public static void setBadgeCount(Context context, int count, int iconRes) {
		// iconRes is not used; every count goes out through the broadcast.
		applyBadgeCount(context, count);
	}

	public static void applyBadgeCount(Context context, int count) {
		// A negative count is shown and stored as 0.
		badgeCount = Math.max(count, 0);
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class-name extra is left out when the package has no launcher activity.
		if (launch != null && launch.getComponent() != null) {
			intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		}
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context, int iconRes) {
		setBadgeCount(context, 0, iconRes);
	}
}
