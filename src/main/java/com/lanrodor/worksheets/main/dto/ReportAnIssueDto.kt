/*
 * Carries an issue report about one question, with its reason and comment, as JSON keys through
 * Gson.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportAnIssueDto(

    @Expose
    @SerializedName("reason")
    var mReason: String,

    @Expose
    @SerializedName("questionId")
    var mQuestionId: String,

    @Expose
    @SerializedName("comment")
    var mComment: String

)
