package com.norvedor.smarteducation.util.permission;

import java.io.Serializable;

/** One permission to ask for, with the name and icon the user sees. */
public class PermissionItem implements Serializable {
	/**
	 * Permission is the system name, such as android.permission.CAMERA. PermissionName is the text
	 * the dialog lists.
	 */
	public String Permission;
	public String PermissionName;
	public int PermissionIconRes;

	public PermissionItem(String permission, String permissionName, int permissionIconRes) {
		Permission = permission;
		PermissionName = permissionName;
		PermissionIconRes = permissionIconRes;
	}
}
