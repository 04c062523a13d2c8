/*
 * Holds the text fields of a seal form (name, purpose, remarks, department, chapter time and
 * manager) plus the two flags sendPlance and oneself. Each field sits behind a plain getter and
 * setter with no checks.
 */
package com.norvedor.smarteducation.approval.bean;

public class SealBean {
	
	private String edit_enterSealName;

	private String edit_sealEditPurpose;

	private String edit_sealEditRemarks;

	private String seal_department;

	/**
	 * Both flags start false and are set on their own; nothing here stops them from both being
	 * true or both false.
	 */
	private boolean sendPlance;
	
	private boolean oneself;
    
	//盖章时间
	private String txt_sealChapterTime;
	
	//部门主管
	private String edit_sealManager;


	public String getEdit_sealManager() {
		return edit_sealManager;
	}

	public void setEdit_sealManager(String edit_sealManager) {
		this.edit_sealManager = edit_sealManager;
	}

	/**
	 * The chapter time is a plain string; its format is up to whoever sets it.
	 */
	public String getTxt_sealChapterTime() {
		return txt_sealChapterTime;
	}

	public void setTxt_sealChapterTime(String txt_sealChapterTime) {
		this.txt_sealChapterTime = txt_sealChapterTime;
	}

	public String getEdit_enterSealName() {
		return edit_enterSealName;
	}

	public void setEdit_enterSealName(String edit_enterSealName) {
		this.edit_enterSealName = edit_enterSealName;
	}

	public String getEdit_sealEditPurpose() {
		return edit_sealEditPurpose;
	}

	public void setEdit_sealEditPurpose(String edit_sealEditPurpose) {
		this.edit_sealEditPurpose = edit_sealEditPurpose;
	}

	public String getEdit_sealEditRemarks() {
		return edit_sealEditRemarks;
	}

	public void setEdit_sealEditRemarks(String edit_sealEditRemarks) {
		this.edit_sealEditRemarks = edit_sealEditRemarks;
	}

	public boolean isSendPlance() {
		return sendPlance;
	}

	public void setSendPlance(boolean sendPlance) {
		this.sendPlance = sendPlance;
	}

	public boolean isOneself() {
		return oneself;
	}

	public void setOneself(boolean oneself) {
		this.oneself = oneself;
	}

	public String getSeal_department() {
		return seal_department;
	}

	public void setSeal_department(String seal_department) {
		this.seal_department = seal_department;
	}

}
