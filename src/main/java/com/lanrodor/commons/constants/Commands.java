/*
 * Holds command name strings as interface fields, which Java makes public static final, so any
 * class can read them as Commands.NAME.
 */
package com.lanrodor.commons.constants;

public interface Commands {

    String REGISTER_USER_V1 = "register-user-v1";
    String GET_STD_DIV = "get-std-div";
    String LAST_LOGIN = "lastlogin";
    String DUPLICATE_EMAIL_CHECK = "duplicate-email-check";
    String UPLOAD_IMAGE="upload-image";
    String GET_PRE_SIGNED_URL = "get-pre-signed-url";

    /**
     * Unlike the hyphenated values around it, this one is camelCase, so it must be matched exactly
     * as written.
     */
    String INITIAL_SYNC_COMPLETE = "initialSyncComplete";
    String UPDATE_USER_DETAILS = "update-user-details";
    String EDIT_USER_PROFILE = "edit-user-profile";
    String CREATE_GROUP = "create-group";
    /**
     * The value ends in -v1 even though the constant name carries no version.
     */
    String SUBSCRIBE_GROUPS = "subscribe-groups-v1";
    String GET_CLASS_GROUPS = "get-class-groups";
    String PRE_AUTH_ACTIVITY = "pre-auth-activity";
    String BLOCK_UNBLOCK_CHAT = "block-unblock-chat";
    String BLOCK_UNBLOCK_ALL_CHAT = "block-unblock-all-chat";
    String STANDARD_DIVISION_MANAGEMENT = "standard-division-management";
    String CREATE_STD_DIV = "create-std-div";
    String GET_MASTER_DATA = "get-master-data";
    String UPDATE_GROUP_MESSAGES_STATUS = "update-group-messages-status";
    String GET_GROUP_UPDATES = "get-group-updates";
    String GET_GROUP_ALL_MESSAGES = "get-group-all-messages";
    String SEND_MESSAGE_V2 = "send-message-v2";
    /**
     * The constant without a version suffix holds the v3 value, while SEND_MESSAGE_V2 holds v2, so
     * choose by value, not by name.
     */
    String SEND_MESSAGE = "send-message-v3";
    String GET_MODIFIED_SUBSCRIBERS = "get-modified-subscribers";
    String ACTIVE_PING="active-ping";
    String CREATE_GROUPS="create-groups";
    String GET_HOME="get-home";
    String CHECK_HOME_VERSION="check-home-version";
    String GET_TINY_APP_DETAILS="get-tiny-app-details";
    String LIST_BLOCK_UNBLOCK_CHAT_USERS="list-block-unblock-chat-users";
    String UPDATE_SCHOOL_DETAILS="update-school-details";
    String GET_GROUP_SUBSCRIBER_COUNT="get-group-subscriber-count";
    String DELETE_DIARY_EVENT="delete-diary-event";
    String GET_ALL_DIARY_EVENTS="get-all-diary-events";
    String GET_SCHOOL_PINS="get-school-pins";


    String GET_ASSIGNMENTS_META_DATA = "get-assignments-meta-data";
}
