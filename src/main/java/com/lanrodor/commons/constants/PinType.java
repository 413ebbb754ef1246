package com.lanrodor.commons.constants;

/**
 * Pin kinds as string codes "1" to "3", so compare them with equals.
 */
public class PinType {
	/* Teachers pin */
	public static final String TEACHERSPIN = "1";
	
	/* Parent - student pin */
	public static final String PARENTSTUDENTPIN = "2";
	
	/* Group (Class pin) */
	public static final String GROUPPIN = "3";
}
