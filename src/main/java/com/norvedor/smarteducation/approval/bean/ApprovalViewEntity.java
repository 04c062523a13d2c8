/*
 * Carries one row of a purchase-plan view: twelve project-level fields first, then a detail
 * heading, the item fields of one purchase detail, and a row number. Every value except position
 * is a String, so budgets, quantities and prices arrive already formatted and are never calculated
 * here. Every field has a plain setter that does no checking, so the object holds exactly the last
 * strings it was given.
 */
package com.norvedor.smarteducation.approval.bean;

/**
 * 采购计划: the project (first part) and one row of its purchase details.
 */
public class ApprovalViewEntity {

	/**
	 * These twelve project fields describe the plan as a whole rather than a single purchase line.
	 */
	private String project_name;//项目名称
	private String project_source;//项目来源
	private String funds_source;//经费来源
	private String funds_budget;//经费预算
	private String apply_deparment;//申报部门
	private String project_leader;//项目负责人
	private String project_place;//项目地点
	private String project_timelimit;//项目期限
	private String purchase_user;//采购经办人
	private String deparment_leader;//部门负责人
	private String apply_user;//申报人
	private String apply_date;//申报日期
	/**
	 * The heading is free text, so its numbering is whatever the caller writes into it.
	 */
	private String detailsNum;//明细标题, e.g. 采购明细2
	private String name;//名称
	private String model;//规格型号
	private String unit;//单位
	/**
	 * number is the quantity and num the sequence number; both are strings, so no arithmetic or
	 * range check happens on them here.
	 */
	private String number;//数量
	private String num;//序号
	/**
	 * The budget amounts are text as well, so deriving a total, for example quantity 2 at unit
	 * price 150 giving 300, means parsing these strings outside this class.
	 */
	private String budgetUnit;//预算单价
	private String projectAddress;//预算总价
	/**
	 * position is the only numeric field and is written through setPosition.
	 */
	private int position;//行号

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getProject_source() {
		return project_source;
	}

	public void setProject_source(String project_source) {
		this.project_source = project_source;
	}

	public String getFunds_source() {
		return funds_source;
	}

	public void setFunds_source(String funds_source) {
		this.funds_source = funds_source;
	}

	public String getFunds_budget() {
		return funds_budget;
	}

	public void setFunds_budget(String funds_budget) {
		this.funds_budget = funds_budget;
	}

	public String getApply_deparment() {
		return apply_deparment;
	}

	public void setApply_deparment(String apply_deparment) {
		this.apply_deparment = apply_deparment;
	}

	public String getProject_leader() {
		return project_leader;
	}

	public void setProject_leader(String project_leader) {
		this.project_leader = project_leader;
	}

	public String getProject_place() {
		return project_place;
	}

	public void setProject_place(String project_place) {
		this.project_place = project_place;
	}

	public String getProject_timelimit() {
		return project_timelimit;
	}

	public void setProject_timelimit(String project_timelimit) {
		this.project_timelimit = project_timelimit;
	}

	public String getPurchase_user() {
		return purchase_user;
	}

	public void setPurchase_user(String purchase_user) {
		this.purchase_user = purchase_user;
	}

	public String getDeparment_leader() {
		return deparment_leader;
	}

	public void setDeparment_leader(String deparment_leader) {
		this.deparment_leader = deparment_leader;
	}

	public String getApply_user() {
		return apply_user;
	}

	public void setApply_user(String apply_user) {
		this.apply_user = apply_user;
	}

	public String getApply_date() {
		return apply_date;
	}

	public void setApply_date(String apply_date) {
		this.apply_date = apply_date;
	}

	public String getDetailsNum() {
		return detailsNum;
	}

	public void setDetailsNum(String detailsNum) {
		this.detailsNum = detailsNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getBudgetUnit() {
		return budgetUnit;
	}

	public void setBudgetUnit(String budgetUnit) {
		this.budgetUnit = budgetUnit;
	}

	public String getProjectAddress() {
		return projectAddress;
	}

	public void setProjectAddress(String projectAddress) {
		this.projectAddress = projectAddress;
	}

	/**
	 * Stores the row index as given; it is not bounds-checked, so any int, including a negative
	 * one, is kept.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
