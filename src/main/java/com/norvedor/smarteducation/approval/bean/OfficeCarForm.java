/*
 * Holds the seven text values of a car-use request form: department, passengers, plate number,
 * driver, start and end time, and reason. Each field has a plain getter and setter with no check
 * or conversion, so the form holds exactly the strings last set.
 */
package com.norvedor.smarteducation.approval.bean;

/**
 * 用车申请表单 (the form image of NewOfficeCarActivity).
 */
public class OfficeCarForm {

	private String department;//用车部门
	private String passenger;//乘车人
	private String car_no;//车牌号
	private String driver;//驾驶员
	/**
	 * The two times are stored as given; nothing here checks that either is a valid time or that
	 * end_time comes after start_time.
	 */
	private String start_time;//开始时间
	private String end_time;//结束时间
	private String reason;//用车事由

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPassenger() {
		return passenger;
	}

	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}

	public String getCar_no() {
		return car_no;
	}

	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
