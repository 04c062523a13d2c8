/*
 * Builds a popup with a cancel/confirm bar over a row of wheels for year, month, day, hour, minute
 * and half-day, and shows only the wheels the TimeType needs. The constructor reads the start
 * time's digits to set each wheel. The year wheel runs from ten years before the current year to
 * twenty years after it. Confirm calls getTime, which turns the wheels' indices back into numbers
 * and formats them, and passes the text to the listener; cancel only dismisses.
 */
package com.norvedor.smarteducation.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * A popup of wheels that picks a time, starting at a time "yyyyMMddHHmmss". "确定" hands the
 * picked time to the OnTimeChange listener, written by the TimeType: MIN "yyyy-MM-dd HH:mm",
 * HOUR "yyyy-MM-dd HH:00", MOR "yyyy-MM-dd上午" or "下午", DAY "yyyy-MM-dd", MONTH "yyyy-MM".
 */
public class DatePickerPopWindow extends PopupWindow {

	public enum TimeType {
		MIN, HOUR, MOR, DAY, MONTH
	}

	private final Context context;
	private final TimeType type;
	/**
	 * The year at index 0 of the year wheel; getTime adds the wheel's index back to it.
	 */
	private final int firstYear;
	private WheelView year, month, day, hour, minute, noon;
	private OnTimeChange onTimeChange;

	public DatePickerPopWindow(Context context, String startTime, TimeType type) {
		this.context = context;
		this.type = type;
		// startTime needs at least twelve digits (year through minute); a shorter or non-numeric
		// string throws here or on the lines below.
		int y = Integer.parseInt(startTime.substring(0, 4));
		firstYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		TextView cancel = button(R.id.tv_cancel, "取消", Gravity.LEFT);
		TextView sure = button(R.id.tv_sure, "确定", Gravity.RIGHT);
		bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
		bar.addView(sure, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		// The year wheel is cyclic, so a start year outside its range wraps around. For example,
		// with firstYear F, a start year of F+6 sets index 6.
		year = wheel(wheels, firstYear, firstYear + 30, "年", y - firstYear, true);
		month = wheel(wheels, 1, 12, "月", Integer.parseInt(startTime.substring(4, 6)) - 1, true);
		// The day wheel always offers 31 days; getTime cuts the day to the month's length.
		day = wheel(wheels, 1, 31, "日", Integer.parseInt(startTime.substring(6, 8)) - 1, type != TimeType.MONTH);
		int h = Integer.parseInt(startTime.substring(8, 10));
		hour = wheel(wheels, 0, 23, "时", h, type == TimeType.MIN || type == TimeType.HOUR);
		minute = wheel(wheels, 0, 59, "分", Integer.parseInt(startTime.substring(10, 12)), type == TimeType.MIN);
		// The half-day wheel gets its own adapter, whose text replaces the numbers 0 and 1 with
		// the two half-day labels. Its index comes from the start hour: hours before 12 select the
		// first label.
		noon = new WheelView(context);
		noon.setViewAdapter(new NumericWheelAdapter(context, 0, 1) {
			@Override
			public String getItemText(int index) {
				return index == 0 ? "上午" : "下午";
			}
		});
		noon.setCurrentItem(h < 12 ? 0 : 1);
		noon.setVisibility(type == TimeType.MOR ? View.VISIBLE : View.GONE);
		wheels.addView(noon, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(wheels);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm leaves the popup open; in this class only the cancel button calls
				// dismiss.
				if (onTimeChange != null) {
					onTimeChange.OnTimeChange(getTime());
				}
			}
		});
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
	}

	private TextView button(int id, String text, int gravity) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setGravity(gravity);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextColor(0xff25a9e9);
		return tv;
	}

	/**
	 * Every numeric wheel is cyclic, zero-padded to two digits and styled with the picker colours.
	 * current is an index counted from min, so callers subtract 1 for months and days. Cyclic is
	 * set before setCurrentItem because that call wraps or clamps according to it.
	 */
	private WheelView wheel(LinearLayout parent, int min, int max, String label, int current, boolean shown) {
		WheelView w = new WheelView(context);
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max, "%02d");
		adapter.setLabel(label);
		w.setViewAdapter(adapter);
		w.setCyclic(true);
		w.WheelViewColor();
		w.setCurrentItem(current);
		w.setVisibility(shown ? View.VISIBLE : View.GONE);
		parent.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
		return w;
	}

	/** The picked time in this window's TimeType; a day past the month's end becomes its last day. */
	public String getTime() {
		int y = firstYear + year.getCurrentItem();
		int m = month.getCurrentItem() + 1;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, 1);
		// Example: month index 1 gives February; a day index of 30 (day 31) in a 28-day February
		// makes d 28.
		int d = Math.min(day.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		// A fixed locale keeps the digits ASCII whatever the device's locale.
		String date = String.format(Locale.CHINA, "%04d-%02d-%02d", y, m, d);
		switch (type) {
		case MIN:
			return date + String.format(Locale.CHINA, " %02d:%02d", hour.getCurrentItem(), minute.getCurrentItem());
		case HOUR:
			return date + String.format(Locale.CHINA, " %02d:00", hour.getCurrentItem());
		case MOR:
			// MOR reads only the half-day wheel, not the hour wheel, which is hidden for this
			// type.
			return date + (noon.getCurrentItem() == 0 ? "上午" : "下午");
		case MONTH:
			return String.format(Locale.CHINA, "%04d-%02d", y, m);
		default:
			return date;
		}
	}

	public void setOnTimeChangeListener(OnTimeChange onTimeChange) {
		this.onTimeChange = onTimeChange;
	}
}
