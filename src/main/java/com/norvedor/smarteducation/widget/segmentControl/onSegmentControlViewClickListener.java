package com.norvedor.smarteducation.widget.segmentControl;

import android.view.View;

/** Hears which segment of a segment control was tapped. */
public interface onSegmentControlViewClickListener {
	/**
	 * position is the 0-based index of the tapped segment, which is already selected.
	 */
	void onSegmentControlViewClick(View v, int position);
}
