/*
 * Supplies one centred, padded, dark-grey TextView for each caption in the list it was given.
 * McHorizontalScrollView calls getView once per row and lines the results up side by side. The
 * list is kept by reference, so later changes to it show only when initDatas runs again.
 */
package com.norvedor.smarteducation.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The captions of McHorizontalScrollView, one text each. */
public class HorizontalScrollViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> titles;

	public HorizontalScrollViewAdapter(Context context, List<String> titles) {
		this.context = context;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView is reused, and any other view is replaced by a new one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Turns 12 dp into pixels, so at density 2.0 every side gets 24 px of padding.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		tv.setText(titles.get(position));
		return tv;
	}
}
