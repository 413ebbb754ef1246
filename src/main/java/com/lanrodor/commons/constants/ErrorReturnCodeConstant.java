/*
 * Numeric error return codes, grouped in the ranges 1–11, 101–161, 201–202, 301–308, 401, 415 and
 * 501–506, plus two codes stored as Strings. Several names share one value, so code that compares
 * against one of those names also matches the other.
 */
package com.lanrodor.commons.constants;

public class ErrorReturnCodeConstant {

    public static final int USER_NAME_ALREADY_EXIST = 1;
    /**
     * Unlike the int codes, this constant and USER_DEACTIVATED are Strings, so they must be
     * compared with equals against a String code, not with ==.
     */
    public static final String USER_DELETED = "420";
    public static final String USER_DEACTIVATED = "409";
    public static final int INVALID_USERNAME_OR_PASSWORD = 2;
    public static final int INVALID_LINK = 3;
    public static final int USER_ALREADY_CONFIRM = 4;
    public static final int LINK_DEACTIVATED = 5;
    public static final int MAP_NODE_IS_ALREADY_CLAIMED = 6;
    public static final int FB_USER_INVALID = 7;
    public static final int NULL_LINK = 8;
    public static final int NOT_VALID_DATA = 9;
    public static final int USER_EMAIL_DOES_NOT_EXIST = 10;
    public static final int AGE_BELOW_LEGAL_LIMIT = 11;
    public static final int FIELD_NULL_OR_BLANK = 101;
    public static final int LOGGED_IN_NODE_ID_NULL_OR_BLANK = 102;
    public static final int LOGGED_IN_USER_U_NULL_OR_BLANK = 103;
    public static final int VALUE_DOESNOT_EXIST_IN_OPTION_DATA = 104;
    public static final int INVALID_EMAIL = 105;
    public static final int INVALID_NUMBER_FORMATE = 106;
    public static final int INVALID_JSON_FORMATE = 107;
    public static final int INVALID_SEARCH_TEXT = 108;
    public static final int RE_REGISTRATION = 109;
    public static final int ILLEGAL_DELETION_OF_LEAF_NODE = 110;
    public static final int ILLEGAL_DELETION_OF_ACTIVE_USER = 111;
    public static final int NODE_ID_NOT_A_NUMBER = 112;
    public static final int INACTIVE_USER_DELETION = 113;
    public static final int INVALID_MOBILE_NUMBER = 114;
    public static final int INVALID_SMS_VERIFICATION_CODE = 115;
    public static final int USED_MOBILE_NUMBER = 116;
    public static final int INVALID_SMS_INVITOR = 117;
    public static final int INVALID_INVITATION_DETAILS = 118;
    public static final int NO_ACTIVE_NODE_DELETED = 119;
    public static final int DECEASED_NODE_INVITATION = 120;
    public static final int INVALID_PASSWORD = 121;
    public static final int USER_NOT_REGISTERED = 122;
    public static final int ALREADY_IN_TREE = 123;
    public static final int ALREADY_CONNECTED = 124;
    public static final int ALREADY_REQUEST_SENT = 125;
    public static final int INVALID_CONNECT_REQUEST = 126;
    public static final int NOTIFICATION_DOES_NOT_EXIST = 127;
    public static final int INVALID_EMAIL_ID = 128;
    public static final int GENDER_DOES_NOT_EXIST = 129;
    public static final int ILLEGAL_ADDITION_OF_RELATIONSHIP = 130;
    public static final int NETWORK_NOT_CONNECTED = 131;
    public static final int INVALID_NOTIFICATION_ID = 132;
    public static final int SPOUSE_ALREADY_EXISTS = 133;
    public static final int CURRENTLY_NOT_SUPPORTED_RELATIONSHIP = 134;
    public static final int TRYING_TO_ADD_ANCESTOR_IN_MULTIPLE_RELATIONSHIP = 135;
    public static final int MORE_THAN_TEN_NODES = 136;
    public static final int MORE_THAN_ONE_ACTIVE_MEMBER = 137;
    public static final int TRYING_TO_ADD_BLOOD_RELATIVES_IN_MULTIPLE_RELATIONSHIP = 138;
    public static final int PROFILE_NAME_ALREADY_EXISTS = 139;
    public static final int PROFILE_NAME_SHOULD_NOT_CONATIN_BLOCKED_NAMES = 140;
    public static final int PROFILE_NAME_CONTAINS_INVAILD_CHAR = 141;
    public static final int PROFILE_NAME_MUST_CONTAIN_ATLEAST_ONE_ALPHABETS = 142;
    public static final int INVALID_PROFILE_NAME = 143;
    public static final int RELATIONSHIP_NOT_EXIST = 144;
    public static final int INVITE_NODE_IS_INVALID = 145;
    public static final int INVALID_FB_REGISTRATION_DATA = 146;
    public static final int INVALID_RELATIONSHIP = 147;
    public static final int INVALID_APP_NAME = 148;
    public static final int EMAIL_ADDRESS_ALREADY_EXISTS = 149;
    /**
     * This has the same value as EMAIL_ADDRESS_ALREADY_EXISTS, so a returned 149 matches both
     * names, and the two cannot both be case labels in one switch.
     */
    public static final int EMAIL_ALREADY_CONFIRMED = 149;
    public static final int INVALID_PIN = 150;
    public static final int INVALID_PIN_TYPE = 151;
    public static final int PIN_ALREADY_EXIST = 152;
    public static final int CHILD_ALREADY_EXIST = 153;
    public static final int CHILD_NAME_DOES_NOT_EXIST = 154;

    /**
     * The 301–308 block is not declared in numeric order, since 302 follows 303, so read the
     * values rather than the positions.
     */
    public static final int NODE_NOT_EXIST = 301;
    public static final int REGISTRATION_VIEW_ERROR = 303;
    public static final int CHANNEL_ALREADY_EXISTS = 302;
    /**
     * This shares 303 with REGISTRATION_VIEW_ERROR, so either name matches the same returned code.
     */
    public static final int CHANNEL_NOT_FOUND = 303; //TODO need to check
    public static final int CHANNEL_ALREADY_SUBSCRIBED = 304;
    public static final int EXCEEDED_MAX_FIELD_LIMIT = 305;
    public static final int INVALID_CHANNEL_NAME = 306;
    public static final int GROUP_NOT_EXIST = 307;
    public static final int MESSAGE_NOT_EXIST = 308;

    /**
     * This equals CHANNEL_ALREADY_SUBSCRIBED at 304, so the two cannot be told apart from the code
     * alone, and they cannot share one switch.
     */
    public static final int NO_SUBSCRIPTION_FOUND = 304;

    public static final int FATAL_ERROR = 401;

    public static final int UNAUTHORIZED_USER = 201;
    /**
     * An alternative spelling of UNAUTHORIZED_USER with the same value 201, so either name can be
     * used interchangeably.
     */
    public static final int UNAUTHORISED_USER = 201;
    public static final int UNAUTHORIZED_USER_PHONE = 202;

    /**
     * The value 161 lies outside the 101–154 block declared above and is kept separately.
     */
    public static final int INVALID_PIN_CODE = 161;

    public static final int PARENT_BLOCK_CODE=501;
    public static final int TEACHER_BLOCK_CODE=502;
    public static final int BLOCK_ALL_CHAT_CODE=503;
    public static final int UNBLOCK_ALL_CHAT_CODE=504;
    public static final int BLOCK_CHAT_CODE=505;
    public static final int UNBLOCK_CHAT_CODE=506;
    public static final int INVALID_ROLE = 415;
}
