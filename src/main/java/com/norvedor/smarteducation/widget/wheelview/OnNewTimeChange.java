package com.norvedor.smarteducation.widget.wheelview;

/** Hears a picked range of months ("yyyy-MM" to "yyyy-MM"). */
public interface OnNewTimeChange {
	/**
	 * Called with the start month first, then the end month.
	 */
	void OnTimeChange(String birthday, String endTime);
}
