package com.norvedor.smarteducation.log;

import android.util.Log;

/**
 * The app's log, written to Android's log under one tag.
 */
public class Logger {

	/**
	 * One tag, so filtering logcat by it shows every line the app logs.
	 */
	private static final String TAG = "smarteducation";
	private static final Logger LOGGER = new Logger();

	public static Logger getLogger() {
		return LOGGER;
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void i(String msg) {
		Log.i(TAG, msg);
	}

	public void e(String msg) {
		Log.e(TAG, msg);
	}
}
