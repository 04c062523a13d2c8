/*
 * Collects entries with add and builds a fresh white list of rows on each show, with each row's
 * icon left of its title. The list sits in a focusable PopupWindow of fixed width, dropped under
 * the anchor. Tapping a row closes the window and then passes that row's MenuItem to the listener.
 * The window field holds the last popup shown, and that is the one dismiss closes.
 */
package com.norvedor.smarteducation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.smarteducation.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/** A drop-down menu of icon-and-text entries under a title bar button. */
public class PopupMenu {

	public interface OnItemSelectedListener {
		void onItemSelected(MenuItem item);
	}

	private final Context context;
	private final int widthPx;
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private OnItemSelectedListener listener;
	private PopupWindow window;

	/** widthDp: the menu's width in dp. */
	public PopupMenu(Context context, Activity activity, int widthDp) {
		this.context = context;
		// The width is fixed at construction: at density 3.0, a width of 120 dp becomes 360 px.
		this.widthPx = DensityUtils.dp2px(context, widthDp);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void add(int itemId, int titleRes, int iconRes) {
		items.add(new MenuItem(itemId, titleRes, iconRes));
	}

	/** Shows the menu under anchor, moved by x and y dp. */
	public void show(View anchor, int x, int y) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int pad = DensityUtils.dp2px(context, 12);
		// Rows appear in the order they were added, and entries added after a show appear only at
		// the next show.
		for (final MenuItem item : items) {
			TextView text = new TextView(context);
			text.setText(item.getTitleRes());
			text.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
			text.setCompoundDrawablePadding(pad);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(pad, pad, pad, pad);
			text.setTextColor(Color.DKGRAY);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// window is assigned below before the popup appears, so it is already set by
					// the time any row is tapped.
					window.dismiss();
					if (listener != null) {
						listener.onItemSelected(item);
					}
				}
			});
			layout.addView(text);
		}
		// The true argument makes the popup focusable, and together with the background and
		// outside touch it lets a tap outside close the menu.
		window = new PopupWindow(layout, widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		// x and y are converted from dp here, so show(anchor, 0, 4) drops the menu 4 dp lower than
		// its usual spot below the anchor.
		window.showAsDropDown(anchor, DensityUtils.dp2px(context, x), DensityUtils.dp2px(context, y));
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
		}
	}
}
