package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/** Screen measures. */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Height of the status bar, from the window's visible frame. */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// This equals the status bar's height only when the window's visible frame starts just
		// below it.
		return frame.top;
	}
}
