/*
 * Shows each string in the city array as the text of one cell.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;

/**
 * 常用地址 (getcityroller): one city name per grid cell.
 */
public class CommonlyAddressAdapter extends BaseAdapter {

	private Context context;
	private String[] citys;

	public CommonlyAddressAdapter(Context context, String[] citys) {
		this.context = context;
		this.citys = citys;
	}

	/**
	 * This replaces the array only; the grid changes after the caller calls notifyDataSetChanged.
	 */
	public void setCitys(String[] citys) {
		this.citys = citys;
	}

	@Override
	public int getCount() {
		// A null array gives zero cells, so no position is ever asked of getItem or getView.
		return citys == null ? 0 : citys.length;
	}

	@Override
	public Object getItem(int position) {
		return citys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Cells are inflated once and reused; the text view is looked up on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_commonly_address, null);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(citys[position]);
		return convertView;
	}
}
