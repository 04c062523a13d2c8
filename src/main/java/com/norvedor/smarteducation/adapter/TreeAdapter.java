/*
 * Lists organisation tree entries by name alone in item_tree rows, in whatever order the list
 * already has. A recycled row only has its name text replaced, and the view is looked up with
 * findViewById on every bind.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.TreeListNewEntity;

import java.util.List;

/**
 * 组织机构 (getOrgTreeListNew) as a list of names; a row's id is its position in the list.
 */
public class TreeAdapter extends BaseAdapter {

	private Context context;
	private List<TreeListNewEntity> list;

	public TreeAdapter(Context context, List<TreeListNewEntity> list) {
		this.context = context;
		this.list = list;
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
		// Ids are just positions, so they change when the list is reordered and cannot identify an
		// entry across refreshes; use getItem to get the entity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tree, null);
		}
		((TextView) convertView.findViewById(R.id.tv_tree_name)).setText(list.get(position).getName());
		return convertView;
	}
}
