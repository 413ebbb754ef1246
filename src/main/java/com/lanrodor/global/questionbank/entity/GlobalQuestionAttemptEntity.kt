/*
 * One answer given to a question, mapped by Gson to hyphenated JSON keys; isCorrect may be null
 * when the response omits it.
 */
package com.lanrodor.global.questionbank.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GlobalQuestionAttemptEntity(
    @Expose
    @SerializedName("attempted-answer-id")
    val attemptedAnswerId: String,
    @Expose
    @SerializedName("is-correct")
    val isCorrect: Boolean?,
    @Expose
    @SerializedName("question-id")
    var questionId: String
)
