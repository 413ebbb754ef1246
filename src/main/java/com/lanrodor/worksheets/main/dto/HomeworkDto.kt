/*
 * Holds one worksheet assignment and submission record as Gson reads it from JSON or writes it
 * back, with each property bound to a hyphenated JSON key through @SerializedName. The record
 * gathers the worksheet itself, the submitting child, the assigning user and assignee, share and
 * due dates, and score and attempt statistics split into teno and school figures. @Expose marks
 * every property, so a Gson instance that excludes fields without that annotation still maps all
 * of them.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The keys "assessment-id" and "assesment-id" are bound to two separate nullable properties, so a
 * payload using either spelling fills one of them and leaves the other null. The due-date and
 * question-attempt properties are typed Any, so Gson keeps whatever JSON shape arrives: a number
 * becomes a Double, an object becomes a map and an array becomes a list.
 */
data class HomeworkDto(
    @Expose
    @SerializedName("worksheet-id")
    var mWorksheetId: String,
    @Expose
    @SerializedName("total-marks")
    var mTotalMarks: Double,
    @Expose
    @SerializedName("question-count")
    var mQuestionCount: Int,
    @Expose
    @SerializedName("question-attempt-count")
    var mQuestionAttemptCount: Int,
    @Expose
    @SerializedName("submitter-child-id")
    var mSubmitterChildId: Long,
    @Expose
    @SerializedName("submitter-child-name")
    var mSubmitterChildName: String,
    @Expose
    @SerializedName("assessment-score")
    var mAssessmentScore: Double,
    @Expose
    @SerializedName("submitted-time")
    var mSubmittedTime: String,
    @Expose
    @SerializedName("subject")
    var mSubject: String,
    @Expose
    @SerializedName("topic")
    var mTopicName: String,
    @Expose
    @SerializedName("level")
    var mLevel: Int,
    @Expose
    @SerializedName("user-id")
    var mUserId: Long,
    @Expose
    @SerializedName("user-name")
    var mUsername: String,
    @Expose
    @SerializedName("group-id")
    var mGroupId: Long,
    @Expose
    @SerializedName("school-id")
    var mSchoolId: Long,
    @Expose
    @SerializedName("share-date")
    var mShareDate: String,
    @Expose
    @SerializedName("due-date")
    var mDueDate: Any,
    @Expose
    @SerializedName("assignee-id")
    var mAssigneeId: Long,
    @Expose
    @SerializedName("assignee-name")
    var mAssigneeName: String,
    @Expose
    @SerializedName("assignee-role-id")
    var mAssigneeRoleId: Long,
    @Expose
    @SerializedName("assignee-child-id")
    var mAssigneeChildId: Long,
    @Expose
    @SerializedName("assignee-child-name")
    var mAssigneeChildName: String,
    @Expose
    @SerializedName("is-attempted")
    var mIsAttempted: Boolean,
    @Expose
    @SerializedName("assessment-id")
    var mAssessmentId: String?,
    @Expose
    @SerializedName("assesment-id")
    var mAssesmentId: String?,
    @Expose
    @SerializedName("is-deleted")
    var mIsDeleted: Boolean,
    @Expose
    @SerializedName("worksheet-level")
    var mWorksheetLevel: Int,
    @Expose
    @SerializedName("question-attempt")
    var mQuestionAttempt: Any,
    @Expose
    @SerializedName("attempt-count-teno")
    var mAttemptCountTeno: Long,
    @Expose
    @SerializedName("attempt-count-school")
    var mAttemptCountSchool: Long,
    @Expose
    @SerializedName("highest-score-teno")
    var mHighestScoreTeno: Long,
    @Expose
    @SerializedName("highest-score-school")
    var mHighestScoreSchool: Long,
    @Expose
    @SerializedName("avg-score-teno")
    var mAverageScoreTeno: Long,
    @Expose
    @SerializedName("avg-score-school")
    var mAverageScorSchool: Long,
    @Expose
    @SerializedName("worksheet-name")
    var mWorksheetName: String?
)
