/*
 * Shows Supplement entries as item_supplement rows. One text shows the content; the other shows
 * the user name and the created time joined by two spaces. Rows are recycled, but their views are
 * looked up with findViewById on every bind, without a holder.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.Supplement;

import java.util.List;

/**
 * 补充内容 of a detail: what was added, by whom and when.
 */
public class SupplementAdapter extends BaseAdapter {

	private List<Supplement> list;
	private BaseActivity context;

	public SupplementAdapter(List<Supplement> list, BaseActivity context) {
		this.list = list;
		this.context = context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_supplement, null);
		}
		Supplement supplement = list.get(position);
		((TextView) convertView.findViewById(R.id.content)).setText(supplement.getContent());
		((TextView) convertView.findViewById(R.id.created_time)).setText(supplement.getU_name() + "  " + supplement.getCreated_time());
		return convertView;
	}
}
