/*
 * Short key strings, one per message field; as interface fields they are implicitly public static
 * final.
 */
package com.lanrodor.util;

public interface MessageKeyConstant {

	String description = "D";
	String messageId = "ID";
	String deviceId = "DID";
	String sentTime = "T";
	String senderDetails = "SD";
	String attachmentDetails = "ATT_D";
	String previousMsg = "PMID";
	String groupId = "GID";

	String createdBy = "SID";

	String recieverId = "RID";

	String action = "A";
}
