/*
 * Shows each ReportSender as a row with a circular avatar loaded by BitmapUtils, the user name and
 * a read badge. The badge text, colour and background all switch on is_read. A value of 0 gives
 * the grey unread style, and any other value gives the read style coloured from the title_bg
 * resource. All three are set in both branches, so a recycled row never keeps the previous
 * person's badge.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.ReportSender;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

/**
 * A report's receivers or copied people: avatar, name and whether they have read it.
 */
public class ReportReceiverAdapter extends BaseAdapter {
	private List<ReportSender> list;
	private Context context;
	private BitmapUtils bitmapUtils;

	public ReportReceiverAdapter(List<ReportSender> list, Context context) {
		this.list = list;
		this.context = context;
		// One BitmapUtils, built with talk_portrait, serves every row of this adapter.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_receiver, null);
			holder = new Holder();
			holder.image = (CircularImage) convertView.findViewById(R.id.head_img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.read = (TextView) convertView.findViewById(R.id.read);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ReportSender sender = list.get(position);
		bitmapUtils.display(holder.image, sender.getHead_img());
		holder.name.setText(sender.getUser_name());
		if (sender.getIs_read() == 0) {
			holder.read.setText("未查阅");
			holder.read.setTextColor(Color.parseColor("#999999"));
			holder.read.setBackgroundResource(R.drawable.textview_read_nomal);
		} else {
			holder.read.setText("已查阅");
			// The colour resource is read as a string and parsed back into a colour int. So
			// title_bg must resolve to a plain #RRGGBB or #AARRGGBB value, because
			// Color.parseColor throws IllegalArgumentException on anything else.
			holder.read.setTextColor(Color.parseColor(context.getResources().getString(R.color.title_bg)));
			holder.read.setBackgroundResource(R.drawable.textview_read_yet);
		}
		return convertView;
	}

	class Holder {
		CircularImage image;
		TextView name;
		TextView read;
	}
}
