/*
 * Holds the whole reply for the bookings of one kind: code and msg describe the outcome, and data
 * carries the bookings, each as an IniAppintmentListBean.
 */
package com.norvedor.smarteducation.appointment.bean;

import java.util.List;

/**
 * The bookings already made of one kind (iniappointmentlist), the whole answer read with Gson.
 */
public class IniAppintmentListEntity {

	/**
	 * code and msg are kept exactly as sent; no value of code is interpreted here.
	 */
	private int code;
	private String msg;
	private List<IniAppintmentListBean> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<IniAppintmentListBean> getData() {
		return data;
	}

	/**
	 * One booking, read-only: its time span as text, the object applied for, the creator's name
	 * and a contact phone number.
	 */
	public static class IniAppintmentListBean {
		private String begin_time;
		private String end_time;
		private String apply_object;
		private String created_name;
		private String contact_phone;

		public String getBegin_time() {
			return begin_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getApply_object() {
			return apply_object;
		}

		public String getCreated_name() {
			return created_name;
		}

		public String getContact_phone() {
			return contact_phone;
		}
	}
}
