/*
 * Clips the picture to the largest circle centred in the view before the image view draws. A
 * 100×60 view, for example, shows a circle of radius 30 around (50, 30), and its corners stay
 * empty.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A picture cut to a circle (avatars). */
public class CircleImage extends ImageView {
	private final Path path = new Path();

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused on each draw but rebuilt from the current size, so a resized view
		// still clips correctly.
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip to this one draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
