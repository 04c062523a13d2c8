/*
 * Binds a list of strings to item_simple_choice rows. Every bind resets the check image to
 * choose_unchecked, so a mark set by a tap handler lasts only until that row is rebound or
 * recycled for another position.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

import java.util.List;

/**
 * 单选菜单的选项. Each row's tag is its {@link Holder}; with WITH_CHECKBOX the row shows a mark
 * that the menu turns into choose_checked when the row is tapped.
 */
public class SimpleChoiceAdapter extends BaseAdapter {

	public enum DISPLAY_TYPE {
		WITH_CHECKBOX
	}

	private List<String> list;
	private Context context;
	private DISPLAY_TYPE type;

	public SimpleChoiceAdapter(List<String> list, Context context, DISPLAY_TYPE type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_choice, null);
			holder = new Holder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		holder.checkbox.setImageResource(R.drawable.choose_unchecked);
		// The enum has one constant, so the image shows for WITH_CHECKBOX and is hidden with GONE
		// when type is null, the only other value it can hold.
		holder.checkbox.setVisibility(type == DISPLAY_TYPE.WITH_CHECKBOX ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Public so that the menu can fetch it with getTag() and swap the check image on the tapped
	 * row.
	 */
	public static class Holder {
		public TextView text;
		public ImageView checkbox;
	}
}
