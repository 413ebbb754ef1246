/*
 * Maps message delivery states between the enum constants, the integer codes 0 to 4 and lowercase
 * names, in both directions.
 */
package com.pelvovik.teno;

public enum MessageState {
	WAIT(0),
	SENT(1),
	FAILED(2),
	DELIVERED(3),
	READ(4);
	
	public final int value;
	private MessageState(int value) { this.value = value; }
	/**
	 * Returns null for any code outside 0 to 4, for example 7.
	 */
	public static MessageState valueOf(int state) { 
		if(state == WAIT.value)
			return WAIT;
		if(state == SENT.value)
			return SENT;
		if(state == FAILED.value)
			return FAILED;
		if(state == DELIVERED.value)
			return DELIVERED;
		if(state == READ.value)
			return READ;
		
		return null; 
	}
	/**
	 * Returns null when state is null.
	 */
	public static String getStringVal(MessageState state){
		if(state == SENT)
			return "sent";
		if(state == WAIT)
			return "wait";
		if(state == FAILED)
			return "failed";
		if(state == DELIVERED)
			return "delivered";
		if(state == READ)
			return "read";
	
		return null;
	}
	public String getStringValue() { 
		if(value == SENT.value)
			return "sent";
		if(value == WAIT.value)
			return "wait";
		if(value == FAILED.value)
			return "failed";
		if(value == DELIVERED.value)
			return "delivered";
		if(value == READ.value)
			return "read";
	
		return null; 
	}
	
	
	
	/**
	 * Matching is exact and case-sensitive, so "Read" gives null, and a null argument throws
	 * NullPointerException.
	 */
	public static MessageState getEnumVal(String state){
		if(state.equals("sent"))
			return SENT;
		if(state.equals("wait"))
			return WAIT;
		if(state.equals("failed"))
			return FAILED;
		if(state.equals("delivered"))
			return DELIVERED;
		if(state.equals("read"))
			return READ;
		
		return null;
	}

}
