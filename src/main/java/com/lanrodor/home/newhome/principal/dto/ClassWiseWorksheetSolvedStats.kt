/*
 * Gson model of one standard's worksheet results: average score, total worksheets solved and
 * per-subject SubjectWiseData, mapped from hyphenated JSON keys.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class ClassWiseWorksheetSolvedStats(
    @SerializedName("avg-score")
    val avgScore: Float,
    @SerializedName("subjects-wise-data")
    val subjectWiseData: ArrayList<SubjectWiseData>,
    @SerializedName("total-worksheets-solved")
    val totalWorksheetsSolved: Int,
    @SerializedName("standard")
    val standard: Int,
)
