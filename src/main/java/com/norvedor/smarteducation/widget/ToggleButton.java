/*
 * Stores one on/off flag, changed only through its setters, and draws it as a rounded track with a
 * white knob. The knob sits at the right end when on and the left end when off. The view does not
 * react to taps, so the owning screen flips it. toggleOn and toggleOff do the same as setToggleOn
 * and setToggleOff.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; the screen that owns it decides when it flips. */
public class ToggleButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;

	public ToggleButton(Context context) {
		super(context);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void toggleOn() {
		setToggleOn();
	}

	public void toggleOff() {
		setToggleOff();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp, which is 150 by 90 px at density 3.0.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A corner radius of half the height gives a pill shape. The knob's centre sits one radius
		// in from the end, and the knob is 2 px smaller than the track's half-height, leaving a 2
		// px rim.
		float h = getHeight(), w = getWidth(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? 0xff4ebb7f : 0xffdadbda);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
	}
}
