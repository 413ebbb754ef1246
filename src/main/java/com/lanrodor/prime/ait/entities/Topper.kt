/*
 * Holds one ranked result for an exam, read from JSON whose hyphenated keys are mapped to fields
 * by SerializedName. It has no behaviour beyond the generated data-class members.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only aitExamId and examDuration have no default, so Kotlin code must pass those two, while every
 * other field defaults to null.
 */
data class Topper(
    @Expose
    @SerializedName("ait-exam-id")
    var aitExamId: Long,

    @Expose
    @SerializedName("all-india-rank")
    var allIndiaRank: Long? = null,

    @Expose
    @SerializedName("attempt-duration")
    var attemptDuration: Long? = null,

    @Expose
    @SerializedName("child-name")
    var childName: String? = null,

    @Expose
    @SerializedName("exam-duration")
    var examDuration: Long,

    @Expose
    @SerializedName("role-id")
    var roleId: Long? = null,

    @Expose
    @SerializedName("school-rank")
    var schoolRank: Long? = null,

    @Expose
    @SerializedName("score")
    var score: Long? = null,

    @Expose
    @SerializedName("total-marks")
    var totalMarks: Long? = null,

    @Expose
    @SerializedName("user-name")
    var userName: String? = null
) {
}
