package com.norvedor.smarteducation.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that is as tall as all its rows, for use inside a scrolling page. */
public class NoScroolListView extends ListView {

	public NoScroolListView(Context context) {
		super(context);
	}

	public NoScroolListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec stores the mode in the top two bits, so the size must fit in 30 bits.
		// AT_MOST with the largest such size lets the list be as tall as all its rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
