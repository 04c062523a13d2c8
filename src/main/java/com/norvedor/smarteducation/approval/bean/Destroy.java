/*
 * Serializable record of one entry with a start time, end time, duration and reason, all kept as
 * strings; DestroyForm holds a list of these.
 */
package com.norvedor.smarteducation.approval.bean;

import java.io.Serializable;

public class Destroy implements Serializable {
	private String destroy_starttime;
	private String destroy_endtime;
	/**
	 * The duration is stored as given; nothing here derives it from the start and end times or
	 * checks that they agree.
	 */
	private String destroy_duration;
	
	private String et_newapprove_reason;

	public String getEt_newapprove_reason() {
		return et_newapprove_reason;
	}

	public void setEt_newapprove_reason(String et_newapprove_reason) {
		this.et_newapprove_reason = et_newapprove_reason;
	}

	public String getDestroy_starttime() {
		return destroy_starttime;
	}

	public void setDestroy_starttime(String destroy_starttime) {
		this.destroy_starttime = destroy_starttime;
	}

	public String getDestroy_endtime() {
		return destroy_endtime;
	}

	public void setDestroy_endtime(String destroy_endtime) {
		this.destroy_endtime = destroy_endtime;
	}

	public String getDestroy_duration() {
		return destroy_duration;
	}

	public void setDestroy_duration(String destroy_duration) {
		this.destroy_duration = destroy_duration;
	}

}
