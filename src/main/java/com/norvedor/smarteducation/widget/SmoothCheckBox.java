/*
 * Keeps a checked flag and draws it as a ring when unchecked, or as a filled disc with a white
 * tick when checked. The listener hears only actual changes. The view has no click handling of its
 * own, so a tap does nothing unless its holder calls toggle or setChecked.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** A round check box; tapping it is left to the list that holds it (toggle, setChecked). */
public class SmoothCheckBox extends View implements Checkable {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path tick = new Path();
	private boolean checked;
	private OnCheckedChangeListener listener;

	public SmoothCheckBox(Context context) {
		super(context);
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		listener = l;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again neither redraws nor calls the listener, so code that binds
		// list rows can call setChecked on every bind.
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
			if (listener != null) {
				// The field changes before the listener runs, so isChecked inside the listener
				// already returns the new value.
				listener.onCheckedChanged(this, checked);
			}
		}
	}

	/** animate is accepted for the callers; the change is shown at once. */
	public void setChecked(boolean checked, boolean animate) {
		setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for a 22 dp square, which is 66 px at density 3.0. resolveSize lets an exact size
		// or a smaller upper limit from the parent win.
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
		// The stroke is one sixth of the radius and the circle is inset by the same amount. With r
		// = 30 the ring is 5 wide with radius 25, so its outer edge at 27.5 stays inside the view.
		paint.setStrokeWidth(r / 6);
		paint.setColor(checked ? 0xff25a9e9 : 0xffdfdfdf);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - r / 6, paint);
		if (checked) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			tick.reset();
			// The tick points are fractions of r measured from the top-left, so the tick is
			// centred only in a square view. With r = 30 the tick runs through (16.5, 30), (27,
			// 40.5) and (45, 21).
			tick.moveTo(r * 0.55f, r);
			tick.lineTo(r * 0.9f, r * 1.35f);
			tick.lineTo(r * 1.5f, r * 0.7f);
			canvas.drawPath(tick, paint);
		}
	}
}
