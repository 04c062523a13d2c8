/*
 * Checks a list of permissions and, only for the missing ones, starts PermissionActivity with the
 * title, message, items and styles as extras. The calls chain: create, then the setters, then
 * checkMutiPermission. The callback waits in a static field for the activity's outcome; when
 * nothing is missing, onFinish runs at once.
 */
package com.norvedor.smarteducation.util.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for permissions: when some are missing, PermissionActivity first explains them (title, msg,
 * the items) and then asks the system; the callback hears the answer.
 */
public class HiPermission {
	/**
	 * Each call that finds missing permissions replaces this field, so only the latest request's
	 * callback is held.
	 */
	static PermissionCallback sCallback;

	private final Context context;
	private String title, msg;
	/**
	 * Starts empty, so when no permissions are set onFinish runs at once.
	 */
	private List<PermissionItem> items = new ArrayList<PermissionItem>();
	private int animStyle, style;

	private HiPermission(Context context) {
		this.context = context;
	}

	public static HiPermission create(Context context) {
		return new HiPermission(context);
	}

	public HiPermission title(String title) {
		this.title = title;
		return this;
	}

	public HiPermission msg(String msg) {
		this.msg = msg;
		return this;
	}

	public HiPermission permissions(List<PermissionItem> items) {
		this.items = items;
		return this;
	}

	public HiPermission animStyle(int animStyle) {
		this.animStyle = animStyle;
		return this;
	}

	public HiPermission style(int style) {
		this.style = style;
		return this;
	}

	public void checkMutiPermission(PermissionCallback callback) {
		ArrayList<PermissionItem> missing = new ArrayList<PermissionItem>();
		for (PermissionItem item : items) {
			if (ContextCompat.checkSelfPermission(context, item.Permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(item);
			}
		}
		// When everything is already granted, no activity starts and onFinish runs at once.
		if (missing.isEmpty()) {
			callback.onFinish();
			return;
		}
		sCallback = callback;
		Intent intent = new Intent(context, PermissionActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		// Only the missing items are passed, as a Serializable ArrayList, so each PermissionItem
		// must be serializable.
		intent.putExtra("items", missing);
		intent.putExtra("anim", animStyle);
		intent.putExtra("style", style);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
