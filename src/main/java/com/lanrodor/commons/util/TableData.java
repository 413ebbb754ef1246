/*
 * Maps each constant to the SQLite table name it stands for, read through the value field.
 */
package com.lanrodor.commons.util;

public enum TableData {
	GROUPS("groups"), MESSAGES("messages"), ATTACHMENTS("attachments"), USER_MASTER(
			"user_master"), USER_GROUP("user_group"), CHILD_MASTER(
			"child_master"), CHAT_MASTER("chat_master"), USER_FEEDS(
			"user_feeds"), GROUP_CHAT("GroupChat"), 
			DIARY("diary"), 
			DIARY_ATTACHMENTS("diary_attachment_map"); 


	/**
	 * Exact table name, case included; for example, GROUP_CHAT gives "GroupChat".
	 */
	public String value;

	TableData(String value) {
		this.value = value;
	}
}
