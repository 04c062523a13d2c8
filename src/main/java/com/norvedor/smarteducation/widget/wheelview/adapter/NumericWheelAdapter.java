/*
 * Maps a wheel index to the number minValue + index and writes it with the optional format string,
 * followed by the label; a null label is stored as empty. The count includes both ends, so 1 to 12
 * gives 12 items.
 */
package com.norvedor.smarteducation.widget.wheelview.adapter;

import android.content.Context;

/** The numbers from min to max for a WheelView, each written with format and followed by label. */
public class NumericWheelAdapter {
	private final int minValue, maxValue;
	private final String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
	}
}
