/*
 * Shows a popup with two year/month wheel pairs, a start pair and an end pair, and reports the
 * chosen "yyyy-MM" strings when the confirm label is tapped. The constructor parses the initial
 * time, inflates the layout, wires cancel and confirm, then sets up the wheels. Each wheel pair
 * has its own scroll listener, which rebuilds its shared string field (birthday or endTime) once
 * scrolling stops. The confirm handler reads those two fields and passes them to the listener
 * registered through setOnTimeChangeListener.
 */
package com.norvedor.smarteducation.approval.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.widget.wheelview.OnNewTimeChange;
import com.norvedor.smarteducation.widget.wheelview.OnWheelScrollListener;
import com.norvedor.smarteducation.widget.wheelview.WheelView;
import com.norvedor.smarteducation.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

import org.wlf.filedownloader.base.Log;

public class DatePicker extends PopupWindow {
	private Context context;
	private LayoutInflater mInflater;
	private View dateView;
	private TextView mSure;
	private TextView mCancel;
	private WheelView year1View, year2View, month1View, month2View;
	private int curYear;
	/**
	 * Holds start year, start month, end year and end month, in that order; setStartTime fills
	 * both pairs from the same characters of startTime.
	 */
	private int[] timeInt;
	private String startTime;
	private String birthday, endTime;
	private TimeType showday;
	private OnNewTimeChange onTimeChange;

	public enum TimeType {
		MIN, HOUR, MOR, DAY, MONTH
	}

	public DatePicker(Context context, String startTime, TimeType showday) {
		this.context = context;
		this.startTime = startTime;
		this.showday = showday;
		setStartTime();
		initWindow();
	}

	/**
	 * startTime must have at least six leading digits, or substring or Integer.valueOf throws. For
	 * example, "201905" gives {2019, 5, 2019, 5}.
	 */
	private void setStartTime() {
		timeInt = new int[4];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[3] = Integer.valueOf(startTime.substring(4, 6));
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_date_new_picker, null);
		year1View = (WheelView) dateView.findViewById(R.id.year1);
		month1View = (WheelView) dateView.findViewById(R.id.month1);
		year2View = (WheelView) dateView.findViewById(R.id.year2);
		month2View = (WheelView) dateView.findViewById(R.id.month2);
		year1View.WheelViewColor();
		year2View.WheelViewColor();
		month1View.WheelViewColor();
		month2View.WheelViewColor();
		mCancel = (TextView) dateView.findViewById(R.id.tv_cancel);
		mSure = (TextView) dateView.findViewById(R.id.tv_sure);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback fires only when a listener is set and birthday is non-empty.
				// initWheel always assigns birthday, so after construction only the listener check
				// can skip the call.
				if (onTimeChange != null) {
					if (!TextUtils.isEmpty(birthday)) {
						onTimeChange.OnTimeChange(birthday, endTime);
					}
				}
			}
		});

		initWheel();
	}

	private void initWheel() {
		Calendar calendar = Calendar.getInstance();
		// The year wheels span ten years before to ten years after the current year. With a
		// current year of 2024, curYear is 2014 and the range is 2014 to 2034.
		curYear = calendar.get(Calendar.YEAR) - 10;
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context, curYear, curYear + 20);
		numericWheelAdapter1.setLabel("年");
		year1View.setViewAdapter(numericWheelAdapter1);
		year1View.setCyclic(true);
		year1View.addScrollingListener(scrollListener);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month1View.setViewAdapter(numericWheelAdapter2);
		month1View.setCyclic(true);
		month1View.addScrollingListener(scrollListener);
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, curYear, curYear + 20);
		numericWheelAdapter3.setLabel("年");
		year2View.setViewAdapter(numericWheelAdapter3);
		year2View.setCyclic(true);
		year2View.addScrollingListener(scrollEndListener);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(context, 1, 12, "%02d");
		numericWheelAdapter4.setLabel("月");
		month2View.setViewAdapter(numericWheelAdapter2);
		month2View.setCyclic(true);
		month2View.addScrollingListener(scrollEndListener);
		// Wheel indices are offsets from each adapter's minimum. With curYear 2014, the year 2019
		// maps to index 5, and month 5 maps to index 4 because months start at 1.
		year1View.setCurrentItem(timeInt[0] - curYear);
		month1View.setCurrentItem(timeInt[1] - 1);
		year2View.setCurrentItem(timeInt[2] - curYear);
		month2View.setCurrentItem(timeInt[3] - 1);

		setContentView(dateView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Gives the popup an opaque white background.
		ColorDrawable dw = new ColorDrawable(0xffffffff);  
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		// Computes the start and end strings once from the initial wheel positions, so confirming
		// without any scrolling still reports values. The month is zero-padded by hand: index 3
		// gives "2019-04", and index 10 gives "2019-11".
		birthday = (year1View.getCurrentItem() + curYear) + "-"
				+ (month1View.getCurrentItem() + 1 < 10 ? ("0" + (month1View.getCurrentItem() + 1)) : (month1View
						.getCurrentItem() + 1));
		endTime = (year2View.getCurrentItem() + curYear) + "-"
				+ (month2View.getCurrentItem() + 1 < 10 ? "0" + (month2View.getCurrentItem() + 1) : (month2View.getCurrentItem() + 1));
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initWheel registers it.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			Log.e("", wheel.toString());
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Reads both start wheels, not only the one that scrolled, so a change to either the
			// year or the month keeps birthday consistent.
			birthday = (year1View.getCurrentItem() + curYear) + "-"
					+ (month1View.getCurrentItem() + 1 < 10 ? ("0" + (month1View.getCurrentItem() + 1))
							: (month1View.getCurrentItem() + 1));

		}
	};
	OnWheelScrollListener scrollEndListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
			Log.e("", wheel.toString());
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Does the same for the end pair, reading both end wheels into endTime so that it
			// always matches their current positions.
			endTime = (year2View.getCurrentItem() + curYear) + "-"
					+ (month2View.getCurrentItem() + 1 < 10 ? ("0" + (month2View.getCurrentItem() + 1))
							: (month2View.getCurrentItem() + 1));
		}
	};

	/**
	 * Stores the receiver for the confirm callback, and a later call replaces it. Until one is
	 * set, tapping confirm has no effect.
	 */
	public void setOnTimeChangeListener(com.norvedor.smarteducation.widget.wheelview.OnNewTimeChange onTimeChange) {
		this.onTimeChange = onTimeChange;
	}
}
