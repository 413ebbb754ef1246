/*
 * Gson maps the JSON keys question and total-count onto a list of question entities and a separate
 * total count.
 */
package com.lanrodor.global.worksheets.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity

import java.util.ArrayList

data class GlobalQuestionsListDto (
    @Expose @SerializedName("question") val questions : ArrayList<GlobalQuestionEntity>,
    @Expose @SerializedName("total-count") val totalQuestionsCount : Int
)
