/*
 * Conversation kinds, written by Gson under their constant names.
 */
package com.lanrodor.main.chatmanager;

public enum ChatType {
	DIRECT,
	GROUP;
}
