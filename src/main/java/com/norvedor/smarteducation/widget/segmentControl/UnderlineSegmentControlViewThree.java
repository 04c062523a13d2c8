/*
 * Gives the underlined tab row three tabs by overriding count, which the parent constructor reads
 * when it creates the tab texts.
 */
package com.norvedor.smarteducation.widget.segmentControl;

import android.content.Context;
import android.util.AttributeSet;

/** The underlined tabs with three segments. */
public class UnderlineSegmentControlViewThree extends UnderlineSegmentControlView {

	public UnderlineSegmentControlViewThree(Context context) {
		super(context);
	}

	public UnderlineSegmentControlViewThree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int count() {
		return 3;
	}
}
