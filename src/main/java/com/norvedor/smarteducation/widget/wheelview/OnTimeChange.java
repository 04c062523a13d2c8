package com.norvedor.smarteducation.widget.wheelview;

/** Hears the time picked in DatePickerPopWindow, as text in the window's TimeType. */
public interface OnTimeChange {
	/**
	 * Called each time confirm is tapped in the window.
	 */
	void OnTimeChange(String birth);
}
