/*
 * Saves and reads strings and ints in the preferences file opened by SPUtils.sp, so a value saved
 * here can be read back through SPUtils.get with a default of the same type.
 */
package com.norvedor.smarteducation.util;

import android.content.Context;

/** Typed access to the same "share_data" preferences that SPUtils uses. */
public class SharedPreferencesUtils {

	/**
	 * apply writes in the background; the value can be read back right away.
	 */
	public static void saveString(Context context, String key, String value) {
		SPUtils.sp(context).edit().putString(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return SPUtils.sp(context).getString(key, defValue);
	}

	public static void saveInteger(Context context, String key, int value) {
		SPUtils.sp(context).edit().putInt(key, value).apply();
	}

	public static int getInteger(Context context, String key, int defValue) {
		return SPUtils.sp(context).getInt(key, defValue);
	}
}
