/*
 * Assigns each permission kind a distinct int code from 0 to 6 and maps a code back to its
 * constant.
 */
package com.lanrodor.commons.constants;

/**
 * PermissionRequestCode will contains the mapping of unique code to the permission type to be asked.
 *
 */
public enum PermissionRequestCode{
	CONTACTS(0),
	PHONE(1),
	SMS(2),
	STORAGE(3),
	CAMERA(4),
	ACCESS_FINE_LOCATION(5),
	ACCESS_COARSE_LOCATION(6);
	
	/**
	 * The request code; values must stay distinct because valueOf returns the first constant that
	 * matches.
	 */
	public final int value;

	private PermissionRequestCode(int value) {
		this.value = value;
	}
	
	/**
	 * Overloads the built-in valueOf(String) with a lookup by code, e.g. 4 gives CAMERA; any other
	 * number, such as 7, returns null.
	 */
	public static PermissionRequestCode valueOf(int value){
		if(value==PermissionRequestCode.CONTACTS.value)
			return PermissionRequestCode.CONTACTS;
		if(value==PermissionRequestCode.PHONE.value)
			return PermissionRequestCode.PHONE;
		if(value==PermissionRequestCode.SMS.value)
			return PermissionRequestCode.SMS;
		if(value==PermissionRequestCode.STORAGE.value)
			return PermissionRequestCode.STORAGE;
		if(value==PermissionRequestCode.CAMERA.value)
			return PermissionRequestCode.CAMERA;
		if(value==PermissionRequestCode.ACCESS_FINE_LOCATION.value)
			return PermissionRequestCode.ACCESS_FINE_LOCATION;
		if(value==PermissionRequestCode.ACCESS_COARSE_LOCATION.value)
			return PermissionRequestCode.ACCESS_COARSE_LOCATION;
		return null;
	}
}
