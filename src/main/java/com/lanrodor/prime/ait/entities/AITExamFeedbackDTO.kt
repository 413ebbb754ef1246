/*
 * Gson payload for exam feedback: a time string, a list of comments and an integer rating, under
 * hyphenated JSON keys.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AITExamFeedbackDTO(
    @Expose
    @SerializedName("feedback-time")
    var feedbackTime: String,
    @Expose
    @SerializedName("user-comment")
    var userComment: List<String>,
    @Expose
    @SerializedName("user-rating")
    var userRating: Int
)
