package com.norvedor.smarteducation.appointment.bean;

/**
 * The whole answer of an appointment action ({code, msg, data}), read with Gson; code 0 = done.
 */
public class PublicJsonEntity {

	/**
	 * Any data member in the answer is ignored, since only code and msg are read.
	 */
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
