/*
 * Shows the name of each City from the current search result, one per row.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.zaaach.citypicker.model.City;

import java.util.List;

/**
 * 城市搜索结果.
 */
public class CityRollerAdapter extends BaseAdapter {

	private Context context;
	private List<City> citys;

	public CityRollerAdapter(Context context, List<City> citys) {
		this.context = context;
		this.citys = citys;
	}

	/**
	 * This only swaps the reference; the caller has to call notifyDataSetChanged for the rows to
	 * change.
	 */
	public void setCitys(List<City> citys) {
		this.citys = citys;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built and attached before any list
		// exists.
		return citys == null ? 0 : citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city_search, null);
		}
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(citys.get(position).getName());
		return convertView;
	}
}
