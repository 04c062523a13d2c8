/*
 * Wraps one page of appointment items with an int flag telling whether a further page exists; the
 * list stays null and the flag 0 until their setters run.
 */
package com.norvedor.smarteducation.bean;

import com.norvedor.smarteducation.appointment.bean.AppointmentItem;

import java.util.List;

/**
 *接待列表
 */
public class AppointmentData {

	private int has_next_page;
	private List<AppointmentItem> list;

	public List<AppointmentItem> getList() {
		return list;
	}

	public void setList(List<AppointmentItem> list) {
		this.list = list;
	}

	public int getHas_next_page() {
		return has_next_page;
	}

	public void setHas_next_page(int has_next_page) {
		this.has_next_page = has_next_page;
	}
}
