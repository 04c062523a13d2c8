/*
 * Shows one summary row per message category, with an icon, a label and an unread line, and
 * derives an app badge total from the rows as they are bound. Each getView call stores its row's
 * count in the counter field for that category, then sums all counters. It pushes the sum to
 * AppLoader, to the "badgeCount" preference and to the optional OnUnReadListener. The counters are
 * fields that persist between calls, so the total covers every category bound so far, not only the
 * row being drawn.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.AppLoader;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.PanelMsg;
import com.norvedor.smarteducation.util.PreferenceUtils;

import java.util.List;

public class MsgPanelAdapter extends BaseAdapter {

	/**
	 * Per-category counters kept across getView calls. A category's value stays until a row of
	 * that type is bound again with a non-negative count.
	 */
	int taskCount;
	int approvalCount;
	int badgeCount;
	int noticeCount;
	int reportCount;
	int appointmentCount;
	int otherCount;
	private Context context;
	private List<PanelMsg> list;
	int documentCount;

	public MsgPanelAdapter(Context context, List<PanelMsg> list) {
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
		// The holder is built once per inflated view and reused through the tag when the view is
		// recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_msgpanel, null);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Types 1, 2, 4, 5, 6 and 8 each have their own counter and label. Every other type,
		// including 3 and 7, shares otherCount, so with two such rows the one bound last wins.
		if (list.get(position).getType() == 1) {
			// A negative count leaves the previous counter value in place instead of lowering the
			// total.
			if (list.get(position).getCount() >= 0) {
				taskCount = list.get(position).getCount();
			}
			holder.jidView.setText("协同");
			holder.image.setImageResource(R.drawable.msg_icon_task);
		} else if (list.get(position).getType() == 2) {
			if (list.get(position).getCount() >= 0) {
				approvalCount = list.get(position).getCount();
			}
			holder.jidView.setText("审批");
			holder.image.setImageResource(R.drawable.msg_icon_check);
		} else if(list.get(position).getType() == 4){
			if (list.get(position).getCount() >= 0) {
				noticeCount = list.get(position).getCount();
			}
			holder.jidView.setText("公告");
			holder.image.setImageResource(R.drawable.msg_icon_notice);

		}else if(list.get(position).getType() == 5){
			if (list.get(position).getCount() >= 0) {
				reportCount = list.get(position).getCount();
			}
			holder.jidView.setText("汇报");
			holder.image.setImageResource(R.drawable.msg_icon_report);
		}else if (list.get(position).getType() == 6) {
			if (list.get(position).getCount() >= 0) {
				appointmentCount = list.get(position).getCount();
			}
			holder.jidView.setText("预约");
			holder.image.setImageResource(R.drawable.msg_icon_yuyue);
		}else if(list.get(position).getType()==8){
			if (list.get(position).getCount() >= 0) {
				documentCount = list.get(position).getCount();
			}
			holder.jidView.setText("公文");
			holder.image.setImageResource(R.drawable.tz_gongwenchuanyue);
		}else {
			if (list.get(position).getCount() >= 0) {
				otherCount = list.get(position).getCount();
			}
			holder.jidView.setText("其它");
			holder.image.setImageResource(R.drawable.msg_icon_meeting);

		}
		// Zero unread clears the time text, so a recycled view does not show an earlier row's
		// time.
		if (list.get(position).getCount()==0) {
			String  nomessage="无未读消息";
			holder.msgView.setText(nomessage);
			holder.dataView.setText("");
		}else{
			String  message="您有"+list.get(position).getCount()+"条未读消息";
			holder.msgView.setText(message);
			holder.dataView.setText(list.get(position).getCreated_time());
		}
		// E.g. task 3, approval 2 and every other counter 0 gives a badge of 5, which is reported
		// on each bind even when it has not changed.
		badgeCount = taskCount + approvalCount + noticeCount+reportCount+appointmentCount+otherCount+documentCount;
		AppLoader.setBadgeCount(badgeCount);
		PreferenceUtils.setPrefInt(context, "badgeCount", badgeCount);
		holder.mTag.setVisibility(list.get(position).getCount() == 0 ? View.INVISIBLE
				: View.VISIBLE);
		if (onUnReadListener!=null) {
			onUnReadListener.unReadCount(badgeCount);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView jidView;
		ImageView image;
		TextView dataView;
		TextView msgView;
		ImageView mTag;

	}

	private ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.jidView = (TextView) convertView
				.findViewById(R.id.recent_list_item_name);
		holder.image = (ImageView) convertView.findViewById(R.id.icon);
		holder.dataView = (TextView) convertView
				.findViewById(R.id.recent_list_item_time);
		holder.msgView = (TextView) convertView
				.findViewById(R.id.recent_list_item_msg);
		holder.mTag = (ImageView) convertView.findViewById(R.id.iv_msg_tag);
		return holder;
	}
	public interface OnUnReadListener{
		void unReadCount(int count);
	}
	/**
	 * Called from every getView with the current total; when it is null, no one is told.
	 */
	public OnUnReadListener onUnReadListener;

	public void setOnUnReadListener(OnUnReadListener onUnReadListener) {
		this.onUnReadListener = onUnReadListener;
	}

}
