/*
 * Lists approvals linked to a record, showing each one's number, link time and type name in a
 * recycled row. getView inflates item_related_approve only when no view is passed in, keeps the
 * looked-up children in a ViewHolder stored as the tag, and rebinds the three texts on every call.
 */
package com.norvedor.smarteducation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.RelatedApprove;

import java.util.ArrayList;
import java.util.List;

public class RelatedApproveAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the list passed to the constructor, which the adapter then reads directly.
	 */
	List<RelatedApprove> list = new ArrayList<RelatedApprove>();
	/**
	 * Must be a BaseActivity, though here it is used only for inflation.
	 */
	BaseActivity context;
	
	public RelatedApproveAdapter(List<RelatedApprove> list, BaseActivity context) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_related_approve, null);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.associate_item_layout);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
			holder.approve_number = (TextView) convertView.findViewById(R.id.approve_number);
			holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
			holder.arrow_image = (ImageView) convertView.findViewById(R.id.arrow_image);
			holder.detail_layout = (LinearLayout) convertView.findViewById(R.id.detail_layout);
			holder.audit_name = (TextView) convertView.findViewById(R.id.audit_name);
			holder.audit_text = (TextView) convertView.findViewById(R.id.audit_text);
			holder.audit_associate_type = (TextView) convertView.findViewById(R.id.audit_associate_type);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only these three texts are set for each row, and they are set on every bind so they
		// overwrite a recycled view's earlier values.
		holder.content.setText("关联单号："+list.get(position).getNo());
		holder.created_time.setText("关联时间："+list.get(position).getTime());
		holder.audit_associate_type.setText(list.get(position).getType_name());
		return convertView;
	}

	/**
	 * Holds the child views found once at inflation, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private LinearLayout item_layout;
		private TextView content;
		private TextView created_time;
		private TextView approve_number;
		private ImageView checkbox;
		private ImageView arrow_image;
		private LinearLayout detail_layout;
		private TextView audit_name;
		private TextView audit_text;
		private TextView audit_associate_type;
	}
}
