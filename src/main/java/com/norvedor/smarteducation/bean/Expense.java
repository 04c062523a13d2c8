/*
 * Holds the entry fields of one expense claim form as Strings: a document section with account,
 * department, person, document count, amounts and purpose; eight numbered account fields and eight
 * numbered amount fields; a free-text claim field; two delete markers; and an int position.
 * Amounts are kept as text, so any summing or number parsing is done by the code reading them.
 * Getters return the stored value unchanged, except getAmount_money1 and getExpenditure_account1,
 * which turn null into an empty string. It is Serializable with no declared serialVersionUID, so
 * field changes stop earlier serialized forms from reading back.
 */
package com.norvedor.smarteducation.bean;

import java.io.Serializable;

public class Expense implements Serializable {
	//第一部分
	private String documents_expenditure_account;
	private String expense_item_name;
	//成本确认信息
	private String documents_edit_department;
	private String documents_edit_person;
	private String documents_number_documents;
	/**
	 * documents_total_amount and documents_amount_money are separate strings; nothing here checks
	 * one against the other or against the numbered amounts.
	 */
	private String documents_total_amount;
	private String documents_amount_money;
	private String documents_purpose;
	//第二部分
	private String expenditure_account;
	private String expenditure_account1;
	private String item_name;
	//自由提报
	private String expenditure_account2;
	private String expenditure_account3;
	private String expenditure_account4;
	private String expenditure_account5;
	private String expenditure_account6;
	private String expenditure_account7;
	private String baoxiaoData;
	//金额
	private String amount_money;
	private String amount_money1;
	private String amount_money2;
	private String amount_money3;
	private String amount_money4;
	private String amount_money5;
	private String amount_money6;
	private String amount_money7;
	//删除
	private String delete;
	private String businesstrip_delete;
	//控制加载数据
	private int position;

	public String getDelete() {
		return delete;
	}

	public void setDelete(String delete) {
		this.delete = delete;
	}

	public String getBaoxiaoData() {
		return baoxiaoData;
	}

	public void setBaoxiaoData(String baoxiaoData) {
		this.baoxiaoData = baoxiaoData;
	}
	/**
	 * Unlike getAmount_money1, this getter passes null through.
	 */
	public String getAmount_money() {
		return amount_money;
	}

	public void setAmount_money(String amount_money) {
		this.amount_money = amount_money;
	}

	public String getDocuments_expenditure_account() {
		return documents_expenditure_account;
	}


	public String getExpenditure_account() {
		return expenditure_account;
	}

	public void setExpenditure_account(String expenditure_account) {
		this.expenditure_account = expenditure_account;
	}

	public String getExpenditure_account2() {
		return expenditure_account2;
	}

	public void setExpenditure_account2(String expenditure_account2) {
		this.expenditure_account2 = expenditure_account2;
	}

	public String getExpenditure_account3() {
		return expenditure_account3;
	}

	public void setExpenditure_account3(String expenditure_account3) {
		this.expenditure_account3 = expenditure_account3;
	}

	public String getExpenditure_account4() {
		return expenditure_account4;
	}

	public void setExpenditure_account4(String expenditure_account4) {
		this.expenditure_account4 = expenditure_account4;
	}

	public String getExpenditure_account5() {
		return expenditure_account5;
	}

	public void setExpenditure_account5(String expenditure_account5) {
		this.expenditure_account5 = expenditure_account5;
	}

	public String getExpenditure_account6() {
		return expenditure_account6;
	}

	public void setExpenditure_account6(String expenditure_account6) {
		this.expenditure_account6 = expenditure_account6;
	}

	public String getExpenditure_account7() {
		return expenditure_account7;
	}

	public void setExpenditure_account7(String expenditure_account7) {
		this.expenditure_account7 = expenditure_account7;
	}

	/**
	 * Returns "" instead of null, so a never-set amount_money1 can be shown or concatenated
	 * directly; the other amount getters return null in that case, and code reading them must
	 * check for it.
	 */
	public String getAmount_money1() {
		return amount_money1==null?"" : amount_money1 ;
	}

	public void setAmount_money1(String amount_money1) {
		this.amount_money1 = amount_money1;
	}

	public String getAmount_money2() {
		return amount_money2;
	}

	public void setAmount_money2(String amount_money2) {
		this.amount_money2 = amount_money2;
	}

	public String getAmount_money3() {
		return amount_money3;
	}

	public void setAmount_money3(String amount_money3) {
		this.amount_money3 = amount_money3;
	}

	public String getAmount_money4() {
		return amount_money4;
	}

	public void setAmount_money4(String amount_money4) {
		this.amount_money4 = amount_money4;
	}

	public String getAmount_money5() {
		return amount_money5;
	}

	public void setAmount_money5(String amount_money5) {
		this.amount_money5 = amount_money5;
	}

	public String getAmount_money6() {
		return amount_money6;
	}

	public void setAmount_money6(String amount_money6) {
		this.amount_money6 = amount_money6;
	}

	public String getAmount_money7() {
		return amount_money7;
	}

	public void setAmount_money7(String amount_money7) {
		this.amount_money7 = amount_money7;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getBusinesstrip_delete() {
		return businesstrip_delete;
	}

	public void setBusinesstrip_delete(String businesstrip_delete) {
		this.businesstrip_delete = businesstrip_delete;
	}

	/**
	 * Like getAmount_money1, maps a null expenditure_account1 to "", so a caller testing for null
	 * never sees it, and an empty string set on purpose looks the same as an unset field.
	 */
	public String getExpenditure_account1() {
		return expenditure_account1 == null ? "" : expenditure_account1;
	}

	public void setExpenditure_account1(String expenditure_account1) {
		this.expenditure_account1 = expenditure_account1;
	}

	public String getDocuments_purpose() {
		return documents_purpose;
	}

	public void setDocuments_purpose(String documents_purpose) {
		this.documents_purpose = documents_purpose;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getExpense_item_name() {
		return expense_item_name;
	}

	public void setExpense_item_name(String expense_item_name) {
		this.expense_item_name = expense_item_name;
	}



	public String getDocuments_edit_department() {
		return documents_edit_department;
	}

	public void setDocuments_edit_department(String documents_edit_department) {
		this.documents_edit_department = documents_edit_department;
	}

	public String getDocuments_edit_person() {
		return documents_edit_person;
	}

	public void setDocuments_edit_person(String documents_edit_person) {
		this.documents_edit_person = documents_edit_person;
	}

	public String getDocuments_number_documents() {
		return documents_number_documents;
	}

	public void setDocuments_number_documents(String documents_number_documents) {
		this.documents_number_documents = documents_number_documents;
	}

	public String getDocuments_total_amount() {
		return documents_total_amount;
	}

	public void setDocuments_total_amount(String documents_total_amount) {
		this.documents_total_amount = documents_total_amount;
	}

	/**
	 * Despite the 1 suffix this reads documents_expenditure_account, the same field as
	 * getDocuments_expenditure_account; there is no separate documents_expenditure_account1 field.
	 */
	public String getDocuments_expenditure_account1() {
		return documents_expenditure_account;
	}

	public void setDocuments_expenditure_account(String documents_expenditure_account) {
		this.documents_expenditure_account = documents_expenditure_account;
	}

	public String getDocuments_amount_money() {
		return documents_amount_money;
	}

	public void setDocuments_amount_money(String documents_amount_money) {
		this.documents_amount_money = documents_amount_money;
	}
}
