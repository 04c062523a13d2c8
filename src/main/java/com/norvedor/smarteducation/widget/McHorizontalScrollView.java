/*
 * Holds a single horizontal LinearLayout that initDatas fills with the adapter's views. Each view
 * gets a click handler that marks it selected and then reports its index, and the first entry
 * starts selected. Selection lives only in the children's selected flags and text colours, so
 * calling initDatas again rebuilds the row and resets it to the first entry.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of captions that scrolls sideways; tapping one selects it and tells the listener. */
public class McHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout container;
	private OnItemClickListener listener;

	public McHorizontalScrollView(Context context) {
		this(context, null);
	}

	public McHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		addView(container);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No recycled view is passed, so every entry is a fresh view.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is marked first, so the listener already sees the new selection.
					select(position);
					if (listener != null) {
						listener.onClick(v, position);
					}
				}
			});
			container.addView(item);
		}
		// With an empty adapter there are no children, and select(0) changes nothing.
		select(0);
	}

	private void select(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			// Setting the selected flag lets selector backgrounds follow along; children that are
			// not TextViews get only this flag.
			child.setSelected(i == position);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == position ? 0xff25a9e9 : 0xff444444);
			}
		}
	}
}
