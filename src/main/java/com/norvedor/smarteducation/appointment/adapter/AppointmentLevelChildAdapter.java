/*
 * Shows a list of appointment entries as rows of five text fields: begin time, apply object, end
 * time, creator name and contact phone. The adapter holds the caller's list itself, so rows follow
 * whatever that list contains when the view asks for them. Each row view is inflated once and its
 * TextViews are cached in a Holder kept in the view's tag. Recycled views reuse that Holder and
 * are simply refilled for the new position.
 */
package com.norvedor.smarteducation.appointment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norvedor.smarteducation.R;
import com.norvedor.smarteducation.appointment.bean.IniAppintmentListEntity;
import com.norvedor.smarteducation.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AppointmentLevelChildAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so counts and rows always
	 * come from the list passed in.
	 */
	private List<IniAppintmentListEntity.IniAppintmentListBean> list = new ArrayList<IniAppintmentListEntity.IniAppintmentListBean>();
	private Context context;
	/**
	 * Shared across getView calls and only meaningful for the row being bound at that moment.
	 */
	private Holder holder;
	private BitmapUtils bitmaputils;

	public AppointmentLevelChildAdapter(Context context,
			List<IniAppintmentListEntity.IniAppintmentListBean> list) {
		this.list = list ;
		this.context = context;
		this.bitmaputils = Util.getBitmapUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh view is inflated and searched for its children; a recycled view brings its
		// Holder back through the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_reservation_item_child, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		IniAppintmentListEntity.IniAppintmentListBean enBean = list.get(position);
		// Concatenating with an empty string turns any field value into text, so a null field
		// shows as the literal text "null".
		holder.txt_starttime.setText(enBean.getBegin_time()+"");
		holder.txt_bumen.setText(enBean.getApply_object()+"");
		holder.txt_endtime.setText(enBean.getEnd_time()+"");
		holder.txt_person.setText(enBean.getCreated_name()+"");
		holder.txt_phone.setText(enBean.getContact_phone()+"");
		return convertView;
	}

	/**
	 * Caches the five TextViews, looked up once per inflated row.
	 */
	class Holder {
		TextView txt_starttime,txt_bumen,txt_endtime,txt_person,txt_phone;

		public Holder(View v) {
			txt_starttime = (TextView) v
					.findViewById(R.id.txt_starttime_reservation);
			txt_bumen = (TextView) v
					.findViewById(R.id.txt_bumen);
			txt_endtime = (TextView) v
					.findViewById(R.id.txt_endtime_reservation);
			txt_person = (TextView) v
					.findViewById(R.id.txt_person_reservation);
			txt_phone = (TextView) v
					.findViewById(R.id.txt_phone_reservation);
		}
	}
}
