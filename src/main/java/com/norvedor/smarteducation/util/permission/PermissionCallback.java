package com.norvedor.smarteducation.util.permission;

/** Hears how a permission request ended. */
public interface PermissionCallback {
	/** The user closed the request without granting all. */
	void onClose();

	/** All permissions are granted. */
	void onFinish();

	/**
	 * The permission was refused; position is its index in the request.
	 */
	void onDeny(String permission, int position);

	/**
	 * The permission was granted; position is its index in the request.
	 */
	void onGuarantee(String permission, int position);
}
