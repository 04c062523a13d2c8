package com.norvedor.smarteducation.http;

/**
 * The server's answer envelope {code, msg, data}; code 0 means success.
 */
public class RespEntity<T> {

	private int code;
	private String msg;
	private T data;

	/**
	 * Read-only once built: only the constructor sets the fields.
	 */
	public RespEntity(int code, String msg, T data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
