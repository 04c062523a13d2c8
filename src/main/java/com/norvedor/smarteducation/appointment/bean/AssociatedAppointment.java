/*
 * Serializable record for an approval entry: its id, type name, next approver, number, content,
 * creation time and an integer status. It also carries two flags, checked and folded, that start
 * as false and true for every new instance. Plain getters and setters expose each field, and the
 * flags travel with the rest whenever the object is serialized.
 */
package com.norvedor.smarteducation.appointment.bean;

import java.io.Serializable;

public class AssociatedAppointment implements Serializable{
	private String audit_id; //预约ID
	private String	audit_type_name; //审批类型
	private String	cur_auditer_name; //下一级审批人
	private String audit_no; //申请人
	private String audit_content; //申请内容
	private String	created_time; //创建时间
	/**
	 * Stored as a plain int; this class gives no meaning to its values.
	 */
	private int status; //　申请状态
	/**
	 * Both flags are ordinary fields, so serializing the object keeps them together with the data
	 * fields.
	 */
	private boolean is_checked = false; //是否选中
	private boolean is_fold = true; //是否为收起
	
	/**
	 * Accessor names keep the field's own prefix, giving isIs_checked and isIs_fold.
	 */
	public boolean isIs_checked() {
		return is_checked;
	}
	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}
	public boolean isIs_fold() {
		return is_fold;
	}
	public void setIs_fold(boolean is_fold) {
		this.is_fold = is_fold;
	}
	public String getAudit_id() {
		return audit_id;
	}
	public void setAudit_id(String audit_id) {
		this.audit_id = audit_id;
	}
	public String getAudit_type_name() {
		return audit_type_name;
	}
	public void setAudit_type_name(String audit_type_name) {
		this.audit_type_name = audit_type_name;
	}
	public String getCur_auditer_name() {
		return cur_auditer_name;
	}
	public void setCur_auditer_name(String cur_auditer_name) {
		this.cur_auditer_name = cur_auditer_name;
	}
	public String getAudit_no() {
		return audit_no;
	}
	public void setAudit_no(String audit_no) {
		this.audit_no = audit_no;
	}
	public String getAudit_content() {
		return audit_content;
	}
	public void setAudit_content(String audit_content) {
		this.audit_content = audit_content;
	}
	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
