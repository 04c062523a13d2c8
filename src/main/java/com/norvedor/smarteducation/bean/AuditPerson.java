/*
 * Records one step of an approval flow: who acted (id, name, avatar and signature image), who
 * comes next, what was written, when, and a status code. Fields have plain accessors with no
 * checks, and toString renders all of them.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class AuditPerson implements Serializable{
	private String audit_person_id;
	private String executer_id;
	private String executer_name;
	private String executer_head_img;
	private String executer_sign_img;

	/**
	 * The next person's id and name are stored apart from executer_id, and nothing here links this
	 * entry to the next person's own entry.
	 */
	private String next_executer_id;
	private String next_executer_name;

	private String audit_content;
	private String audit_time;
	/**
	 * status is an int code with no range check; it reads 0 until set.
	 */
	private int status;
	
	
	
	
	public String getExecuter_head_img() {
		return executer_head_img;
	}

	public void setExecuter_head_img(String executer_head_img) {
		this.executer_head_img = executer_head_img;
	}

	public String getExecuter_sign_img() {
		return executer_sign_img;
	}

	public void setExecuter_sign_img(String executer_sign_img) {
		this.executer_sign_img = executer_sign_img;
	}

	public String getAudit_time() {
		return audit_time;
	}

	public void setAudit_time(String audit_time) {
		this.audit_time = audit_time;
	}

	public String getAudit_person_id() {
		return audit_person_id;
	}

	public void setAudit_person_id(String audit_person_id) {
		this.audit_person_id = audit_person_id;
	}

	public String getExecuter_id() {
		return executer_id;
	}

	public void setExecuter_id(String executer_id) {
		this.executer_id = executer_id;
	}

	public String getExecuter_name() {
		return executer_name;
	}

	public void setExecuter_name(String executer_name) {
		this.executer_name = executer_name;
	}

	public String getNext_executer_id() {
		return next_executer_id;
	}

	public void setNext_executer_id(String next_executer_id) {
		this.next_executer_id = next_executer_id;
	}

	public String getNext_executer_name() {
		return next_executer_name;
	}

	public void setNext_executer_name(String next_executer_name) {
		this.next_executer_name = next_executer_name;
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



	/**
	 * Concatenates all ten fields in declaration order; unset references print as null, so a fresh
	 * instance gives "AuditPerson [audit_person_id=null, executer_id=null, ..., status=0]". Keep
	 * it in step when fields are added.
	 */
	@Override
	public String toString() {
		return "AuditPerson [audit_person_id=" + audit_person_id
				+ ", executer_id=" + executer_id + ", executer_name="
				+ executer_name + ", executer_head_img=" + executer_head_img
				+ ", executer_sign_img=" + executer_sign_img
				+ ", next_executer_id=" + next_executer_id
				+ ", next_executer_name=" + next_executer_name
				+ ", audit_content=" + audit_content + ", audit_time="
				+ audit_time + ", status=" + status + "]";
	}

	

}
