/*
 * Lists the home-screen segment types as a fixed set of keys that Gson maps to and from their JSON
 * strings. When a response is parsed, a string field typed as SegmentIdentifier becomes the
 * constant whose @SerializedName matches it exactly. Gson's default enum adapter yields null for a
 * string with no match, so code reading the parsed value has to allow for null.
 */
package com.lanrodor.home.newhome.commons.entities

import com.google.gson.annotations.SerializedName

enum class SegmentIdentifier(value: String) {
    @SerializedName("prime_features")
    PRIME_FEATURES("prime_features"),

    @SerializedName("ait_result")
    AIT_RESULT("ait_result"),

    @SerializedName("messages")
    MESSAGES("messages"),

    @SerializedName("marks")
    MARKS("marks"),

    @SerializedName("live_test")
    LIVE_TEST("live_test"),

    @SerializedName("upcoming_test")
    UPCOMING_TEST("upcoming_test"),

    @SerializedName("promotional_contents")
    PROMOTIONAL_CONTENTS("promotional_contents"),

    @SerializedName("continue_watching")
    CONTINUE_WATCHING("continue_watching"),

    @SerializedName("learn_with_videos")
    LEARN_WITH_VIDEOS("learn_with_videos"),

    @SerializedName("shared_by_teacher")
    SHARED_BY_TEACHER("shared_by_teacher"),

    @SerializedName("practice_worksheets")
    PRACTICE_WORKSHEETS("practice_worksheets"),

    @SerializedName("your_school")
    YOUR_SCHOOL("your_school"),

    @SerializedName("school_fees")
    SCHOOL_FEES("school_fees"),

    @SerializedName("more_in_school")
    MORE_IN_SCHOOL("more_in_school"),

    @SerializedName("profile_incomplete")
    PROFILE_INCOMPLETE("profile_incomplete"),

    @SerializedName("result_pending")
    RESULT_PENDING("result_pending"),

    @SerializedName("toppers")
    TOPPERS("toppers"),

    @SerializedName("remedial_worksheets")
    REMEDIAL_WORKSHEETS("remedial_worksheets"),

    @SerializedName("school_deleted_banner")
    SCHOOL_DELETED_BANNER("school_deleted_banner"),

    @SerializedName("share_with_groups")
    SHARE_WITH_GROUPS("share_with_groups"),

    @SerializedName("group_messages")
    GROUP_MESSAGES("group_messages"),

    @SerializedName("share_worksheets")
    SHARE_WORKSHEETS("share_worksheets"),

    @SerializedName("share_videos")
    SHARE_VIDEOS("share_videos"),

    @SerializedName("answer_to_queries")
    ANSWER_TO_QUERIES("answer_to_queries"),

    @SerializedName("your_class")
    YOUR_CLASS("your_class"),

    @SerializedName("more_in_class")
    MORE_IN_CLASS("more_in_class"),

    @SerializedName("daily_attendance")
    DAILY_ATTENDANCE("daily_attendance"),

    @SerializedName("class_attendance")
    CLASS_ATTENDANCE("class_attendance"),

    @SerializedName("school_memories")
    SCHOOL_MEMORIES("school_memories"),

    @SerializedName("invite")
    INVITE("invite"),

    @SerializedName("create_group")
    CREATE_GROUP("create_group"),

    @SerializedName("principal_registration_reminder")
    PRINCIPAL_REGISTRATION_REMINDER("principal_registration_reminder"),

    @SerializedName("attendance_stats")
    ATTENDANCE_STATS("attendance_stats"),

    @SerializedName("ait_stats")
    AIT_STATS("ait_stats"),

    @SerializedName("worksheet_stats")
    WORKSHEET_STATS("worksheet_stats"),

    @SerializedName("video_stats")
    VIDEO_STATS("video_stats"),

    @SerializedName("fee_stats")
    FEE_STATS("fee_stats"),

    /**
     * MEMORIES and SCHOOL_MEMORIES are separate keys with separate JSON strings, so a response
     * using one never parses to the other. The same holds for PROMOTIONAL_CONTENTS and
     * PROMOTIONAL_CONTENTS_DASHBOARD.
     */
    @SerializedName("memories")
    MEMORIES("memories"),

    /**
     * This is the last constant, so it ends without a comma; a constant added after it needs a
     * comma here.
     */
    @SerializedName("promotional_contents_dashboard")
    PROMOTIONAL_CONTENTS_DASHBOARD("promotional_contents_dashboard")
}
