/*
 * Shows a list of plain strings in the platform's simple_list_item_1 rows and tracks one chosen
 * index: that row is coloured title_bar and the others dark grey. A tap only reports the position
 * to the registered listener. The mark moves only when clickPosition is called, which redraws
 * every row through notifyDataSetChanged.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

import java.util.List;

/**
 * The rows of a drop-down choice (document type or state): the chosen row is marked, and a tap on
 * a row is handed to the OnItemClickListener.
 */
public class ItemAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void OnItemClick(int poi);
	}

	private Context context;
	private List<String> items;
	/**
	 * Index of the coloured row. A value outside 0..count-1, such as -1, leaves every row grey.
	 */
	private int selected;
	private OnItemClickListener listener;

	public ItemAdapter(Context context, List<String> items, int poi) {
		this.context = context;
		this.items = items;
		this.selected = poi;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Marks the row at poi as the chosen one. */
	public void clickPosition(int poi) {
		selected = poi;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// The cast holds because simple_list_item_1 has a single TextView as its root.
		TextView text = (TextView) convertView;
		text.setText(items.get(position));
		text.setTextColor(position == selected ? context.getResources().getColor(R.color.title_bar) : Color.DKGRAY);
		// The listener is attached again on every bind, so a recycled row reports the position it
		// now shows rather than the one it was first built for.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set, or after it is set to null, are dropped.
				if (listener != null) {
					listener.OnItemClick(position);
				}
			}
		});
		return text;
	}
}
