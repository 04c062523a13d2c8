/*
 * Lays out equal-width tab texts side by side and paints a coloured bar under the selected one.
 * The constructor asks count() how many tabs to make, so a subclass's override decides the number.
 * A tap selects that tab first and then tells the listener its index. setSelect recolours the
 * texts and invalidates, and onDraw places the bar from the stored index.
 */
package com.norvedor.smarteducation.widget.segmentControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs in a row with a line under the selected one; two tabs (the Three subclass has three). */
public class UnderlineSegmentControlView extends LinearLayout {
	private final Paint paint = new Paint();
	private TextView[] segments;
	private int selected;
	private onSegmentControlViewClickListener listener;

	public UnderlineSegmentControlView(Context context) {
		this(context, null);
	}

	public UnderlineSegmentControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw by default, so without this the underline would never be
		// painted.
		setWillNotDraw(false);
		paint.setColor(0xff25a9e9);
		segments = new TextView[count()];
		for (int i = 0; i < segments.length; i++) {
			final int index = i;
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			tv.setPadding(0, pad, 0, pad);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelect(index);
					if (listener != null) {
						listener.onSegmentControlViewClick(v, index);
					}
				}
			});
			segments[i] = tv;
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab starts selected, so the bar shows before any tap.
		setSelect(0);
	}

	/** The number of segments. */
	protected int count() {
		return 2;
	}

	public void setSegmentText(int position, String text) {
		segments[position].setText(text);
	}

	public void setSelect(int position) {
		selected = position;
		for (int i = 0; i < segments.length; i++) {
			segments[i].setTextColor(i == position ? 0xff25a9e9 : Color.DKGRAY);
		}
		invalidate();
	}

	public void setOnSegmentControlViewClickListener(onSegmentControlViewClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width 0 with weight 1 gives every tab an equal share of the width. For example, 300px
		// with two tabs puts the bar under tab 1 from 150 to 300, 2dp tall at the bottom edge.
		float w = getWidth() / (float) segments.length;
		float h = 2 * getResources().getDisplayMetrics().density;
		canvas.drawRect(w * selected, getHeight() - h, w * (selected + 1), getHeight(), paint);
	}
}
