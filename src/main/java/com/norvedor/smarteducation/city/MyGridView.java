package com.norvedor.smarteducation.city;

import android.content.Context;
import android.util.AttributeSet;

import com.norvedor.smarteducation.widget.NoScroolGridView;

/** The commonly used cities' grid: as tall as all its rows (see NoScroolGridView). */
public class MyGridView extends NoScroolGridView {

	public MyGridView(Context context) {
		super(context);
	}

	/**
	 * Both constructors only pass through; this one is the one used when the view is inflated from
	 * an XML layout.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
