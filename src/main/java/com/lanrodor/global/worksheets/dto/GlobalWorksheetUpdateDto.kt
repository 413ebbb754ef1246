/*
 * Request body for updateWorksheet: a worksheet id plus its question ids as a set, so duplicates
 * collapse.
 */
package com.lanrodor.global.worksheets.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.HashSet

data class GlobalWorksheetUpdateDto (
    @Expose @SerializedName("question-ids") val questionIds : HashSet<String>,
    @Expose @SerializedName("worksheet-id") val worksheetId : String
)
