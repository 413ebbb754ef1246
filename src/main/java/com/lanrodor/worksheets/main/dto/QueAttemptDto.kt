/*
 * Gson model for one question's attempt: the chosen answer options, the question id, and nullable
 * marks and time taken.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.SerializedName

data class QueAttemptDto (

	@SerializedName("attemptAnswers")
	var mAttemptAnswers: List<SelectedAnswerOptionsDto>,

	@SerializedName("marksObtained")
	var mMarksObtained: Int?,

	@SerializedName("questionId")
	var mQuestionId: String,

	@SerializedName("timeTaken")
	var mTimeTaken: Int?
)
