package com.norvedor.smarteducation.widget.swipemenulistview;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;

/**
 * Rows of the chat table that slide sideways: each row is the front view over the back views
 * (left, right), which SlideListView uncovers by moving the front view.
 */
public abstract class SlideBaseAdapter extends CursorAdapter {
	/** The columns of the chat table that the rows show. */
	protected static final String[] FROM = { "_id", "jid", "message", "read", "type", "date", "user_id" };

	private final LayoutInflater inflater;

	public SlideBaseAdapter(Context context) {
		// No cursor yet and no auto-requery; the cursor is supplied later.
		super(context, null, false);
		inflater = LayoutInflater.from(context);
	}

	public abstract int getFrontViewId(int position);

	/** 0 when the row has no view on that side. */
	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	/** A new row: the back views at their sides under the front view, tagged "front". */
	protected View createConvertView(int position) {
		FrameLayout row = new FrameLayout(mContext);
		if (getLeftBackViewId(position) != 0) {
			View left = inflater.inflate(getLeftBackViewId(position), row, false);
			// -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; the gravity pins each back
			// view to its edge, and its width sets how far the front may slide.
			row.addView(left, new FrameLayout.LayoutParams(-2, -1, Gravity.LEFT));
			left.setTag(SlideListView.TAG_LEFT);
		}
		if (getRightBackViewId(position) != 0) {
			View right = inflater.inflate(getRightBackViewId(position), row, false);
			row.addView(right, new FrameLayout.LayoutParams(-2, -1, Gravity.RIGHT));
			right.setTag(SlideListView.TAG_RIGHT);
		}
		View front = inflater.inflate(getFrontViewId(position), row, false);
		front.setTag(SlideListView.TAG_FRONT);
		// Added last so it is drawn on top and hides the back views until SlideListView moves it.
		row.addView(front);
		return row;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return createConvertView(cursor.getPosition());
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
}
