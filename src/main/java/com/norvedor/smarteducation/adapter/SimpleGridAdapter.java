/*
 * Binds WorkSpace entries to grid cells showing an icon and a title, each cell's views held in a
 * ViewHolder on its tag. A cell whose title is null or empty is drawn with the fixed ws_add icon
 * and the label 管理 instead of its own data. The caller marks that entry by leaving its title
 * empty.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.bean.WorkSpace;

import java.util.List;

/**
 * 工作台/学生主页的模块格子：图标和名称。没有名称的一项（列表最后）显示为"管理"格子。
 */
public class SimpleGridAdapter extends BaseAdapter {
	private List<WorkSpace> list;
	private Context mContext;

	public SimpleGridAdapter(List<WorkSpace> list, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent and attachToRoot set to false keeps the layout's own width
			// and height parameters for the cell without adding the cell to the grid here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_workspace, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkSpace space = list.get(position);
		if (TextUtils.isEmpty(space.getTitile())) {
			holder.icon.setImageResource(R.drawable.ws_add);
			holder.title.setText("管理");
		} else {
			holder.icon.setImageResource(space.getRes());
			holder.title.setText(space.getTitile());
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
