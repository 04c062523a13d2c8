package com.norvedor.smarteducation.util;

import android.content.Context;

/** Integer settings in the "share_data" preferences (the unread badge count among them). */
public class PreferenceUtils {

	public static int getPrefInt(Context context, String key, int defValue) {
		// Uses the same "share_data" file as SPUtils.
		return SPUtils.sp(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		// apply() writes to disk in the background; the new value can be read at once.
		SPUtils.sp(context).edit().putInt(key, value).apply();
	}
}
