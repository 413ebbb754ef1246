/*
 * Pairs a chosen answer id with its question id for Gson; as a plain class, it compares by
 * identity.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QuestionAttemptDTO(
    @SerializedName("answer-id")
    @Expose
    var answerId: String,


    @SerializedName("question-id")
    @Expose
    var questionId: String
) {

}
