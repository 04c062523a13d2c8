/*
 * Shows each file path in the list as a decoded picture, one row per path.
 */
package com.norvedor.smarteducation.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvedor.smarteducation.R;

import java.util.List;

/**
 * 生成的表单图片: the pictures (file paths) that a form made from its templates, shown one per row.
 */
public class ApproveExpenseImageAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public ApproveExpenseImageAdapter(List<String> list, Context context) {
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
		if (convertView == null) {
			// Rows are inflated once and reused; the image view is looked up again on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_approve_expense_image, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// The file is decoded at full size on every bind, with no cache. When BitmapFactory cannot
		// decode the file it returns null, and the row shows no picture.
		image.setImageBitmap(BitmapFactory.decodeFile(list.get(position)));
		return convertView;
	}
}
