/*
 * Binds notifications to item_msg rows through a ViewHolder kept on each row's tag. Each bind sets
 * an icon picked by icon() from the message type, the title, the content, and a time formatted by
 * Util.getTimeLine from created_time. It also sets the tag image, which is visible only while
 * is_read is 0. A hidden tag uses INVISIBLE, so the row keeps the tag's space and its text does
 * not shift as messages are read.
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
import com.norvedor.smarteducation.bean.Notification;
import com.norvedor.smarteducation.util.Util;

import java.util.List;

/**
 * The messages of one category (MessageActivity): icon by msg_type, title, text, time and the
 * unread dot.
 */
public class MsgAdapter extends BaseAdapter {

	private Context context;
	private List<Notification> list;

	public MsgAdapter(Context context, List<Notification> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.tag = (ImageView) convertView.findViewById(R.id.iv_msg_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notification notification = list.get(position);
		holder.icon.setImageResource(icon(notification.getMsg_type()));
		holder.title.setText(notification.getMsg_title());
		holder.content.setText(notification.getMsg_content());
		holder.time.setText(Util.getTimeLine(notification.getCreated_time()));
		holder.tag.setVisibility(notification.getIs_read() == 0 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/**
	 * Maps a message type to a drawable. Values above 50 are first reduced by 50, so 51 and 1 both
	 * give the task icon and 54 gives the notice icon. Types 3 and 7, 50 itself, zero, negatives
	 * and anything else left unmatched after the reduction all fall to the meeting icon.
	 */
	private static int icon(int msgType) {
		switch (msgType > 50 ? msgType - 50 : msgType) {
		case 1:
			return R.drawable.msg_icon_task;
		case 2:
			return R.drawable.msg_icon_check;
		case 4:
			return R.drawable.msg_icon_notice;
		case 5:
			return R.drawable.msg_icon_report;
		case 6:
			return R.drawable.msg_icon_yuyue;
		case 8:
			return R.drawable.tz_gongwenchuanyue;
		default:
			return R.drawable.msg_icon_meeting;
		}
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView content;
		TextView time;
		ImageView tag;
	}
}
