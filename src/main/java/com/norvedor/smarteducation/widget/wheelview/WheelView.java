/*
 * Draws the current item in the middle row with its neighbours above and below, and moves the
 * current item one step for each item height dragged. A drag builds up offset in pixels. Each time
 * the offset passes half an item height, the index steps and the offset is pulled back by one
 * height, so the text follows the finger smoothly. Any action other than down or move resets the
 * offset, snapping to the current item. Scroll listeners hear the start on touch down and the end
 * on that reset. The adapter supplies the count and the texts.
 */
package com.norvedor.smarteducation.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvedor.smarteducation.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of values turned by dragging up and down; the middle row is the current item. Cyclic
 * wheels wrap around their ends.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private NumericWheelAdapter adapter;
	/**
	 * Once set through setCurrentItem, this is a valid index into the adapter, because that method
	 * wraps or clamps it.
	 */
	private int currentItem;
	private boolean cyclic;
	private int centerColor = Color.BLACK, otherColor = Color.GRAY;
	/**
	 * offset is the leftover drag in pixels. onTouchEvent keeps it within half an item height, and
	 * onDraw adds it to every row's y.
	 */
	private float lastY, offset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The picker's colours: the current row stands out from the others. */
	public void WheelViewColor() {
		centerColor = 0xff25a9e9;
		otherColor = 0xff999999;
		invalidate();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public NumericWheelAdapter getViewAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo keeps negative indices in range. For example, count 12 and index
			// -1 give ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
		invalidate();
	}

	private float itemHeight() {
		// Rows are twice the text size: 18sp text gives 36sp rows, and onMeasure asks for five
		// rows.
		return getTextSize() * 2;
	}

	private float getTextSize() {
		return 18 * getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (itemHeight() * VISIBLE_ITEMS);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float ih = itemHeight();
		float center = getHeight() / 2f;
		paint.setTextSize(getTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// Draws one extra row beyond each edge (i from -3 to 3 for five visible rows), so rows
		// sliding in with the offset are already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? centerColor : otherColor);
			// Adding a third of the text size lowers the baseline so the text sits roughly centred
			// on its row.
			float y = center + i * ih + offset + getTextSize() / 3;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
		}
		paint.setColor(0xffdddddd);
		// The two lines mark the current row's band, one item height centred in the view.
		canvas.drawLine(0, center - ih / 2, getWidth(), center - ih / 2, paint);
		canvas.drawLine(0, center + ih / 2, getWidth(), center + ih / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		float ih = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down gives a positive offset and shows earlier items, so the index
			// decreases. For example, with ih 72, an offset of 40 becomes -32 and the index drops
			// by one.
			while (offset > ih / 2) {
				offset -= ih;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -ih / 2) {
				offset += ih;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		// Any action other than down and move, including up and cancel, ends the scroll.
		default:
			offset = 0;
			invalidate();
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
