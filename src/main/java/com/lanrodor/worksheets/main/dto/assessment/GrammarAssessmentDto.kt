/*
 * Carries a grammar assessment submission for Gson: the question attempts plus source, board,
 * standard and worksheet identifiers, each bound to a hyphenated JSON key.
 */
package com.lanrodor.worksheets.main.dto.assessment

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The worksheet-id key matches WorksheetsDto's; the submitter and worksheet-name fields are
 * nullable, taking null when the JSON omits them.
 */
data class GrammarAssessmentDto(@SerializedName("questions-attempt")
               @Expose var mQuestionsAttempt: List<QuestionsAttemptDto>,

               @SerializedName("source")
               @Expose var mSource: String,

               @SerializedName("board")
               @Expose var mBoard: String,

               @SerializedName("standard")
               @Expose var mStandard: String,

               @SerializedName("worksheet-id")
               @Expose var mWorksheetId: String,

               @SerializedName("submitter-child-id")
               @Expose var mSubmitterChildId: String?,

               @SerializedName("submitter-child-name")
               @Expose var mSubmitterChildName: String?,

               @SerializedName("worksheet-name")
               @Expose var mWorksheetName: String?) {


}
