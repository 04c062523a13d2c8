package com.norvedor.smarteducation.approval.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.bean.ApprovalViewEntity;
import com.norvedor.smarteducation.approval.util.EditTextMoney;

import java.util.List;

public class ApprovalDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<ApprovalViewEntity> list;
	private Handler myHandler;
	/**
	 * One shared filter array is applied to the two budget fields of every row, so EditTextMoney
	 * must keep no per-field state.
	 */
	InputFilter[] filters = new InputFilter[] { new EditTextMoney() };

	public ApprovalDetailsAdapter(Context context,
			List<ApprovalViewEntity> list, Handler myHandler) {
		this.context = context;
		this.list = list;
		this.myHandler = myHandler;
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
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.approval_details_view_item, null);
			holder.edit_num = (EditText) convertView
					.findViewById(R.id.edit_pApproval_num);
			holder.edit_name = (EditText) convertView
					.findViewById(R.id.edit_pApproval_name);
			holder.edit_model = (EditText) convertView
					.findViewById(R.id.edit_pApproval_model);
			holder.edit_unit = (EditText) convertView
					.findViewById(R.id.edit_pApproval_unit);
			holder.edit_number = (EditText) convertView
					.findViewById(R.id.edit_pApproval_number);
			holder.edit_budgetUnit = (EditText) convertView
					.findViewById(R.id.edit_pApproval_budgetUnit);
			holder.edit_budgetTotal = (EditText) convertView
					.findViewById(R.id.edit_pApproval_budgetTotal);
			holder.txt_detailsNum = (TextView) convertView
					.findViewById(R.id.txt_pApproval_details_num);
			holder.txt_detailsDel = (TextView) convertView
					.findViewById(R.id.txt_pApproval_details_del);

			convertView.setTag(holder);

			holder.edit_budgetUnit.setFilters(filters);
			holder.edit_budgetTotal.setFilters(filters);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The first detail can never be deleted, so at least one row always remains.
		if (position == 0) {
			holder.txt_detailsDel.setVisibility(View.GONE);
		} else {
			holder.txt_detailsDel.setVisibility(View.VISIBLE);
		}

		// A single row is titled without a number; with several, rows are numbered from 1, e.g.
		// position 2 becomes "采购明细3".
		if (list.size() == 1) {
			list.get(position).setDetailsNum("采购明细");
		} else {
			list.get(position).setDetailsNum("采购明细" + (position + 1));
		}

		// Titles and positions are rewritten on every bind, so after a deletion the remaining rows
		// renumber themselves.
		list.get(position).setPosition(position);
		holder.txt_detailsNum.setText(list.get(position).getDetailsNum());
		// The position travels in the tag because the listener is reattached on each bind and the
		// view may be recycled.
		holder.txt_detailsDel.setTag(position);
		holder.txt_detailsDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delPos = Integer.parseInt(v.getTag().toString());
				Dialog(delPos);
			}
		});
		// Only the unit field is refilled from the data; the other edit fields keep whatever a
		// recycled view last held.
		if (list.get(position).getUnit() != null
				&& !list.get(position).getUnit().isEmpty()) {
			holder.edit_unit.setText(list.get(position).getUnit());
		} else {
			holder.edit_unit.setText("");
		}
		return convertView;
	}

	class Holder {
		TextView txt_detailsNum, txt_detailsDel;
		EditText edit_num, edit_name, edit_model, edit_unit, edit_number,
				edit_budgetUnit, edit_budgetTotal;
	}

	// 删除
	public void Dialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("删除");
		builder.setMessage("确定要删除" + list.get(id).getDetailsNum() + "吗？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						list.remove(id);
						notifyDataSetChanged();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

}
