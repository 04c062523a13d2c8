/*
 * Builds bottom confirm popups in code: a message, a "确定" button and a "取消" button, with the
 * screen behind dimmed while one is open. build makes the window and wires its buttons. The
 * instance show turns the two buttons into handler messages and keeps the window so that dismiss()
 * can close it later. The static show closes the activity on "确定" and only closes the popup on
 * "取消".
 */
package com.norvedor.smarteducation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Confirm popups at the bottom of a screen. The instance one reports to a handler: what 6002 with
 * the given object on "确定", 6004 on "取消". The static one asks before leaving a form unsaved.
 */
public class PopupWindowUtil {
	private final Activity activity;
	/**
	 * Holds only the window from the latest instance show; each call replaces it, and dismiss()
	 * acts on that one.
	 */
	private PopupWindow popupWindow;

	public PopupWindowUtil(Activity activity) {
		this.activity = activity;
	}

	public PopupWindowUtil(Activity activity, int parentId) {
		this(activity);
	}

	public void show(Activity context, int parentId, final Handler handler, String message, final Object obj) {
		popupWindow = build(context, message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message goes out before the window closes, and closing it runs the dismiss
				// listener that undims the screen.
				handler.obtainMessage(6002, obj).sendToTarget();
				dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is not closed here; the "取消" wrapper made in build closes it after
				// this runs.
				handler.obtainMessage(6004).sendToTarget();
			}
		});
		// parentId must name a view in the activity's layout; the popup is laid at the bottom of
		// that view's window.
		popupWindow.showAtLocation((View) context.findViewById(parentId), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/** "未保存数据，是否退出?": "确定" closes the screen. */
	public static void show(Context context, int parentId) {
		final Activity activity = (Activity) context;
		// A one-element array lets the listeners, which are built before build returns, reach the
		// window once it is assigned.
		final PopupWindow[] window = new PopupWindow[1];
		window[0] = build(activity, "未保存数据，是否退出?", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window[0].dismiss();
				activity.finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window[0].dismiss();
			}
		});
		window[0].showAtLocation((View) activity.findViewById(parentId), Gravity.BOTTOM, 0, 0);
	}

	private static PopupWindow build(final Activity activity, String message, View.OnClickListener ok,
			final View.OnClickListener cancel) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = DensityUtils.dp2px(activity, 12);
		layout.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(activity);
		text.setText(message);
		text.setGravity(Gravity.CENTER);
		text.setPadding(pad, pad, pad, pad);
		layout.addView(text);
		Button sure = new Button(activity);
		sure.setText("确定");
		sure.setOnClickListener(ok);
		layout.addView(sure);
		Button no = new Button(activity);
		no.setText("取消");
		layout.addView(no);
		// The last argument makes the window focusable, so it takes key and touch input while it
		// is open.
		final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The caller's cancel action runs first and the window closes afterwards, so each "取消"
		// ends with the popup closed.
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel.onClick(v);
				window.dismiss();
			}
		});
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The screen dims as soon as the popup is built, before it is shown; the dismiss listener
		// below sets the alpha back to 1.
		setBackground(activity);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground(activity);
			}
		});
		return window;
	}

	/** Dims the screen behind a popup. */
	public static void setBackground(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
	}

	public static void restoreBackground(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
}
