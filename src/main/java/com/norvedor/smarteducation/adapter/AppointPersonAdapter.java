/*
 * Binds each AppointPerson to a cell that loads the avatar address into a circular image through
 * xUtils BitmapUtils and writes the user name below it. The adapter reads the caller's list
 * directly, so the count follows that list.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.AppointPerson;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

/**
 * 预约抄送人 grid: picture and name of each person.
 */
public class AppointPersonAdapter extends BaseAdapter {

	private Context context;
	private List<AppointPerson> list;
	private BitmapUtils bitmapUtils;

	public AppointPersonAdapter(Context context, List<AppointPerson> list) {
		this.context = context;
		this.list = list;
		// One loader is built per adapter, with talk_portrait passed to Util.getBitmapUtils.
		bitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
		// Recycled cells are reused as they are. Both views are looked up again on every bind,
		// since no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_person, null);
		}
		bitmapUtils.display((CircleImage) convertView.findViewById(R.id.head_image), list.get(position).getAvatar());
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getUser_name());
		return convertView;
	}
}
