/*
 * Holds one row of an approval list: the request's id, title, content, status and type, the
 * applicant, the current approver, attachment and comment counts, and read, unread-comment and
 * concern flags. Each field has plain accessors with no checks, and reference fields stay null
 * until set. It is Serializable, and without a declared serialVersionUID the default one follows
 * the class shape, so adding or renaming fields stops instances serialized earlier from reading
 * back.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

/**
 * 审批列表
 * 
 */
public class ApproveItem implements Serializable {
	private String audit_id;
	private String audit_title;
	private String audit_content;
	private boolean is_concern;
	private boolean is_read;
	/**
	 * attach_name and attach_url describe a single attachment and are separate from attach_count,
	 * which is a stored number and not derived from them.
	 */
	private String attach_name;
	private String attach_url;

	public String getAttach_name() {
		return attach_name;
	}

	public void setAttach_name(String attach_name) {
		this.attach_name = attach_name;
	}

	public String getAttach_url() {
		return attach_url;
	}

	public void setAttach_url(String attach_url) {
		this.attach_url = attach_url;
	}

	private boolean comm_unread;
	/**
	 * Status is an int code whose meaning lies with the code that sets it; unset rows report 0.
	 */
	private int status;
	private String created_time;
	private String u_id;
	private String u_name;
	private String u_head_img;
	private String app_id;
	private String audit_type_id;
	private String audit_type_name;
	/**
	 * has_attachment is a String here, while ApproveDetail stores the field of the same name as an
	 * int.
	 */
	private String has_attachment;
	private int attach_count;
	private int comm_count;
	private String cur_auditer_id;
	private String cur_auditer_name;
	private int is_xj;

	/**
	 * No-argument constructor leaving numbers at 0, flags at false and strings at null.
	 */
	public ApproveItem() {
		super();
	}
	
	

	public String getAudit_id() {
		return audit_id;
	}

	public int getAttach_count() {
		return attach_count;
	}

	public void setAttach_count(int attach_count) {
		this.attach_count = attach_count;
	}

	public int getComm_count() {
		return comm_count;
	}

	public void setComm_count(int comm_count) {
		this.comm_count = comm_count;
	}

	public String getCur_auditer_id() {
		return cur_auditer_id;
	}

	public void setCur_auditer_id(String cur_auditer_id) {
		this.cur_auditer_id = cur_auditer_id;
	}

	public String getCur_auditer_name() {
		return cur_auditer_name;
	}

	public void setCur_auditer_name(String cur_auditer_name) {
		this.cur_auditer_name = cur_auditer_name;
	}

	/**
	 * getIs_concern and isIs_concern both return is_concern, so either name gives the same value,
	 * and setIs_concern is the only way to change it.
	 */
	public boolean getIs_concern() {
		return is_concern;
	}



	public void setIs_concern(boolean is_concern) {
		this.is_concern = is_concern;
	}



	public void setAudit_id(String audit_id) {
		this.audit_id = audit_id;
	}


	public String getAudit_type_id() {
		return audit_type_id;
	}

	public void setAudit_type_id(String audit_type_id) {
		this.audit_type_id = audit_type_id;
	}

	public String getAudit_type_name() {
		return audit_type_name;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public void setAudit_type_name(String audit_type_name) {
		this.audit_type_name = audit_type_name;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHas_attachment() {
		return has_attachment;
	}

	public void setHas_attachment(String has_attachment) {
		this.has_attachment = has_attachment;
	}
	
	
	public String getU_head_img() {
		return u_head_img;
	}

	public void setU_head_img(String u_head_img) {
		this.u_head_img = u_head_img;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getAudit_content() {
		return audit_content;
	}

	public void setAudit_content(String audit_content) {
		this.audit_content = audit_content;
	}

	/**
	 * is_read and comm_unread are independent flags, so a row can be marked read while still
	 * reporting unread comments.
	 */
	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public boolean isComm_unread() {
		return comm_unread;
	}

	public void setComm_unread(boolean comm_unread) {
		this.comm_unread = comm_unread;
	}

	public String getAudit_title() {
		return audit_title;
	}

	public void setAudit_title(String audit_title) {
		this.audit_title = audit_title;
	}



	public boolean isIs_concern() {
		return is_concern;
	}



	public int getIs_xj() {
		return is_xj;
	}



	public void setIs_xj(int is_xj) {
		this.is_xj = is_xj;
	}

	

	
	
}
