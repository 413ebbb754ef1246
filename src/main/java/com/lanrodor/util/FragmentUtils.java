/*
 * Mutable static flags that any caller can read or set, lasting for the whole process.
 */
package com.lanrodor.util;

public class FragmentUtils {

	public static boolean showAnimationToast = true;
	public static boolean syncMessageInProgress = false;
	public static boolean isFirstSyncCompleted = false;
}
