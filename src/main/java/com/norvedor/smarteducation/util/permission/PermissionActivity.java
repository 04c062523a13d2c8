/*
 * Shows one dialog listing the permissions it was started with. On 确定 it asks the system for all
 * of them at once, and the outcome goes to the static HiPermission.sCallback. Both exits take the
 * callback, clear the static field and finish before calling it, so each start reports to the
 * callback at most once. The intent must carry items and may carry msg, title, style and anim.
 */
package com.norvedor.smarteducation.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/** HiPermission's screen: explains the missing permissions, asks for them and reports back. */
public class PermissionActivity extends Activity {
	/**
	 * Only one request is ever made, so the request code is not checked in the result.
	 */
	private static final int REQUEST = 1;
	private List<PermissionItem> items;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = (List<PermissionItem>) getIntent().getSerializableExtra("items");
		StringBuilder text = new StringBuilder(String.valueOf(getIntent().getStringExtra("msg")));
		// Each permission's display name goes on its own bulleted line under the message.
		for (PermissionItem item : items) {
			text.append("\n· ").append(item.PermissionName);
		}
		int style = getIntent().getIntExtra("style", 0);
		// Style 0 means the default theme; any other value is used as a dialog theme resource. The
		// dialog is not cancelable, so back or an outside tap can't close it without a choice.
		AlertDialog dialog = (style == 0 ? new AlertDialog.Builder(this) : new AlertDialog.Builder(this, style))
				.setTitle(getIntent().getStringExtra("title")).setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String[] names = new String[items.size()];
						for (int i = 0; i < names.length; i++) {
							names[i] = items.get(i).Permission;
						}
						ActivityCompat.requestPermissions(PermissionActivity.this, names, REQUEST);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						close();
					}
				}).setCancelable(false).create();
		int anim = getIntent().getIntExtra("anim", 0);
		if (anim != 0) {
			// anim is a window animation style resource; 0 keeps the default animation.
			dialog.getWindow().setWindowAnimations(anim);
		}
		dialog.show();
	}

	private void close() {
		// The callback is taken and the static field cleared before finishing, so nothing reports
		// to it a second time.
		PermissionCallback callback = HiPermission.sCallback;
		HiPermission.sCallback = null;
		finish();
		if (callback != null) {
			callback.onClose();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback = HiPermission.sCallback;
		HiPermission.sCallback = null;
		finish();
		if (callback == null) {
			return;
		}
		// all can start true only when every asked permission has a result. An empty result, as on
		// an interrupted request, counts as not all granted.
		boolean all = grantResults.length > 0 && grantResults.length == permissions.length;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				// Each grant or denial is reported with its index in the request.
				callback.onGuarantee(permissions[i], i);
			} else {
				all = false;
				callback.onDeny(permissions[i], i);
			}
		}
		// onFinish runs only when everything is granted; otherwise onClose follows the
		// per-permission reports.
		if (all) {
			callback.onFinish();
		} else {
			callback.onClose();
		}
	}
}
