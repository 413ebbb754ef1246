/*
 * Defines the kinds of message, each tied to a fixed int code from 0 to 10, and converts between
 * that code, the enum constant and its string name. Gson writes and reads each constant under its
 * @SerializedName string, and getStrValue and getEnumValue(String) use those same strings, so
 * CLASSWORK travels as "CLASS_WORK" and HOMEWORK as "HOME_WORK". Each lookup scans the constants
 * in a fixed if-chain, so adding a constant means adding a branch to each of these methods.
 */
package com.lanrodor.commons.constants;

import com.google.gson.annotations.SerializedName;

public enum MType {
    @SerializedName("NORMAL")
    NORMAL(0),
    @SerializedName("CLASS_WORK")
    CLASSWORK(1),
    @SerializedName("HOME_WORK")
    HOMEWORK(2),
    @SerializedName("FEE_REMINDER")
    FEE_REMINDER(3),
    @SerializedName("EVENTS")
    EVENTS(4),
    @SerializedName("WORKSHEET_MSG")
    WORKSHEET_MSG(5),
    @SerializedName("SHARE_VIDEO")
    SHARE_VIDEO(6),
    @SerializedName("GLOBAL_WORKSHEET_MSG")
    GLOBAL_WORKSHEET_MSG(7),
    @SerializedName("SPONSORSHIP_MSG")
    SPONSORSHIP_MSG(8),
    @SerializedName("META_MESSAGE")
    META_MESSAGE(9), 
    @SerializedName("GREETING_MSG")
    GREETING_MSG(10);
    
    /**
     * Numeric code of the type; the codes are distinct, which each lookup below relies on because
     * it stops at the first match.
     */
    public final int value;

    private MType(int value) {
        this.value = value;
    }

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Maps an int code to its serialized name by comparing it with each constant's value in turn,
	 * e.g. 2 gives "HOME_WORK"; a code with no constant, such as 11 or -1, returns null.
	 */
	public static String getStrValue(int iValue) {
		String strValue = null;
		if(iValue == NORMAL.value) {
			strValue = "NORMAL";
		} else if(iValue == CLASSWORK.value) {
			strValue = "CLASS_WORK";
		} else if(iValue == HOMEWORK.value) {
			strValue = "HOME_WORK";
		} else if(iValue == FEE_REMINDER.value) {
			strValue = "FEE_REMINDER";
		} else if(iValue == EVENTS.value) {
			strValue = "EVENTS";
		} else if(iValue == WORKSHEET_MSG.value) {
			strValue = "WORKSHEET_MSG";
		} else if(iValue == GLOBAL_WORKSHEET_MSG.value) {
			strValue = "GLOBAL_WORKSHEET_MSG";
		} else if(iValue == SHARE_VIDEO.value) {
			strValue = "SHARE_VIDEO";
		} else if(iValue == SPONSORSHIP_MSG.value) {
			strValue = "SPONSORSHIP_MSG";
		}  else if(iValue == META_MESSAGE.value) {
			strValue = "META_MESSAGE";
		}  else if(iValue == GREETING_MSG.value) {
			strValue = "GREETING_MSG";
		}
		return strValue;
	}
	
	 /**
	  * Instance form of the lookup above, returning this constant's serialized name, e.g.
	  * GREETING_MSG gives "GREETING_MSG".
	  */
	 public String getStrValue(){
    	 String strValue = null;
     	if(value == NORMAL.value) {
     		strValue = "NORMAL";
     	} else if(value == CLASSWORK.value) {
     		strValue = "CLASS_WORK";
     	} else if(value == HOMEWORK.value) {
     		strValue = "HOME_WORK";
     	} else if(value == FEE_REMINDER.value) {
     		strValue = "FEE_REMINDER";
     	} else if(value == EVENTS.value) {
     		strValue = "EVENTS";
     	} else if(value == WORKSHEET_MSG.value) {
     		strValue = "WORKSHEET_MSG";
     	} else if(value == GLOBAL_WORKSHEET_MSG.value) {
     		strValue = "GLOBAL_WORKSHEET_MSG";
     	} else if(value == SHARE_VIDEO.value) {
     		strValue = "SHARE_VIDEO";
     	} else if(value == SPONSORSHIP_MSG.value) {
     		strValue = "SPONSORSHIP_MSG";
     	}  else if(value == META_MESSAGE.value) {
     		strValue = "META_MESSAGE";
     	}  else if(value == GREETING_MSG.value) {
     		strValue = "GREETING_MSG";
     	}
    	 return strValue;
     }


