package com.norvedor.smarteducation.widget.wheelview;

/** Hears a wheel start and stop turning. */
public interface OnWheelScrollListener {
	/**
	 * Started on the finger going down; finished on any event that is neither down nor move.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
