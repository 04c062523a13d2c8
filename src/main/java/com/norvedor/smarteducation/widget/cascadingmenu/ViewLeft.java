package com.norvedor.smarteducation.widget.cascadingmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * One filter menu of ExpandTabView: a list of rows, each standing for a value. Picking a row
 * hands its value and text to the OnSelectListener.
 */
public class ViewLeft extends LinearLayout {

	public interface OnSelectListener {
		void getValue(long value, String showText);
	}

	private final String[] items;
	private final long[] values;
	private OnSelectListener listener;
	private int selected;

	/**
	 * selectedValue: the value whose row is marked; gravity: where the menu's tab sits;
	 * showDivider: lines between the rows; textGravity: the rows' text alignment.
	 */
	public ViewLeft(Context context, String[] items, long[] values, int selectedValue, int gravity,
			boolean showDivider, int textGravity) {
		super(context);
		// Only as many rows as both arrays can fill; extra items or values are dropped. The copies
		// keep later changes by the caller out.
		int n = Math.min(items.length, values.length);
		this.items = Arrays.copyOf(items, n);
		this.values = Arrays.copyOf(values, n);
		// The last row with a matching value is marked, and with no match the first row is.
		for (int i = 0; i < n; i++) {
			if (values[i] == selectedValue) {
				selected = i;
			}
		}
		setBackgroundColor(Color.WHITE);
		// Only LEFT, RIGHT or CENTER are kept; any other text gravity centres the text.
		final int rowGravity = textGravity == Gravity.LEFT || textGravity == Gravity.RIGHT
				|| textGravity == Gravity.CENTER ? textGravity : Gravity.CENTER;
		final ListView list = new ListView(context);
		if (!showDivider) {
			list.setDivider(null);
		}
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, this.items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setGravity(rowGravity | Gravity.CENTER_VERTICAL);
				// The colour is set on every getView, so notifyDataSetChanged after a pick moves
				// the mark.
				v.setTextColor(position == selected ? 0xff25a9e9 : Color.DKGRAY);
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
				if (listener != null) {
					listener.getValue(ViewLeft.this.values[position], ViewLeft.this.items[position]);
				}
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}
}
