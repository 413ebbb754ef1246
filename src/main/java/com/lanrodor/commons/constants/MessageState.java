/*
 * Tracks the delivery state of a message with int codes 0 to 5 and lowercase string names, and
 * converts a state to and from either form.
 */
package com.lanrodor.commons.constants;

public enum MessageState {
	/**
	 * Initial state
	 */
	WAIT(0),
	/**
	 * Message is sent
	 */
	SENT(1),
	/**
	 * Sending failed
	 */
	FAILED(2),
	/**
	 * Received by the recipients
	 */
	DELIVERED(3),
	/**
	 * Read by the recipients
	 */
	READ(4),
	/**
	 * Pending means message is waiting for sending
	 */
	PENDING(5);

	public final int value;

	private MessageState(int value) {
		this.value = value;
	}
	
	/**
	 * Overloads the built-in valueOf(String) with an int lookup; a code outside 0 to 5 returns
	 * null.
	 */
	public static MessageState valueOf(int value){
		if(value==MessageState.WAIT.value)
			return MessageState.WAIT;
		if(value==MessageState.SENT.value)
			return MessageState.SENT;
		if(value==MessageState.FAILED.value)
			return MessageState.FAILED;
		if(value==MessageState.DELIVERED.value)
			return MessageState.DELIVERED;
		if(value==MessageState.READ.value)
			return MessageState.READ;
		if(value==MessageState.PENDING.value)
			return MessageState.PENDING;
		
		return null;
	}
	
	/**
	 * Static form of getStringValue; a null state matches no branch and returns null instead of
	 * throwing.
	 */
	public static String getStringVal(MessageState messageState){
		if(messageState == MessageState.SENT){
			return "sent";
		}
		if(messageState == MessageState.WAIT){
			return "wait";
		}
		if(messageState == MessageState.FAILED){
			return "failed";
		}
		if(messageState == MessageState.DELIVERED){
			return "delivered";
		}
		if(messageState == MessageState.READ){
			return "read";
		}
		if(messageState == MessageState.PENDING){
			return "pending";
		}
		return null;
	}
	
	/**
	 * Returns the lowercase name that getEnumVal reads back, e.g. DELIVERED gives "delivered".
	 */
	public String getStringValue(){
        if(this.value == SENT.value){
    		return "sent";
    	}
    	if(this.value == WAIT.value){
    		return "wait";
    	}
    	if(this.value == FAILED.value){
    		return "failed";
    	}
    	if(this.value == DELIVERED.value){
    		return "delivered";
    	}
    	if(this.value == READ.value){
    		return "read";
    	}
    	if(this.value == PENDING.value){
    		return "pending";
    	}
    	return null;
    }
	
	/**
	 * Exact, case-sensitive inverse of the string names, so "Sent" returns null; equals is called
	 * on the argument, so null throws NullPointerException.
	 */
	public static MessageState getEnumVal(String value) {

		if (value.equals("sent")) {
			return SENT;
		} else if (value.equals("wait")) {
			return WAIT;
		} else if (value.equals("failed")) {
			return FAILED;
		} else if (value.equals("delivered")) {
			return DELIVERED;
		} else if (value.equals("read")) {
			return READ;
		} else if (value.equals("pending")) {
			return PENDING;
		}
		return null;

	}
}
