package com.norvedor.smarteducation.corner;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norvedor.smarteducation.util.BadgeUtil;
import com.norvedor.smarteducation.util.PreferenceUtils;

/** The app's bubble: one item was read, so the unread count on the icon goes down by one. */
public class DifferentNotifications {

	public static void hideBubble(Context context, Notification notification, int notificationId) {
		// Clamped at zero so that an extra call never stores a negative count: 3 becomes 2, 0
		// stays 0.
		int count = Math.max(PreferenceUtils.getPrefInt(context, "badgeCount", 0) - 1, 0);
		// Stored before the badge is drawn, so the next call starts from the lowered count.
		PreferenceUtils.setPrefInt(context, "badgeCount", count);
		BadgeUtil.applyBadgeCount(context, count);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);
	}
}
