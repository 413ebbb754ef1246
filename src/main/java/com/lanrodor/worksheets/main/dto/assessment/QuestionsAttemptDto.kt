/*
 * Pairs a question-id with its attempted-answer-id, one entry in a grammar assessment's
 * questions-attempt list.
 */
package com.lanrodor.worksheets.main.dto.assessment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class QuestionsAttemptDto(@SerializedName("attempted-answer-id")
               @Expose
               var mAttemptedAnswerId: String,

               @SerializedName("question-id")
               @Expose
               var mQuestionId: String) {
}
