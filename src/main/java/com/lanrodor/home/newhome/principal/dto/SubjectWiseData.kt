/*
 * Gson-mapped per-subject row holding an average score and a count of worksheets solved.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class SubjectWiseData(
    @SerializedName("average-score")
    val avgScore: Float,
    @SerializedName("subject")
    val subject: String,
    @SerializedName("worksheets-solved")
    val worksheetSolved: Int
)
