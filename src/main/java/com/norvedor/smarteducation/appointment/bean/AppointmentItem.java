/*
 * Holds one appointment row as it comes from the server: who made it and who audits it, its
 * content and place, its times, and counters and flags for comments, following and reading. Every
 * field has only a getter except is_concern, which also has a setter, so it is the one value a
 * caller can change on a row it already holds.
 */
package com.norvedor.smarteducation.appointment.bean;

/**
 * 预约列表项 (appointmentList / getAppointment / getappointments, one row of data.list).
 */
public class AppointmentItem {

	private String id;
	private String audit_id;
	private String avatar;
	private String user_name;
	private String audit_user_name;
	private String content;
	private String place;
	/**
	 * begin_time, end_time and created_time are plain text; nothing here parses, compares or
	 * reformats them.
	 */
	private String begin_time;
	private String end_time;
	/** yyyy-MM-dd HH:mm (the list adds the seconds). */
	private String created_time;
	/**
	 * type_id and status are bare ints whose meanings are not fixed in this class; on a new
	 * instance the ints start at 0 and the booleans at false.
	 */
	private int type_id;
	private int status;
	private int comm_count;
	private boolean comm_unread;
	private boolean is_concern;
	private boolean is_read;

	public String getId() {
		return id;
	}

	public String getAudit_id() {
		return audit_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAudit_user_name() {
		return audit_user_name;
	}

	public String getContent() {
		return content;
	}

	public String getPlace() {
		return place;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getCreated_time() {
		return created_time;
	}

	public int getType_id() {
		return type_id;
	}

	public int getStatus() {
		return status;
	}

	public int getComm_count() {
		return comm_count;
	}

	public boolean isComm_unread() {
		return comm_unread;
	}

	public boolean getIs_concern() {
		return is_concern;
	}

	public void setIs_concern(boolean is_concern) {
		this.is_concern = is_concern;
	}

	public boolean is_read() {
		return is_read;
	}
}
