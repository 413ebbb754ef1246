/*
 * Short key strings under which message fields are stored, e.g. "RID" for the receiver id.
 */
package com.lanrodor.commons.constants;

public interface MessageKeyConstant {
	String recieverId = "RID";
	String sentTime = "T";
	String createdBy = "SID";
	String messageId = "ID";
	String description = "D";
	String action = "A";
	String groupId = "GID";
	String attachmentDetails = "ATT_D";
	String deviceId = "DID";
	String previousMsg = "PMID"; //previous message id 
	String senderDetails = "SD";
}
