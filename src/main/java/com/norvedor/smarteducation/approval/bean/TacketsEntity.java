package com.norvedor.smarteducation.approval.bean;

/**
 * 火车票识别结果 (words_result of the ticket-reading service).
 */
public class TacketsEntity {

	/**
	 * The recognised text is kept as one raw string, not parsed here.
	 */
	private String date;//乘车日期时间, e.g. 2017年08月15日10:35
	private String starting_station;//始发站
	private String destination_station;//到达站

	public String getDate() {
		return date;
	}

	public String getStarting_station() {
		return starting_station;
	}

	public String getDestination_station() {
		return destination_station;
	}
}
