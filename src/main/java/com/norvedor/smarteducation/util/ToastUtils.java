package com.norvedor.smarteducation.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short messages at the bottom or in the middle of the screen. */
public class ToastUtils {

	/**
	 * Toast needs a thread with a Looper, so call this from the main thread.
	 */
	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * CENTER with zero offsets replaces the default bottom position.
	 */
	public static void showCenter(Context context, CharSequence text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** A message that tells of a success; center puts it in the middle of the screen. */
	public static void showSuccess(Context context, CharSequence text, boolean center) {
		if (center) {
			// The mark goes before the text: "done" shows as "✓ done".
			showCenter(context, "✓ " + text);
		} else {
			show(context, "✓ " + text);
		}
	}

	/** A message that tells of a failure; center puts it in the middle of the screen. */
	public static void showFailed(Context context, CharSequence text, boolean center) {
		if (center) {
			showCenter(context, "✗ " + text);
		} else {
			show(context, "✗ " + text);
		}
	}
}
