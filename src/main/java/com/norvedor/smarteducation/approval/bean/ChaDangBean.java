/*
 * Plain holder for the text fields of a 查档 form: department, content, purpose, remarks, 查档 time,
 * manager, document number and 查档方式. Each field has a matching getter and setter, every field is
 * null until set, and nothing here checks or converts a value.
 */
package com.norvedor.smarteducation.approval.bean;

public class ChaDangBean {
		
	//工作中心
	private String chadang_department;
	
	//事由
	private String chadang_edit_chadang_content;
	
	//用途
	private String chadang_edit_purpose;
	//备注
	private String chadang_edit_remarks;
	
	

	//查档时间
	private String txt_cahdangTime;
	//部门经理
	private String chadang_edit_manager;
	
	
	
	//文档编号
	private String edit_title_cd;
	
	/**
	 * The document number lives in edit_title_cd, and both accessors pass it through unchanged.
	 */
	public String getEdit_title_cd() {
		return edit_title_cd;
	}

	public void setEdit_title_cd(String edit_title_cd) {
		this.edit_title_cd = edit_title_cd;
	}

	public String getChadang_edit_manager() {
		return chadang_edit_manager;
	}

	public void setChadang_edit_manager(String chadang_edit_manager) {
		this.chadang_edit_manager = chadang_edit_manager;
	}

	/**
	 * The 查档 time is kept as a string; no date format is enforced here, so callers must agree on
	 * one.
	 */
	public String getTxt_cahdangTime() {
		return txt_cahdangTime;
	}

	public void setTxt_cahdangTime(String txt_cahdangTime) {
		this.txt_cahdangTime = txt_cahdangTime;
	}

	public String getChadang_edit_chadang_content() {
		return chadang_edit_chadang_content;
	}

	public void setChadang_edit_chadang_content(String chadang_edit_chadang_content) {
		this.chadang_edit_chadang_content = chadang_edit_chadang_content;
	}

	public String getChadang_edit_purpose() {
		return chadang_edit_purpose;
	}

	public void setChadang_edit_purpose(String chadang_edit_purpose) {
		this.chadang_edit_purpose = chadang_edit_purpose;
	}

	public String getChadang_edit_remarks() {
		return chadang_edit_remarks;
	}

	public void setChadang_edit_remarks(String chadang_edit_remarks) {
		this.chadang_edit_remarks = chadang_edit_remarks;
	}
	
	/**
	 * 工作中心
	 */

	public String getChadang_department() {
		return chadang_department;
	}

	public void setChadang_department(String chadang_department) {
		this.chadang_department = chadang_department;
	}
	
	/**
	 * 查档方式
	 */
	private String chadang_view_methord;

	public String getChadang_view_methord() {
		return chadang_view_methord;
	}

	public void setChadang_view_methord(String chadang_view_methord) {
		this.chadang_view_methord = chadang_view_methord;
	}
	
}
