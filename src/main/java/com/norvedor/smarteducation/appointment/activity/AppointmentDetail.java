/*
 * Holds one booking's detail record as plain fields, each with a getter and setter and no logic.
 * Besides the applicant, type, content, status and time, it carries lists of supplements,
 * attachments, related items and audit persons, attachment and comment counts, and several boolean
 * flags. Unset fields keep Java defaults: null for strings and lists, false for flags and 0 for
 * numbers.
 */
package com.norvedor.smarteducation.appointment.activity;

import com.norvedor.smarteducation.bean.Attachment;
import com.norvedor.smarteducation.bean.AuditPerson;
import com.norvedor.smarteducation.bean.RelatedApprove;
import com.norvedor.smarteducation.bean.Supplement;

import java.util.List;

public class AppointmentDetail {

	/**
	 * Null until a setter fills it; the getter hands out the stored reference, so changes made
	 * through it alter this object.
	 */
	private List<Supplement> supplement_list;//补充意见的列表
	
	
	/**
	 * 申请
	 * 
	 */
	private String app_id;

	private String audit_title;

	private List<Attachment> attachment_list;

	/**
	 * Like the other flags, this is false when never set.
	 */
	private boolean can_operation;

	private boolean can_cancel_by_myself;

	private boolean can_turn_next_audit_person;

	private List<RelatedApprove> related_list;

	public List<Supplement> getSupplement_list() {
		return supplement_list;
	}

	public void setSupplement_list(List<Supplement> supplement_list) {
		this.supplement_list = supplement_list;
	}

	public List<RelatedApprove> getRelated_list() {
		return related_list;
	}

	public void setRelated_list(List<RelatedApprove> related_list) {
		this.related_list = related_list;
	}

	/**
	 * Reads a field declared further down; Java allows that inside methods, so field order has no
	 * effect.
	 */
	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getAudit_no() {
		return audit_no;
	}

	public void setAudit_no(String audit_no) {
		this.audit_no = audit_no;
	}

	private String audit_no;

	private String group_id;

	public boolean isCan_turn_next_audit_person() {
		return can_turn_next_audit_person;
	}

	public void setCan_turn_next_audit_person(boolean can_turn_next_audit_person) {
		this.can_turn_next_audit_person = can_turn_next_audit_person;
	}

	/**
	 * 申请ID
	 */
	private String audit_id;
	/**
	 * 申请类型ID
	 */
	private String audit_type_id;
	/**
	 * 申请类型
	 */
	private String audit_type_name;

	/**
	 * 申请人ID
	 */
	private String u_id;
	/**
	 * 申请人名字
	 */
	private String u_name;
	/**
	 * 申请人头像
	 */
	private String u_head_img;
	/**
	 * 申请内容
	 */
	private String audit_content;

	/**
	 * The getter is named isIs_concern because the "is" prefix is added to the field name as it
	 * stands.
	 */
	private boolean is_concern;

	/**
	 * 审核状态
	 */
	private int status;
	
	/**
	 * Kept apart from attach_count and attachment_list; nothing in this class keeps the three
	 * consistent.
	 */
	private int has_attachment;//是否包含附件 0否 1是
	
	/**
	 * 附件数
	 */
	private int attach_count;
	/**
	 * 评论数
	 */
	private int comm_count;
	/**
	 * 申请时间
	 */
	private String created_time;

	private List<AuditPerson> audit_person_list;

	/**
	 * Returns the stored count, not the size of attachment_list, so the two can differ.
	 */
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

	public boolean isIs_concern() {
		return is_concern;
	}

	public void setIs_concern(boolean is_concern) {
		this.is_concern = is_concern;
	}

	public String getAudit_id() {
		return audit_id;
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

	public String getU_head_img() {
		return u_head_img;
	}

	public void setU_head_img(String u_head_img) {
		this.u_head_img = u_head_img;
	}

	public String getAudit_content() {
		return audit_content;
	}

	public void setAudit_content(String audit_content) {
		this.audit_content = audit_content;
	}

	/**
	 * No range is checked by the setter, and an unset status reads as 0.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	public int getHas_attachment() {
		return has_attachment;
	}

	public void setHas_attachment(int has_attachment) {
		this.has_attachment = has_attachment;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	/**
	 * Null when unset, like every list field here.
	 */
	public List<AuditPerson> getAudit_person_list() {
		return audit_person_list;
	}

	public void setAudit_person_list(List<AuditPerson> audit_person_list) {
		this.audit_person_list = audit_person_list;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getAudit_title() {
		return audit_title;
	}

	public void setAudit_title(String audit_title) {
		this.audit_title = audit_title;
	}

	public List<Attachment> getAttachment_list() {
		return attachment_list;
	}

	/**
	 * Stores the given reference, not a copy.
	 */
	public void setAttachment_list(List<Attachment> attachment_list) {
		this.attachment_list = attachment_list;
	}

	public boolean isCan_operation() {
		return can_operation;
	}

	public void setCan_operation(boolean can_operation) {
		this.can_operation = can_operation;
	}

	public boolean isCan_cancel_by_myself() {
		return can_cancel_by_myself;
	}

	public void setCan_cancel_by_myself(boolean can_cancel_by_myself) {
		this.can_cancel_by_myself = can_cancel_by_myself;
	}

}
