/*
 * Gson model of one parent's feedback about a teacher. Each property is written under the
 * hyphenated key named in its @SerializedName, and @Expose marks every field for a Gson that is
 * built to include only exposed fields.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only class group, enrollment number and rating are nullable; both ids are Int and every other
 * field is a non-null String.
 */
data class FeedbackRequestDto(
    @SerializedName("child-id")
    @Expose
    val childId: String,

    @SerializedName("class-group")
    @Expose
    val classGroup: String?,

    @SerializedName("enrollment-no")
    @Expose
    val enrollmentNo: String?,

    @SerializedName("feedback-message")
    @Expose
    val feedbackMessage: String,

    @SerializedName("mobile-number")
    @Expose
    val mobileNumber: String,

    @SerializedName("parent-name")
    @Expose
    val parentName: String,

    @SerializedName("rating")
    @Expose
    val rating: String?,

    @SerializedName("school-id")
    @Expose
    val schoolId: Int,
    @SerializedName("student-name")
    @Expose
    val studentName: String,
    @SerializedName("teacher-id")
    @Expose
    val teacherId: Int,
    @SerializedName("teacher-name")
    @Expose
    val teacherName: String
)
