/*
 * Holds one trip entry of a travel reimbursement form. Each entry has name, departure and arrival
 * time and place, travel mode, stopover and a delete text. It also carries header fields:
 * department, reimbursement date, person name, phone, reason and document number.
 * ProcurementAdapter shows one entry per row and rewrites item_name on each bind. The header
 * fields match by name those in TravelReimbursementWaiC and TravelReimbursementBeanForm. Fields
 * are declared after the accessors that use them, which Java allows, and all are null until set.
 */
package com.norvedor.smarteducation.approval.bean;

/**
 * 出差报销单编辑页面的项目Bean
 * 
 */
public class TravelReimbursementBean {

	/**
	 * 项目名称
	 * 
	 * @return
	 */
	public String getItem_name() {
		// ProcurementAdapter overwrites this with 行程 or 行程N whenever the row is bound, so a name
		// set elsewhere does not survive display.
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	/**
	 * 删除
	 * 
	 * @return
	 */
	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	/**
	 * 出发时间
	 * 
	 * @return
	 */
	public String getDeparture_time() {
		// The time is kept as display text; the adapter shows it without parsing it.
		return departure_time;
	}

	public void setDeparture_time(String departure_time) {
		this.departure_time = departure_time;
	}

	/**
	 * 出发地
	 * 
	 * @return
	 */
	public String getDeparture_location() {
		return departure_location;
	}

	public void setDeparture_location(String departure_location) {
		this.departure_location = departure_location;
	}

	/**
	 * 到达时间
	 * 
	 * @return
	 */
	public String getArrive_time() {
		return arrive_time;
	}

	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}

	/**
	 * 目的地
	 * 
	 * @return
	 */
	public String getArrive_location() {
		return arrive_location;
	}

	public void setArrive_location(String arrive_location) {
		this.arrive_location = arrive_location;
	}

	/**
	 * 出行方式
	 * 
	 * @return
	 */
	public String getDeparture_mode() {
		return departure_mode;
	}

	public void setDeparture_mode(String departure_mode) {
		this.departure_mode = departure_mode;
	}

	/**
	 * 经停站点
	 * 
	 * @return
	 */
	public String getStopover_site() {
		return stopover_site;
	}

	public void setStopover_site(String stopover_site) {
		this.stopover_site = stopover_site;
	}

	// 项目名称
	private String item_name;

	// 出发时间
	private String departure_time;

	// 出发地
	private String departure_location;

	// 到达时间
	private String arrive_time;

	// 目的地/城市
	private String arrive_location;

	// 出行方式
	private String departure_mode;

	// 经停站点
	private String stopover_site;

	// 删除
	private String delete;
	
	
	//事由
	private String reason;
	
	//所属部门
	private String documents_edit_department;
	
	/**
	 * The header fields repeat on every entry, so a list of entries holds one copy per entry with
	 * nothing keeping them equal.
	 */
	public String getDocuments_edit_department() {
		return documents_edit_department;
	}

	public void setDocuments_edit_department(String documents_edit_department) {
		this.documents_edit_department = documents_edit_department;
	}

	//报销时间
	private String txt_reimbursement_date;

	public String getTxt_reimbursement_date() {
		return txt_reimbursement_date;
	}

	public void setTxt_reimbursement_date(String txt_reimbursement_date) {
		this.txt_reimbursement_date = txt_reimbursement_date;
	}

	/**
	 * Accessors for fields declared near the end of the class; they return null until set.
	 */
	public String getDocuments_person_name() {
		return documents_person_name;
	}

	public void setDocuments_person_name(String documents_person_name) {
		this.documents_person_name = documents_person_name;
	}

	public String getDocuments_person_phone() {
		return documents_person_phone;
	}

	public void setDocuments_person_phone(String documents_person_phone) {
		this.documents_person_phone = documents_person_phone;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * The document number is a string, so leading zeros or letters are kept as entered.
	 */
	public String getDocuments_number() {
		return documents_number;
	}

	public void setDocuments_number(String documents_number) {
		this.documents_number = documents_number;
	}
	
	
	//报销人
	private String documents_person_name;
	//联系电话
	private String documents_person_phone;

	//文档编号
	private String documents_number;
	
}
