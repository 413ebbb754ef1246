/*
 * Holds one worksheet question as Gson maps it to and from JSON, binding each property to a
 * hyphenated key and nesting its answer options as a list.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WorksheetAttemptDto(
    @Expose
    @SerializedName("question-id")
    var mQuestionId: String,

    @Expose
    @SerializedName("subject")
    var mSubject: String,

    @Expose
    @SerializedName("topic")
    var mTopic: String,

    @Expose
    @SerializedName("sub-topic")
    var mSubTopic: String,

    @Expose
    @SerializedName("question-type")
    var mQuestionType: String,

    @Expose
    @SerializedName("answer-options")
    var mAnswerOptions: List<WorksheetAttemptAnswerOptionsDto>,

    @Expose
    @SerializedName("question-text")
    var mQuestionText: String
)
