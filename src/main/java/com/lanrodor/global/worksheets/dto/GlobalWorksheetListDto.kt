/*
 * Gson maps the JSON keys worksheets and total-count onto a list of worksheet entities and a
 * separate total count.
 */
package com.lanrodor.global.worksheets.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.global.worksheets.entity.GlobalWorksheet

import java.util.ArrayList

data class GlobalWorksheetListDto(
    @Expose @SerializedName("worksheets") val worksheets : ArrayList<GlobalWorksheet>,
    @Expose @SerializedName("total-count") val totalWorksheetCount : Int
)
