/*
 * Holds one worksheet submission as a Gson-mapped data class: @SerializedName binds each
 * m-prefixed property to a plain JSON key, so renaming a property leaves the JSON format
 * unchanged. Every property carries @Expose, so the class maps the same whether or not Gson is set
 * to skip unexposed fields. The per-question entries are nested as a list of QueAttemptDto.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only comment, endDate, startDate, timeTaken and passingMarks default to null, and every other
 * property must be passed to the constructor. mSubTopic is typed Any?, so Gson reads it in
 * whatever JSON shape arrives, such as a string, number or object.
 */
data class SelectedAnswersDto(
    @SerializedName("board")
    @Expose
    var mBoard: String?,
    @SerializedName("comment")
    @Expose
    var mComment: String? = null,
    @SerializedName("endDate")
    @Expose
    var mEndDate: String? = null,
    @SerializedName("startDate")
    @Expose
    var mStartDate: String? = null,
    @SerializedName("timeTaken")
    @Expose
    var mTimeTaken: String? = null,
    @SerializedName("passingMarks")
    @Expose
    var mPassingMarks: String? = null,
    @SerializedName("questionCount")
    @Expose
    var mQuestionCount: Int?,
    @SerializedName("questionsAttempt")
    @Expose
    var mQuestionAttempt: List<QueAttemptDto>,
    @SerializedName("rating")
    @Expose
    var mRating: String?,
    @SerializedName("schoolId")
    @Expose
    var mSchoolId: Int?,
    @SerializedName("source")
    @Expose
    var mSource: String?,
    @SerializedName("standard")
    @Expose
    var mStandard: String?,
    @SerializedName("subTopic")
    @Expose
    var mSubTopic: Any?,
    @SerializedName("subject")
    @Expose
    var mSubject: String?,
    @SerializedName("submitterId")
    @Expose
    var mSubmitterId: String?,
    @SerializedName("submitterName")
    @Expose
    var mSubmitterName: String?,
    @SerializedName("topic")
    @Expose
    var mTopic: String?,
    @SerializedName("totalMarks")
    @Expose
    var mTotalMarks: Int?,
    @SerializedName("worksheetId")
    @Expose
    var mWorksheetId: String?,
    @SerializedName("submitterChildId")
    @Expose
    var mSubmitterChildId: String?,
    @SerializedName("submitterChildName")
    @Expose
    var mSubmitterChildName: String?,
    @SerializedName("submitterRoleId")
    @Expose
    var mSubmitterRoleId: String?,
    @SerializedName("worksheetName")
    @Expose
    var mWorksheetName: String?
)
