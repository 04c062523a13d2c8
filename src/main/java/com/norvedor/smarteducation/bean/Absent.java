/*
 * Holds one absence record as eight plain String fields, each read and written through its own
 * getter and setter with no checks or conversion. Start time, end time and day are kept as text,
 * so any parsing or arithmetic on them happens wherever the values are read. The class is
 * Serializable, and with no declared serialVersionUID the default one follows the class shape, so
 * adding or renaming fields stops earlier serialized instances from reading back.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 缺勤人员
 */
public class Absent implements Serializable {

	private String absent_name;
	private String absent_department;
	private String absent_reason;
	private String absent_type;
	/**
	 * Start and end times are independent strings; nothing here orders them or checks that the end
	 * follows the start.
	 */
	private String absent_starttime;
	private String absent_endtime;
	private String absent_matter;
	private String absent_day;

	public String getAbsent_name() {
		return absent_name;
	}
	
	public void setAbsent_name(String absent_name) {
		this.absent_name = absent_name;
	}
	
	public String getAbsent_department() {
		return absent_department;
	}
	
	public void setAbsent_department(String absent_department) {
		this.absent_department = absent_department;
	}
	
	public String getAbsent_reason() {
		return absent_reason;
	}
	
	public void setAbsent_reason(String absent_reason) {
		this.absent_reason = absent_reason;
	}
	
	public String getAbsent_type() {
		return absent_type;
	}
	
	public void setAbsent_type(String absent_type) {
		this.absent_type = absent_type;
	}
	
	public String getAbsent_starttime() {
		return absent_starttime;
	}
	
	public void setAbsent_starttime(String absent_starttime) {
		this.absent_starttime = absent_starttime;
	}
	
	public String getAbsent_endtime() {
		return absent_endtime;
	}
	
	public void setAbsent_endtime(String absent_endtime) {
		this.absent_endtime = absent_endtime;
	}
	
	public String getAbsent_matter() {
		return absent_matter;
	}
	
	public void setAbsent_matter(String absent_matter) {
		this.absent_matter = absent_matter;
	}

	public String getAbsent_day() {
		return absent_day;
	}

	public void setAbsent_day(String absent_day) {
		this.absent_day = absent_day;
	}
}
