package com.norvedor.smarteducation.smack;

/**
 * The Class XXAdressMalformedException.
 */
public class XXAdressMalformedException extends Exception {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new xX adress malformed exception.
	 *
	 * @param msg the msg
	 */
	public XXAdressMalformedException(String msg) {
        super(msg);
    }
}
