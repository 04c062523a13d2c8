package com.norvedor.smarteducation.im.sample;

/**
 * Tells the IM screens how to show the app's users. The IM service in use (see README, stand-ins) asks for
 * no profiles: its chat screen names the partner by user id, so there is nothing to register.
 */
public class UserProfileSampleHelper {

	/**
	 * Registers nothing, so any call has no effect.
	 */
	public static void initProfileCallback() {
	}
}
