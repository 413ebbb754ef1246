/*
 * Acknowledgement kinds; RECEIVED_READ is written to JSON as "READ".
 */
package com.lanrodor.main.chatmanager;

import com.google.gson.annotations.SerializedName;

public enum AckType {
	@SerializedName("RECEIVED")
	RECEIVED,
	
	@SerializedName("READ")
	RECEIVED_READ;
}
