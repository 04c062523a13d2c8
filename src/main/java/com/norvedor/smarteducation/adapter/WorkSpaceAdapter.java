/*
 * Binds WorkSpace modules to item_workspace_manager rows with an icon, title, description and an
 * operate button, the views held in a ViewHolder on each row's tag. The button reads 移除 when type
 * is 1 and 添加 for any other type. A tap does not change the list here; it forwards the position to
 * the hosting screen's onManagerClick. Any change to the entry, and any redraw, is up to that
 * screen.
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
import com.norvedor.smarteducation.activity.WorkSpaceActivity;
import com.norvedor.smarteducation.bean.WorkSpace;
import com.norvedor.smarteducation.student.activity.PanelListActivity;

import java.util.List;

/**
 * 模块管理列表：图标、名称、说明和"添加"/"移除"按钮（type 1 为已显示），按钮交给所在页面的 onManagerClick。
 */
public class WorkSpaceAdapter extends BaseAdapter {
	private List<WorkSpace> list;
	private Context mContext;

	public WorkSpaceAdapter(List<WorkSpace> list, Context context) {
		this.list = list;
		this.mContext = context;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_workspace_manager, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.operate = (TextView) convertView.findViewById(R.id.tv_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkSpace space = list.get(position);
		holder.icon.setImageResource(space.getRes());
		holder.title.setText(space.getTitile());
		holder.description.setText(space.getDescrepiton());
		holder.operate.setText(space.getType() == 1 ? "移除" : "添加");
		// Set again on every bind, so a recycled button reports the row it currently shows.
		holder.operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only WorkSpaceActivity and PanelListActivity are recognised. Hosted by any other
				// context, the tap does nothing, so a new host screen has to be added to this
				// chain.
				if (mContext instanceof WorkSpaceActivity) {
					((WorkSpaceActivity) mContext).onManagerClick(position);
				} else if (mContext instanceof PanelListActivity) {
					((PanelListActivity) mContext).onManagerClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		TextView operate;
	}
}