	/**
	 * Turns an int code back into a constant; unlike the String overload, an unknown code falls
	 * through to NORMAL rather than null, so 42 yields NORMAL.
	 */
	public static MType getEnumValue(int iValue) {
		MType mType = null;
		if(CLASSWORK.getValue() == iValue) {
			mType = CLASSWORK;
		} else if(HOMEWORK.getValue() == iValue){
			mType = HOMEWORK;
		} else if(FEE_REMINDER.getValue() == iValue){
			mType = FEE_REMINDER;
		} else if(EVENTS.getValue() == iValue){
			mType = EVENTS;
		} else if(NORMAL.getValue() == iValue){
			mType = NORMAL;
		} else if(WORKSHEET_MSG.getValue() == iValue){
			mType = WORKSHEET_MSG;
		} else if(GLOBAL_WORKSHEET_MSG.getValue() == iValue){
			mType = GLOBAL_WORKSHEET_MSG;
		} else if(SHARE_VIDEO.getValue() == iValue){
			mType = SHARE_VIDEO;
		} else if(SPONSORSHIP_MSG.getValue() == iValue){
			mType = SPONSORSHIP_MSG;
		} else if(META_MESSAGE.getValue() == iValue){
			mType = META_MESSAGE;
		} else if(GREETING_MSG.getValue() == iValue){
			mType = GREETING_MSG;
		} else {
			mType = NORMAL;
		}
		return mType;
	}
	
	/**
	 * Inverse of getStrValue that matches the exact, case-sensitive serialized name, so
	 * "CLASS_WORK" gives CLASSWORK while "CLASSWORK" or null give null; equals is called on the
	 * literal, so a null argument does not throw.
	 */
	public static MType getEnumValue(String value) {
		MType mType = null;
		if("NORMAL".equals(value)) {
			mType = NORMAL;
		} else if("CLASS_WORK".equals(value)){
			mType = CLASSWORK;
		} else if("HOME_WORK".equals(value)){
			mType = HOMEWORK;
		} else if("FEE_REMINDER".equals(value)){
			mType = FEE_REMINDER;
		} else if("EVENTS".equals(value)){
			mType = EVENTS;
		} else if("WORKSHEET_MSG".equals(value)){
			mType = WORKSHEET_MSG;
		} else if("GLOBAL_WORKSHEET_MSG".equals(value)){
			mType = GLOBAL_WORKSHEET_MSG;
		} else if("SHARE_VIDEO".equals(value)){
			mType = SHARE_VIDEO;
		} else if("SPONSORSHIP_MSG".equals(value)){
			mType = SPONSORSHIP_MSG;
		} else if("META_MESSAGE".equals(value)){
			mType = META_MESSAGE;
		} else if("GREETING_MSG".equals(value)){
			mType = GREETING_MSG;
		} 
		return mType;
	}
	
	/**
	 * Gives a label for display in which some codes get readable words, e.g. 1 gives "Classwork"
	 * and 6 gives "Video", while others keep their serialized name; codes 4 and 7 have no branch
	 * here and, like any unknown code, return null.
	 */
	public static String getStrValueForDiary(int iValue) {
		String strValue = null;
		if(iValue == NORMAL.value) {
			strValue = "NORMAL";
		} else if(iValue == CLASSWORK.value) {
			strValue = "Classwork";
		} else if(iValue == HOMEWORK.value) {
			strValue = "Homework";
		} else if(iValue == FEE_REMINDER.value) {
			strValue = "Fee reminder";
		} else if(iValue == WORKSHEET_MSG.value) {
			strValue = "Worksheet";
		} 
		else if(iValue == SHARE_VIDEO.value) {
			strValue = "Video";
		} else if(iValue == SPONSORSHIP_MSG.value) {
			strValue = "SPONSORSHIP_MSG";
		} 
		else if(iValue == META_MESSAGE.value) {
			strValue = "META_MESSAGE";
		} 
		else if(iValue == GREETING_MSG.value) {
			strValue = "GREETING_MSG";
		} 
		return strValue;
	}
}
