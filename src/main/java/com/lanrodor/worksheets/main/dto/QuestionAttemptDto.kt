/*
 * Maps one question attempt to and from JSON through Gson, each property bound to its
 * SerializedName key.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Typed Any?, timeTaken comes back from Gson as Double for a JSON number and String for text.
 */
data class QuestionAttemptDto(

    @Expose
    @SerializedName("questionId")
    var mQuestionId: String?,

    @Expose
    @SerializedName("timeTaken")
    var mTimeTaken: Any?,

    @Expose
    @SerializedName("attemptAnswers")
    var mAttemptAnswers: ArrayList<AttemptAnswersDto>,

    @Expose
    @SerializedName("assessmentState")
    var mAssessmentState: String?,

    @Expose
    @SerializedName("marksObtained")
    var mMarksObtained: Double?,

    @Expose
    @SerializedName("isDeleted")
    var mIsDeleted: Boolean?

)
