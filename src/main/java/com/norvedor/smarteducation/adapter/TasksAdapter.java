/*
 * Binds TaskItem objects to item_task rows through a Holder cached on each row's tag. A bind loads
 * the sender's avatar with a shared BitmapUtils, using talk_portrait as the placeholder, and sets
 * the title and the sender name. It prefixes the deadline with 截止：, turns the numeric status into
 * a label from STATES, and shows the dot only while is_read is 0. TaskHomeAdapter reuses this
 * class unchanged.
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
import com.norvedor.smarteducation.bean.TaskItem;
import com.norvedor.smarteducation.util.Util;
import com.norvedor.smarteducation.widget.CircularImage;

import java.util.List;

/**
 * 任务列表: sender's avatar and name, title, deadline, state and an unread dot.
 */
public class TasksAdapter extends BaseAdapter {
	/**
	 * Indexed directly by status: 1 gives 进行中, 2 已完成, 3 已逾期 and 4 已取消. Slot 0 is never read,
	 * because the bind accepts only 1 to 4.
	 */
	private static final String[] STATES = { "", "进行中", "已完成", "已逾期", "已取消" };

	private Context context;
	private List<TaskItem> list;
	private BitmapUtils bitmapUtils;

	public TasksAdapter(Context context, List<TaskItem> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task, null);
			holder = new Holder();
			holder.image = (CircularImage) convertView.findViewById(R.id.head_image);
			holder.title = (TextView) convertView.findViewById(R.id.task_title);
			holder.sender = (TextView) convertView.findViewById(R.id.task_sender);
			holder.end = (TextView) convertView.findViewById(R.id.task_end_time);
			holder.state = (TextView) convertView.findViewById(R.id.task_state);
			holder.dot = (ImageView) convertView.findViewById(R.id.dot);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TaskItem item = list.get(position);
		bitmapUtils.display(holder.image, item.getU_head_img());
		holder.title.setText(item.getTitle());
		holder.sender.setText(item.getU_name());
		holder.end.setText("截止：" + item.getEnd_time());
		int status = item.getStatus();
		// A status out of range gives an empty label instead of an exception. Status 0 or 7 fails
		// the bounds test and shows nothing, while status 2 shows 已完成.
		holder.state.setText(status > 0 && status < STATES.length ? STATES[status] : "");
		// A read task removes the dot with GONE, so the space the dot took is freed.
		holder.dot.setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class Holder {
		CircularImage image;
		TextView title;
		TextView sender;
		TextView end;
		TextView state;
		ImageView dot;
	}
}
