/*
 * Binds editable expense items to rows that show a generated item name, the expenditure account
 * and the amount, with a delete link when more than one item exists. getView renames each Expense
 * and records its position on every bind, so names follow the current order. The delete link opens
 * Dialog, which removes the item after confirmation and refreshes the list, renumbering the
 * remaining rows.
 */
package com.norvedor.smarteducation.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.approval.util.EditTextMoney;
import com.norvedor.smarteducation.bean.Expense;

import java.util.ArrayList;
import java.util.List;

public class ApproveExpenseAdapter extends BaseAdapter{
	
	/**
	 * A single EditTextMoney filter array shared by every amount field.
	 */
	InputFilter[] filters = {new EditTextMoney()};
	
	List<Expense> list = new ArrayList<Expense>();
	
	Context context;
	
	public ApproveExpenseAdapter(List<Expense> list,Context context){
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approval_expense, null);
			holder.item_name = (TextView)convertView.findViewById(R.id.txt_item_name);
			holder.delete = (TextView)convertView.findViewById(R.id.txt_businesstrip_delete);
			holder.account = (EditText)convertView.findViewById(R.id.edit_expenditure_account);
			holder.money = (EditText)convertView.findViewById(R.id.edit_amount_money);
			holder.money.setFilters(filters);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		// Names are rewritten on every bind. A lone item gets the unnumbered name and no delete
		// link; otherwise each item gets its 1-based number, so index 1 becomes number 2.
		if(list.size() == 1){
			holder.delete.setVisibility(View.GONE);
			list.get(position).setItem_name("报销明细");
		}else{
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setText("删除明细"+ (position + 1));
			list.get(position).setItem_name("报销明细" + (position + 1));
		}
		list.get(position).setPosition(position);
		holder.item_name.setText(list.get(position).getItem_name());
		holder.account.setText(list.get(position).getExpenditure_account());
		// String concatenation turns the stored amount into text for the field.
		holder.money.setText("" + list.get(position).getAmount_money());
		
		
		// The tag carries the row index so the click handler knows which item to delete.
		holder.delete.setTag(position);
		
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delpos = Integer.parseInt(v.getTag().toString());
				Dialog(delpos);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Asks for confirmation before removing the item at index id. On confirm, the list shrinks and
	 * notifyDataSetChanged rebinds the rows, so deleting number 2 of 3 leaves numbers 1 and 2.
	 * Cancel does nothing.
	 */
	public void Dialog(final int id) {
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除");  
        builder.setMessage("确定要删除" + list.get(id).getItem_name() + "吗？");  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {
            	list.remove(id);
    			notifyDataSetChanged();
            } 
        });  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
            } 
        });  
	    builder.create().show();
    }
	
	class Holder {
		TextView item_name;
		TextView delete;
		TextView account;
		TextView money;
	}
}
