/*
 * A Button subclass with no behaviour of its own, so layouts can refer to it by its own type.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The message list's clear button. */
public class ScrollButton extends Button {

	public ScrollButton(Context context) {
		super(context);
	}

	public ScrollButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
