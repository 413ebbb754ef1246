package com.lanrodor.commons.constants;

/**
 * Local status of a message. The value is the stored code, from 0 to 6.
 */
public enum MessageStatus {

	NONE(	0),
	RECEIVED(1),/*msg received from server*/
	RECEIVED_READ(2),/*msg received from server and read by user*/
	SEND_PENDING(3),/*msg is waiting to send*/
	SENT(4),/*message is send and no Acknowledgement*/
	DELIVERED(5),/*message is send and Acknowledgement received*/
	PERMANENTLY_FAILED(6);/*message has failed and will not be sent again*/
	
	/** Delivery states of a Teno tip, as the generated TenoTipsDAO__Impl queries use them. */
	public static final int MESSAGE_RECEIVED = 0;
	public static final int MESSAGE_RECEIVED_ACK = 1;
	public static final int MESSAGEDELIVER_ADMIN = 0;
	public static final int MESSAGE_READ_ACK = 3;

	public final int value;

	private MessageStatus(int value) {
		this.value = value;
	}

	/**
	 * An unknown code returns null, not NONE.
	 */
	public static MessageStatus getEnumByIntValue(int value){
		if(value == MessageStatus.NONE.getValue()){
			return MessageStatus.NONE;
		}
		if(value==MessageStatus.RECEIVED.getValue()){
			return MessageStatus.RECEIVED;
		}
		if(value == MessageStatus.RECEIVED_READ.getValue()){
			return MessageStatus.RECEIVED_READ;
		}
		if(value == MessageStatus.SEND_PENDING.getValue()){
			return MessageStatus.SEND_PENDING;
		}
		if(value== MessageStatus.SENT.getValue()){
			return MessageStatus.SENT;
		}
		if(value==MessageStatus.DELIVERED.getValue()){
			return MessageStatus.DELIVERED;
		}
		if(value==MessageStatus.PERMANENTLY_FAILED.getValue()){
			return MessageStatus.PERMANENTLY_FAILED;
		}
		return null;
	}
	
	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
}
