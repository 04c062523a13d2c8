/*
 * Binds each Contact to a row with its name, head count and a check mark. Rows are inflated once
 * and reused, and their views are looked up on every bind. Only the check mark depends on the
 * constructor flags.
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
import com.norvedor.smarteducation.bean.Contact;

import java.util.List;

/**
 * The departments (Contact) under one department, with their head counts. When choosing people
 * (from other than 1) a whole-department choice (isOrgChoose) marks every row, else each row's
 * own mSelect.
 */
public class ContactFirstLevelAdapter extends BaseAdapter {
	private final List<Contact> list;
	private final Context context;
	private final int from;
	private final boolean isOrgChoose;

	public ContactFirstLevelAdapter(List<Contact> list, Context context, int from, boolean isOrgChoose, int type) {
		this.list = list;
		this.context = context;
		this.from = from;
		this.isOrgChoose = isOrgChoose;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_firstlevel, null);
		}
		Contact contact = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_org_name)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.tv_org_count)).setText(contact.getCount() + "人");
		ImageView check = (ImageView) convertView.findViewById(R.id.img_org_check);
		check.setVisibility(from == 1 ? View.GONE : View.VISIBLE);
		// Rows are recycled, so the icon is set on each bind. The ticked icon is chosen whenever
		// isOrgChoose is true, whatever mSelect holds.
		check.setImageResource(isOrgChoose || contact.mSelect ? R.drawable.ico_checkbox_hover : R.drawable.ico_checkbox);
		return convertView;
	}
}
