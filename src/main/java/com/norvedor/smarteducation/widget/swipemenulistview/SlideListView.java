/*
 * Takes over horizontal drags on a row's front view and moves it with setTranslationX. The offset
 * is clamped by the widths of the row's left and right back views, which are found by tag.
 * onInterceptTouchEvent records the touched row on ACTION_DOWN and claims the gesture once the
 * drag is mostly sideways; onTouchEvent then moves the front and finally snaps it. At most one row
 * stays open, because touching anything else closes it.
 */
package com.norvedor.smarteducation.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A list whose rows (made by SlideBaseAdapter) slide: dragging a row to the left uncovers its
 * right back view (e.g. a delete button), dragging to the right uncovers the left one.
 */
public class SlideListView extends ListView {
	/**
	 * Rows must tag their views with these strings. A row without a front view does not slide, and
	 * a missing back view counts as width 0.
	 */
	static final String TAG_FRONT = "slide_front", TAG_LEFT = "slide_left", TAG_RIGHT = "slide_right";

	private final int touchSlop;
	private float downX, downY, startX;
	private View front, openFront;
	private boolean sliding;
	private SlideItemListener slideItemListener;
	/**
	 * The adapter position of the touched row, which is passed to the listener.
	 */
	private int downPosition;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideItemListener(SlideItemListener listener) {
		slideItemListener = listener;
	}

	private static int width(ViewGroup row, String tag) {
		View v = row.findViewWithTag(tag);
		return v == null ? 0 : v.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			// Child views are indexed from the first visible row, so subtracting the first visible
			// position finds the touched view.
			View row = downPosition == INVALID_POSITION ? null : getChildAt(downPosition - getFirstVisiblePosition());
			front = row == null ? null : row.findViewWithTag(TAG_FRONT);
			// An open row snaps shut as soon as another row, or empty space, is touched.
			if (openFront != null && openFront != front) {
				openFront.setTranslationX(0);
				openFront = null;
			}
			// Dragging an open row resumes from its current offset instead of jumping back to 0.
			startX = front != null && front == openFront ? front.getTranslationX() : 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && front != null
				&& Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// A move counts as a slide only past the touch slop and when it is more horizontal
			// than vertical. Intercepting sends the rest of the gesture to onTouchEvent and
			// cancels the child's touch.
			sliding = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sliding || front == null) {
			return super.onTouchEvent(ev);
		}
		ViewGroup row = (ViewGroup) front.getParent();
		int right = width(row, TAG_RIGHT), left = width(row, TAG_LEFT);
		float start = startX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX + start;
			// The clamp lets the front uncover at most a back view's width. With right 200, a drag
			// of -260 gives -200.
			front.setTranslationX(Math.max(-right, Math.min(left, dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float t = front.getTranslationX();
			// Past half the back view's width the row snaps open; otherwise it closes. With right
			// 200, -120 opens and -80 closes.
			if (t < 0 && -t > right / 2f) {
				front.setTranslationX(-right);
				openFront = front;
				if (slideItemListener != null) {
					slideItemListener.onOpend(downPosition, false);
				}
			} else if (t > 0 && t > left / 2f) {
				front.setTranslationX(left);
				openFront = front;
				if (slideItemListener != null) {
					slideItemListener.onOpend(downPosition, true);
				}
			} else {
				front.setTranslationX(0);
				// onClosed is reported only for a row that was open before this gesture.
				if (openFront == front && slideItemListener != null) {
					slideItemListener.onClosed(downPosition, t < 0);
				}
				openFront = null;
			}
			sliding = false;
			return true;
		default:
			// Other actions, such as extra pointers, are swallowed while sliding.
			return true;
		}
	}
}
