/*
 * Shows meetings in item_meeting rows with the creator's avatar, the meeting name, start and end
 * times, description and creator name. The times and the creator each come after a fixed Chinese
 * label. Two markers depend on the data: an unread icon when is_read is 0, and a state icon once
 * the end time has passed. Rows reuse recycled views through a Holder kept in the view tag.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.Meet;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircleImage;

import java.util.List;

public class MeetingAdapter extends BaseAdapter {
	
	private List<Meet> list;
	private Context context;
	private BitmapUtils mBitmapUtils;
	
	public MeetingAdapter(Context context, List<Meet> list) {
		this.list = list;
		this.context = context;
		// One BitmapUtils, made with the talk_portrait drawable, loads every row's avatar.
		mBitmapUtils = Util.getBitmapUtils(context, R.drawable.talk_portrait);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_meeting, null);
			holder.imageView = (CircleImage) convertView
					.findViewById(R.id.head_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.launcher = (TextView) convertView
					.findViewById(R.id.launcher);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.iv_read = (ImageView) convertView
					.findViewById(R.id.iv_iconnew);
			holder.tv_state = (ImageView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mBitmapUtils.display(holder.imageView, list.get(position).getAvatar());
		// INVISIBLE keeps the icon's space for read meetings; any is_read value other than 0
		// counts as read.
		holder.iv_read.setVisibility(list.get(position).getIs_read() == 0 ? View.VISIBLE
				: View.INVISIBLE);
		holder.title.setText(list.get(position).getName());
		holder.start_time.setText("开始时间：" + list.get(position).getBegin_time());
		holder.end_time.setText("结束时间：" + list.get(position).getEnd_time());
		holder.content.setText(list.get(position).getDescription());
		holder.launcher
				.setText("发起人：" + list.get(position).getCreated_name());
		// Show the state marker once the meeting's end time has passed
		if (Util.getSeconds(list.get(position).getEnd_time()) < System
				.currentTimeMillis() / 1000) {
			// The end time from Util.getSeconds is compared with the current time in epoch
			// seconds, strictly less than. A meeting ending at T shows the icon only when its row
			// is bound after T, because nothing here rebinds rows as time passes.
			holder.tv_state.setVisibility(View.VISIBLE);
		} else {
			holder.tv_state.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		CircleImage imageView;
		TextView title;
		TextView content;
		ImageView tv_state;
		TextView launcher;
		TextView start_time;
		TextView end_time;
		ImageView iv_read;
	}

}
