/*
 * Wraps the support library's local broadcast manager, so the push screens register and unregister
 * receivers through one type; every call is passed on unchanged.
 */
package com.norvedor.smarteducation.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** Broadcasts within the app, for the push messages: the support library's local broadcasts. */
public class LocalBroadcastManager {

	private final android.support.v4.content.LocalBroadcastManager manager;

	private LocalBroadcastManager(Context context) {
		manager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
	}

	/**
	 * Each call makes a new wrapper, but all wrappers forward to the support library's one shared
	 * manager, so receivers are shared across them.
	 */
	public static LocalBroadcastManager getInstance(Context context) {
		return new LocalBroadcastManager(context);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		manager.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		manager.unregisterReceiver(receiver);
	}
}
