package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A round picture, the same as CircleImage (the layouts use both names). */
public class CircularImage extends CircleImage {

	/**
	 * All three constructors only pass on to CircleImage, so layouts may use either name.
	 */
	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
