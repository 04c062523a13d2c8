/*
 * Carries the full detail of one approval request: its identity and text, the applicant, the
 * current approver, permission flags for the viewing user, lists of approvers, attachments,
 * related requests and supplements, and one leave record. Every field is reached only through a
 * plain getter and setter, and nothing is computed or validated here. Reference fields, including
 * every list, stay null until a setter fills them, and int and boolean fields start at 0 and
 * false, so callers must handle both the unset and the empty case.
 */
package com.norvedor.smarteducation.bean;

import java.util.List;

/**
 * 审批详情
 * 
 */
public class ApproveDetail {
	private String audit_id;
	private String audit_title;
	private String audit_content;
	private String audit_no;
	/**
	 * Status is a bare int code whose meaning lies with the code that sets and reads it; an unset
	 * record reports 0.
	 */
	private int status;
	private String created_time;
	private String u_id;
	private String u_name;
	private String u_head_img;
	private String app_id;
	private String group_id;
	private String audit_type_id;
	private String audit_type_name;
	/**
	 * has_attachment is an int here, unlike the String field of the same name in ApproveItem, so
	 * values cannot be copied between the two classes without conversion.
	 */
	private int has_attachment;
	private int is_edit;//判断当前人员是否可以编辑审批内容
	/**
	 * attach_count and comm_count are stored numbers, not derived from attachment_list, so they
	 * can differ from the list sizes when set separately.
	 */
	private int attach_count;
	private int comm_count;
	private boolean is_concern;
	private int person_no;
	
	/**
	 * The current approver's id and name are separate strings, and nothing here keeps them
	 * consistent with each other or with audit_person_list.
	 */
	private String cur_auditer_id;
	private String cur_auditer_name;
	
	private boolean is_r;
	private boolean is_a;
	
	private boolean can_operation;  //能否执行操作
	private boolean can_cancel_by_myself;  //能否撤销该审批
	private boolean can_turn_next_audit_person;  //能否转交给下一审批人
	
	private String audit_flow;
	/**
	 * Lists are held by reference: each setter stores the list passed in and each getter returns
	 * that same list, so changes made through either side show up in this object.
	 */
	private List<AuditPerson> audit_person_list;
	private List<Attachment> attachment_list;
	private List<RelatedApprove> related_list;
	private List<Supplement> supplement_list;
	private LeaveModel leavemodel;
	private int is_party_leader;//判断当前审批人是否为党办主任
	


	/**
	 * Explicit no-argument constructor; it leaves every field at its default value.
	 */
	public ApproveDetail() {
		super();
	}
	
	public int getIs_party_leader() {
		return is_party_leader;
	}
	
	public void setIs_party_leader(int is_party_leader) {
		this.is_party_leader = is_party_leader;
	}
	

	public String getAudit_flow() {
		return audit_flow;
	}

	public void setAudit_flow(String audit_flow) {
		this.audit_flow = audit_flow;
	}
	
	public int getIs_edit() {
		return is_edit;
	}

	public void setIs_edit(int is_edit) {
		this.is_edit = is_edit;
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



	/**
	 * Boolean getters add the is prefix on top of the field's own is_ prefix, giving names such as
	 * isIs_concern.
	 */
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

	public boolean isCan_turn_next_audit_person() {
		return can_turn_next_audit_person;
	}

	public void setCan_turn_next_audit_person(boolean can_turn_next_audit_person) {
		this.can_turn_next_audit_person = can_turn_next_audit_person;
	}


	public String getAudit_no() {
		return audit_no;
	}

	public void setAudit_no(String audit_no) {
		this.audit_no = audit_no;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

   public List<RelatedApprove> getRelated_list() {
		return related_list;
	}

	public void setRelated_list(List<RelatedApprove> related_list) {
		this.related_list = related_list;
	}

	public List<Supplement> getSupplement_list() {
		return supplement_list;
	}

	public void setSupplement_list(List<Supplement> supplement_list) {
		this.supplement_list = supplement_list;
	}

	public int getPerson_no() {
		return person_no;
	}

	public void setPerson_no(int person_no) {
		this.person_no = person_no;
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

	public boolean isIs_r() {
		return is_r;
	}

	public void setIs_r(boolean is_r) {
		this.is_r = is_r;
	}

	public boolean isIs_a() {
		return is_a;
	}

	public void setIs_a(boolean is_a) {
		this.is_a = is_a;
	}

	/**
	 * The leave record is exposed as leave_list although the field is leavemodel and holds a
	 * single LeaveModel rather than a list, so callers reach it only through getLeave_list and
	 * setLeave_list.
	 */
	public LeaveModel getLeave_list() {
		return leavemodel;
	}

	public void setLeave_list(LeaveModel leave_list) {
		leavemodel = leave_list;
	}
	
	
	

}
