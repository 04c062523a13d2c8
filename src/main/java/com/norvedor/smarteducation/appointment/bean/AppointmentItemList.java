/*
 * One page of appointment rows: list holds the AppointmentItem rows, and has_next_page is an int
 * rather than a boolean.
 */
package com.norvedor.smarteducation.appointment.bean;

import java.util.List;

/**
 * 预约列表分页 (appointmentList / getAppointment, the data member).
 */
public class AppointmentItemList {

	private int has_next_page;
	private List<AppointmentItem> list;

	public int getHas_next_page() {
		return has_next_page;
	}

	public List<AppointmentItem> getList() {
		return list;
	}
}
