package com.norvedor.smarteducation.appointment.adapter;

import android.content.Context;

import com.norvedor.smarteducation.appointment.bean.AppointmentItem;

import java.util.List;

/**
 * The appointment home's list: the rows of AppointmentAdapter.
 */
public class AppointmentHomeAdapter extends AppointmentAdapter {

	/**
	 * Takes the list first, the reverse of AppointmentAdapter's (context, list) order. The rows
	 * come from the parent unchanged.
	 */
	public AppointmentHomeAdapter(List<AppointmentItem> list, Context context) {
		super(context, list);
	}
}
