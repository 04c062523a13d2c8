/*
 * Binds each AssociatedApprove to a row whose tick and fold state live on the item itself. The
 * adapter keeps no selection of its own; a redraw after notifyDataSetChanged shows the new state.
 * Views are cached in a Holder on the row's tag. Each bind sets every view and attaches fresh
 * listeners that capture that bind's item and position, so a recycled row never acts on its
 * earlier item. The host BaseActivity learns of each tick tap through selectApprove before the
 * item's flag flips.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.activity.BaseActivity;
import com.norvedor.smarteducation.bean.AssociatedApprove;

import java.util.List;

/**
 * 关联审批单: approvals that can be linked to a new one. A tap on a row ticks or unticks it and
 * tells the screen (BaseActivity.selectApprove, with the state before the tap); the arrow folds
 * and unfolds the row's details. With travel_associate only one row can be ticked.
 */
public class AssociateApproveAdapter extends BaseAdapter {

	private List<AssociatedApprove> list;
	private BaseActivity context;
	private boolean travel_associate;

	public AssociateApproveAdapter(List<AssociatedApprove> list, BaseActivity context, boolean travel_associate) {
		this.list = list;
		this.context = context;
		this.travel_associate = travel_associate;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_related_approve, null);
			holder = new Holder();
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
		} else {
			holder = (Holder) convertView.getTag();
		}
		final AssociatedApprove item = list.get(position);
		holder.audit_associate_type.setText(item.getAudit_type_name());
		holder.content.setText(item.getTitle());
		// Visibility is set on every bind, so a recycled row always shows the number, checkbox and
		// arrow.
		holder.approve_number.setVisibility(View.VISIBLE);
		holder.approve_number.setText("审批编号：" + item.getAudit_no());
		holder.created_time.setText("发起时间：" + item.getCreated_time());
		holder.audit_name.setText("当前审批人：" + item.getCur_auditer_name());
		holder.audit_text.setText(item.getAudit_content());
		holder.checkbox.setVisibility(View.VISIBLE);
		holder.checkbox.setImageResource(item.isIs_checked() ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
		holder.arrow_image.setVisibility(View.VISIBLE);
		// A folded item shows the unfold arrow and hides the detail block; an unfolded item shows
		// the reverse.
		holder.arrow_image.setImageResource(item.isIs_fold() ? R.drawable.dialog_unfold : R.drawable.dialog_fold);
		holder.detail_layout.setVisibility(item.isIs_fold() ? View.GONE : View.VISIBLE);
		holder.arrow_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only flips the item's flag; the redraw triggered by notifyDataSetChanged
				// applies it.
				item.setIs_fold(!item.isIs_fold());
				notifyDataSetChanged();
			}
		});
		holder.item_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state before the tap is read first because selectApprove receives it.
				// Tapping an unticked row passes false and then ticks the row.
				boolean checked = item.isIs_checked();
				// In single-choice mode, ticking a row first unticks all the others; untick taps
				// skip this step. For example, with A ticked, a tap on B clears A, reports B with
				// false, then ticks B.
				if (travel_associate && !checked) {
					for (AssociatedApprove other : list) {
						other.setIs_checked(false);
					}
				}
				context.selectApprove(checked, item.getAudit_id(), position);
				item.setIs_checked(!checked);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Holder {
		LinearLayout item_layout;
		TextView content;
		TextView created_time;
		TextView approve_number;
		ImageView checkbox;
		ImageView arrow_image;
		LinearLayout detail_layout;
		TextView audit_name;
		TextView audit_text;
		TextView audit_associate_type;
	}
}
