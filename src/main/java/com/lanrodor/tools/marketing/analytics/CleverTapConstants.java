/*
 * Collects string constants for CleverTap property keys and some fixed values for them; interface
 * fields are implicitly public static final.
 */
package com.lanrodor.tools.marketing.analytics;

/**
 * This interface contains some cleverTap constants
 */
public interface CleverTapConstants {

    String PRIME_STATUS = "Prime Status";
    String PRIME_FEATURE = "prime feature";
    String MINI_APP = "miniapp";
    String CITY_RANK = "City Rank";
    String TEST_START_DATE = "startdate";
    String STATE = "State";
    /**
     * CLASS and PROP_CLASS differ only in case ("Class" vs "class"), so they are distinct strings
     * and not interchangeable as keys; likewise BOARD and PROP_BOARD.
     */
    String CLASS = "Class";
    String ANNUAL_FEES = "ANNUAL FEES";
    String NUMBER_OF = "Number of";
    String REGION = "Region";
    String POSTAL_CODE = "Postal Code";
    String STUDENTS_RANGE = "Number of Students";
    String BOARD = "Board";
    String USER_BOARD = "User Board";
    String ROLE = "Role";
    String FEATURE = "Feature";
    /**
     * FEATURE_VAL_ entries are values for the FEATURE key, not keys themselves; the PROP_VAL_
     * entries below play the same role for other properties.
     */
    String FEATURE_VAL_VID = "Videos";
    String FEATURE_VAL_WS = "Worksheets";
    String RATING ="rating";
    String REASON ="reason";
    String HOME_SCREEN = "homescreen";
    /**
     * SOURCE and PROP_SOURCE hold the same string, so either constant sets the same property.
     */
    String SOURCE = "source";
    String FILTER_VALUES = "Filter Values";
    String GROUP_NAME ="group name";
    String ADMIN_PHONE_NUMBER ="admin phone number";
    String PROP_CLASS = "class";
    String PROP_SHARE_FEEDBACK_WITH = "shared_feedback_with";
    String PROP_SUBJECT = "subject";
    String PROP_VAL_CLASS_GROUPS = "class groups";
    String PROP_VAL_TEACHERS = "teachers";
    String PROP_BOARD = "board";
    String PROP_SOURCE = "source";
    String PROP_EXAM_ID = "exam_id";
    String PROP_TOPIC = "topic";
    String PROP_TEMPLATE = "template";
    String PROP_VIDEO_ID = "videoID";
    String PROP_VAL_LEADERBOARD = "leaderboard";
    String PROP_SCHOOL_RANK = "schoolrank";
    /**
     * Not interchangeable with CITY_RANK: "cityrank" and "City Rank" are different strings.
     */
    String PROP_CITY_RANK = "cityrank";
    String PROP_STATE_RANK = "staterank";
    String PROP_ALL_INDIA_RANK = "allindiarank";
    String PROP_TIMEUP = "timeup";

}
