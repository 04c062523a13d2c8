/*
 * Holds the same eight per-trip text fields as TravelReimbursementBean (name, departure and
 * arrival time and place, travel mode, stopover and delete) but none of its header fields. It does
 * not implement Serializable, and each getter returns null until its setter runs.
 */
package com.norvedor.smarteducation.approval.bean;

/**
 * 出差报销单编辑页面的项目Bean
 * 
 */
public class TravelReimbursementBean2 {
	 
	/**
	 * 项目名称
	 * @return
	 */
	public String getItem_name() {
		// Returns the stored name as is; unlike with TravelReimbursementBean, no adapter shown
		// renames it.
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	/**
	 * 删除
	 * @return
	 */
	public String getDelete() {
		return delete;
	}
	public void setDelete(String delete) {
		this.delete = delete;
	}
	/**
	 * 出发时间
	 * @return
	 */
	public String getDeparture_time() {
		return departure_time;
	}
	public void setDeparture_time(String departure_time) {
		this.departure_time = departure_time;
	}
	/**
	 * 出发地
	 * @return
	 */
	public String getDeparture_location() {
		return departure_location;
	}
	public void setDeparture_location(String departure_location) {
		this.departure_location = departure_location;
	}
	/**
	 * 到达时间
	 * @return
	 */
	public String getArrive_time() {
		return arrive_time;
	}
	public void setArrive_time(String arrive_time) {
		this.arrive_time = arrive_time;
	}
	/**
	 * 目的地
	 * @return
	 */
	public String getArrive_location() {
		return arrive_location;
	}
	public void setArrive_location(String arrive_location) {
		this.arrive_location = arrive_location;
	}
	/**
	 * 出行方式
	 * @return
	 */
	public String getDeparture_mode() {
		return departure_mode;
	}
	public void setDeparture_mode(String departure_mode) {
		this.departure_mode = departure_mode;
	}
	/**
	 * 经停站点
	 * @return
	 */
	public String getStopover_site() {
		return stopover_site;
	}
	public void setStopover_site(String stopover_site) {
		// Stores the given value, null included, without any check.
		this.stopover_site = stopover_site;
	}
	// 项目名称
	private String item_name; 
	// 出发时间
	private String departure_time; 
	// 出发地
	private String departure_location; 
	// 到达时间
	private String arrive_time;
	// 目的地/城市
	private  String arrive_location;
	// 出行方式
	private  String departure_mode;
	// 经停站点
	private  String stopover_site;
	// 删除
	private  String delete;

}
