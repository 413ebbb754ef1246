package com.lanrodor.commons.constants;

/* SourceType will basically have the source name from where the informations get added. */
public enum SourceType {
	/**
	 * No explicit codes, so ordinal() changes if the order changes.
	 */
	FCM,
	API;
}
