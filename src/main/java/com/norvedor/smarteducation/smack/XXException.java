package com.norvedor.smarteducation.smack;

/**
 * A failure of the XMPP connection (connect, login or registration).
 */
public class XXException extends Exception {

	private static final long serialVersionUID = 1L;

	public XXException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying Smack exception as the cause.
	 */
	public XXException(String message, Throwable cause) {
		super(message, cause);
	}
}
