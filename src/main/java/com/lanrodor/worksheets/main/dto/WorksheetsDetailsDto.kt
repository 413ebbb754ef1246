/*
 * Holds one worksheet's details as Gson reads them from or writes them to JSON, with each property
 * bound to the JSON key in its SerializedName annotation rather than to its own name, so renaming
 * a property keeps the wire format but changing an annotation string does not.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever JSON value arrives: Gson turns numbers into Double, text into
 * String, true/false into Boolean, and objects or arrays into maps or lists, so callers must check
 * the runtime type. mWorksheetName is the only property declared nullable.
 */
data class WorksheetsDetailsDto (
    @SerializedName("worksheetId")
    @Expose
    var mWorksheetId: String,
    @SerializedName("worksheetType")
    @Expose
    var mWorksheetType: String,
    @SerializedName("worksheetLevel")
    @Expose
    var mWorksheetLevel: String,
    @SerializedName("userId")
    @Expose
    var mUserId: Long,
    @SerializedName("tenoAccountId")
    @Expose
    var mTenoAccountId: Any,
    @SerializedName("authorId")
    @Expose
    var mAuthorId: String,
    @SerializedName("authorName")
    @Expose
    var mAuthorName: String,
    @SerializedName("schoolId")
    @Expose
    var mSchoolId: Long,
    @SerializedName("createDate")
    @Expose
    var mCreatedDate: String,
    @SerializedName("publishDate")
    @Expose
    var mPublishedDate: String,
    @SerializedName("isDeleted")
    @Expose
    var mIsDeleted: Boolean,
    @SerializedName("worksheetTitle")
    @Expose
    var mWorksheetTitle: String,
    @SerializedName("board")
    @Expose
    var mBoard: String,
    @SerializedName("standard")
    @Expose
    var mStandard: String,
    @SerializedName("subject")
    @Expose
    var mSubject: String,
    @SerializedName("topic")
    @Expose
    var mTopic: String,
    @SerializedName("subTopic")
    @Expose
    var mSubTopic: Any,
    @SerializedName("totalMarks")
    @Expose
    var mTotalMarks: Any,
    @SerializedName("passingMarks")
    @Expose
    var mPassingMarks: Any,
    @SerializedName("questionCount")
    @Expose
    var mQuestionCountv: Long,
    @SerializedName("rating")
    @Expose
    var mRating: String,
    @SerializedName("version")
    @Expose
    var mVersion: String,
    @SerializedName("userName")
    @Expose
    var mUsername: String,
    @SerializedName("dueDate")
    @Expose
    var mDueDate: Any,
    @SerializedName("worksheetName")
    @Expose
    var mWorksheetName: String?
)
