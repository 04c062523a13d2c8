package com.norvedor.smarteducation.im.sample;

/**
 * Sets how IM messages notify. The IM service in use (see README, stand-ins) delivers no messages, so it has
 * no notification settings to set.
 */
public class NotificationInitSampleHelper {

	/**
	 * Does nothing, so calling it any number of times changes nothing.
	 */
	public static void init() {
	}
}
