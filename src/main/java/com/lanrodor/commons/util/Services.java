/*
 * Interface constants, implicitly public static final, naming the single- and
 * multiple-message-group services.
 */
package com.lanrodor.commons.util;

public interface Services {
	String GET_SINGLE_MESSAGE_GROUP = "get-single-message-group";
	String GET_MULTIPLE_MESSAGE_GROUP = "get-multiple-messages-group";
}
