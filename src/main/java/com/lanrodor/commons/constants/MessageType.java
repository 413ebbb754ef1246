/*
 * Defines message categories with fixed, non-consecutive int codes (there is no 4 or 5) and a
 * string label for each.
 */
package com.lanrodor.commons.constants;

public enum MessageType {

	GRP_NAME_CHANGE(1),
	ONE_TO_ONE_MESSAGE(2),
	SYSTEM_MESSAGE(3),
	META_MESSAGE(6),
	GROUP(7);
	
	public final int value;

	private MessageType(int value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * Labels mix formats, e.g. GRP_NAME_CHANGE gives "grpNameChange" but GROUP gives "GROUP".
	 */
	public String getStrValue(){
		if(value==GRP_NAME_CHANGE.value){
			return "grpNameChange";
		}
		else if(value==ONE_TO_ONE_MESSAGE.value){
			return "ONE_TO_ONE";
		}
		else if(value==SYSTEM_MESSAGE.value){
			return "systemMessage";
		}
		else if(value==GROUP.value){
			return "GROUP";
		}
		else if(value==META_MESSAGE.value){
			return "META_MESSAGE";
		}else{
			return "";
		}
	}
}
