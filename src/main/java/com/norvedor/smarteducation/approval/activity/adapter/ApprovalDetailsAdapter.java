/*
 * Edits a list of purchase detail rows, each backed by an ApprovalViewEntity in the caller's list.
 * getView fills a row's seven EditTexts from its entity, and a RowWatcher on each field writes
 * every edit back into the entity of the row the view currently shows. Row titles are renumbered
 * on every bind. The delete link opens a confirm dialog, which removes the entry and refreshes the
 * list. The first row never shows the delete link.
 */
package com.norvedor.smarteducation.approval.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
	 * One filter array per adapter, set on the two budget fields of every row.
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
		// Watchers are attached only when a view is first inflated, so each field keeps exactly
		// one RowWatcher. That watcher finds its row through holder.position, not a fixed index,
		// which keeps it correct after the view is recycled.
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

			// setFilters replaces any input filters the layout gave these fields.
			holder.edit_budgetUnit.setFilters(filters);
			holder.edit_budgetTotal.setFilters(filters);
			for (EditText edit : new EditText[] { holder.edit_num, holder.edit_name, holder.edit_model,
					holder.edit_unit, holder.edit_number, holder.edit_budgetUnit, holder.edit_budgetTotal }) {
				edit.addTextChangedListener(new RowWatcher(holder, edit));
			}
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Position 0 hides its delete link, so the first entry can't be removed through this
		// adapter.
		if (position == 0) {
			holder.txt_detailsDel.setVisibility(View.GONE);
		} else {
			holder.txt_detailsDel.setVisibility(View.VISIBLE);
		}

		// With a single entry the title has no number; with three entries the titles get suffixes
		// 1, 2 and 3. Binding renumbers them, so titles close up after a delete.
		if (list.size() == 1) {
			list.get(position).setDetailsNum("采购明细");
		} else {
			list.get(position).setDetailsNum("采购明细" + (position + 1));
		}

		list.get(position).setPosition(position);
		// Must be set before the setText calls below. Each setText fires RowWatcher, which writes
		// into list.get(holder.position); with a stale position, a recycled view would copy this
		// row's values into the row it showed before.
		holder.position = position;
		holder.txt_detailsNum.setText(list.get(position).getDetailsNum());
		// The index is read from the tag at click time, and the listener is replaced on every
		// bind.
		holder.txt_detailsDel.setTag(position);
		holder.txt_detailsDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int delPos = Integer.parseInt(v.getTag().toString());
				Dialog(delPos);
			}
		});
		// Every field is refilled from the row's entry, which RowWatcher keeps up with what is typed,
		// so a recycled view shows its new row's values.
		holder.edit_num.setText(list.get(position).getNum());
		holder.edit_name.setText(list.get(position).getName());
		holder.edit_model.setText(list.get(position).getModel());
		holder.edit_number.setText(list.get(position).getNumber());
		holder.edit_budgetUnit.setText(list.get(position).getBudgetUnit());
		// The total field is backed by the entity's projectAddress property, and RowWatcher's last
		// branch writes to the same property.
		holder.edit_budgetTotal.setText(list.get(position).getProjectAddress());
		// A null or empty unit is set as an empty string; the other fields pass the getter's value
		// to setText as it is.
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
		/**
		 * Index of the row this view currently shows, updated on every bind.
		 */
		int position;
	}

	/** Writes a field's text into the entry of the row that its view shows now. */
	class RowWatcher implements TextWatcher {
		private final Holder holder;
		private final EditText edit;

		RowWatcher(Holder holder, EditText edit) {
			this.holder = holder;
			this.edit = edit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Binding also runs through here, because getView's setText calls fire the watcher, so
			// each bind writes the shown values back into the same entity.
			ApprovalViewEntity entity = list.get(holder.position);
			String text = s.toString();
			if (edit == holder.edit_num) {
				entity.setNum(text);
			} else if (edit == holder.edit_name) {
				entity.setName(text);
			} else if (edit == holder.edit_model) {
				entity.setModel(text);
			} else if (edit == holder.edit_unit) {
				entity.setUnit(text);
			} else if (edit == holder.edit_number) {
				entity.setNumber(text);
			} else if (edit == holder.edit_budgetUnit) {
				entity.setBudgetUnit(text);
			} else {
				entity.setProjectAddress(text);
			}
		}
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
