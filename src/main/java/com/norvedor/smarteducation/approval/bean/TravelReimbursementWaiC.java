/*
 * Holds the header fields of a travel reimbursement form (department, reimbursement date, person
 * name, phone, reason and document number) with the same names as in TravelReimbursementBeanForm.
 * It holds no trip entries and does not implement Serializable.
 */
package com.norvedor.smarteducation.approval.bean;

/**
 * 出差报销单外层Bean
 * 
 */
public class TravelReimbursementWaiC {
	
	//所属部门
	private String documents_edit_department;
	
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
	 * Fields declared at the end of the class back these accessors and are null until set.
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
	//事由
	private String reason;
	//文档编号
	private String documents_number;

}
