/*
 * Lays out one equal-width tab per caption and keeps the menus in a matching list. Tapping a tab
 * closes any open popup and shows that tab's menu in a focusable, full-width popup dropped below
 * the row. Tapping the open tab again closes it. open holds the index of the shown menu, or -1. It
 * is reset both by onPressBack and when the popup closes any other way, such as a tap outside.
 */
package com.norvedor.smarteducation.widget.cascadingmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A row of filter tabs; tapping a tab opens its menu (a ViewLeft) below the row. */
public class ExpandTabView extends LinearLayout {
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> views = new ArrayList<View>();
	private PopupWindow popup;
	private int open = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** The tabs' captions and their menus, in the same order. */
	public void setValue(ArrayList<String> texts, ArrayList<View> menus, boolean showArrow) {
		removeAllViews();
		tabs.clear();
		views.clear();
		// Menus are looked up by tab position, so texts and menus must line up; a tab with no menu
		// at its index throws when tapped.
		views.addAll(menus);
		for (int i = 0; i < texts.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(showArrow ? texts.get(i) + " ▾" : texts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(Color.DKGRAY);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(0, pad, 0, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (open == index) {
						onPressBack();
					} else {
						show(index);
					}
				}
			});
			tabs.add(tab);
			// A width of 0 with weight 1 splits the row's width equally among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private void show(int index) {
		// Closes the previous popup first, so at most one menu shows at a time.
		onPressBack();
		View menu = views.get(index);
		// A view that still has a parent cannot become a popup's content, so detaching it lets the
		// same menu be reopened on each tap.
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resetting here means a tab whose menu was closed by an outside tap opens again
				// on its next tap, instead of being treated as open.
				open = -1;
			}
		});
		open = index;
		popup.showAsDropDown(this);
	}

	/** Closes an open menu; true when one was open. */
	public boolean onPressBack() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			open = -1;
			return true;
		}
		return false;
	}

	public void setTitle(String title, int position) {
		// Positions past the last tab are ignored. The arrow is always added, even when setValue
		// was called with showArrow false.
		if (position < tabs.size()) {
			tabs.get(position).setText(title + " ▾");
		}
	}
}
