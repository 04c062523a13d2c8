/*
 * Splits its height into 27 equal cells, one for each of A–Z and "#", and draws each letter
 * centred in its cell. A touch's y picks a cell, and a press or drag reports a letter only when
 * the finger enters a different cell. The touched cell keeps the highlight colour until the finger
 * lifts or the gesture ends.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A–Z column beside a contact list: touching a letter reports it to the listener. */
public class QuickindexBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnSlideTouchListener {
		void onBack(String letter);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSlideTouchListener listener;
	private int touched = -1;

	public QuickindexBar(Context context) {
		super(context);
	}

	public QuickindexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSlideTouchListener(OnSlideTouchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// On a 540 px bar each cell is 20 px, and the text size is 80% of the cell or of the
		// width, whichever is smaller.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? 0xff25a9e9 : Color.GRAY);
			// The baseline sits one fifth of a cell above the cell's bottom, so the letter stays
			// inside its own cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y = 250 on a 540 px bar gives 250 / 540 × 27 = 12.5, which truncates to 12, the
		// letter "M". Dragging far enough above or below the bar gives an index out of range,
		// which the check below ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Skipping the current index stops the listener from firing on every move event inside
			// one cell.
			if (index >= 0 && index < LETTERS.length && index != touched) {
				touched = index;
				if (listener != null) {
					listener.onBack(LETTERS[index]);
				}
			}
			break;
		default:
			// Lifting, cancelling or any other action clears the highlight, so the next press
			// reports its letter again even if it is the same one.
			touched = -1;
			break;
		}
		invalidate();
		// Returning true keeps the move events of the gesture coming to this view.
		return true;
	}
}
