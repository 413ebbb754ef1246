/*
 * Gson payload for forfeit feedback, holding a time string and a comment list under hyphenated
 * keys, with no rating.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AITExamForfeitFeedbackDTO(
    @Expose
    @SerializedName("feedback-time")
    var feedbackTime: String,
    @Expose
    @SerializedName("user-comment")
    var userComment: List<String>
)
