/*
 * Request body for createWorksheet: the chosen question ids go in as a set, so duplicates
 * collapse, alongside subject, topic and worksheet name.
 */
package com.lanrodor.global.worksheets.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashSet

data class GlobalWorksheetCreateDto(
    @Expose @SerializedName("question-ids") val questionIds: HashSet<String>,
    @Expose @SerializedName("subject") val subject: String,
    @Expose @SerializedName("topic") val topic: String,
    @Expose @SerializedName("worksheet-name") val mWorksheetName: String
)
