/*
 * Gson model for a page of worksheets: the list under "worksheets" and the overall count under the
 * hyphenated key "total-count".
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LanguageTopicsDto(
    @Expose
    @SerializedName("worksheets")
    var mWorksheets: ArrayList<WorksheetsDto>,

    @Expose
    @SerializedName("total-count")
    var mTotalCount: Long
)
