/*
 * Permission groups, each carrying a fixed int request code from 0 to 3.
 */
package com.lanrodor.util;

public enum PermissionRequestCode
{
    CONTACTS(0),PHONE(1),SMS(2),STORAGE(3);
    public final int value;

    PermissionRequestCode(int value)
    {
        this.value = value;
    }

    /**
     * Maps an int back to its constant; values outside 0–3 return null instead of throwing.
     */
    public static PermissionRequestCode valueOf(int value)
    {
    	return value == 0 ? CONTACTS  : value == 1 ? PHONE : value == 2 ? SMS : value == 3 ? STORAGE :  null;
    }
}
