/*
 * Shows a dialog of NumberPickers for year, month, day, hour and minute. Which pickers are visible
 * follows the setters, which must be called before show. show sets the starting values from the
 * date text, kept within [begin, end]. The "确定" button builds a Calendar from the picked values,
 * clamps it to the range again and passes the millisecond timestamp to the callback.
 */
package com.norvedor.smarteducation.util.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog that picks a day (and, when asked, a time) between a first and a last moment, and
 * hands the chosen moment to the callback as a timestamp.
 */
public class CustomDatePicker {

	public interface Callback {
		void onTimeSelected(long timestamp);
	}

	private final Context context;
	private final Callback callback;
	private final long begin, end;
	/**
	 * By default the dialog can be cancelled, the wheels wrap, the day is picked and the time is
	 * not.
	 */
	private boolean cancelable = true, preciseTime, scrollLoop = true, dayPrecise = true;
	private Dialog dialog;
	private NumberPicker year, month, day, hour, minute;

	public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
		this.context = context;
		this.callback = callback;
		this.begin = beginTimestamp;
		this.end = endTimestamp;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/** Whether hours and minutes are picked too. */
	public void setCanShowPreciseTime(boolean canShowPreciseTime) {
		this.preciseTime = canShowPreciseTime;
	}

	public void setScrollLoop(boolean canLoop) {
		this.scrollLoop = canLoop;
	}

	public void setCanShowAnim(boolean canShowAnim) {
	}

	/** Whether the day is picked; without it the first of the month is meant. */
	public void setDayPreciseTime(boolean dayPrecise) {
		this.dayPrecise = dayPrecise;
	}

	/**
	 * The start value is clamped into [min, max]. Hidden pickers are still built, so the fields
	 * are never null when "确定" reads them.
	 */
	private NumberPicker picker(LinearLayout row, int min, int max, int value, boolean shown) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setValue(Math.max(min, Math.min(max, value)));
		p.setWrapSelectorWheel(scrollLoop);
		p.setVisibility(shown ? View.VISIBLE : View.GONE);
		row.addView(p);
		return p;
	}

	/** Shows the picker at dateStr ("yyyy-MM[-dd][ HH:mm]"), kept within the range. */
	public void show(String dateStr) {
		Calendar c = Calendar.getInstance();
		// dateStr must not be null; which format is read depends on preciseTime.
		long t = DateFormatUtils.str2Long(dateStr, preciseTime);
		// Text that can't be read gives 0 and starts the pickers at end. Any other time is
		// clamped, so a date before begin starts at begin.
		c.setTimeInMillis(Math.max(begin, Math.min(end, t == 0 ? end : t)));
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(begin);
		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(end);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		// Years run from the year of begin to the year of end. Months and days are not limited by
		// the range; the final clamp handles that.
		year = picker(row, first.get(Calendar.YEAR), last.get(Calendar.YEAR), c.get(Calendar.YEAR), true);
		month = picker(row, 1, 12, c.get(Calendar.MONTH) + 1, true);
		day = picker(row, 1, 31, c.get(Calendar.DAY_OF_MONTH), dayPrecise);
		hour = picker(row, 0, 23, c.get(Calendar.HOUR_OF_DAY), preciseTime);
		minute = picker(row, 0, 59, c.get(Calendar.MINUTE), preciseTime);
		layout.addView(row);
		Button ok = new Button(context);
		ok.setText("确定");
		layout.addView(ok);
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				// Clearing zeroes every field, so the hour, minute, seconds and milliseconds are 0
				// unless set below.
				picked.clear();
				picked.set(year.getValue(), month.getValue() - 1, 1);
				// For example, February 2023 has 28 days, so a picked 31 becomes 28 instead of
				// rolling over into March.
				int days = picked.getActualMaximum(Calendar.DAY_OF_MONTH);
				picked.set(Calendar.DAY_OF_MONTH, dayPrecise ? Math.min(day.getValue(), days) : 1);
				if (preciseTime) {
					picked.set(Calendar.HOUR_OF_DAY, hour.getValue());
					picked.set(Calendar.MINUTE, minute.getValue());
				}
				// A moment picked outside [begin, end] is pulled to the nearer end of the range.
				long time = Math.max(begin, Math.min(end, picked.getTimeInMillis()));
				dialog.dismiss();
				callback.onTimeSelected(time);
			}
		});
		dialog.show();
	}

	/**
	 * Closes a dialog that is still showing, so it does not outlive its screen.
	 */
	public void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
