/*
 * Holds topic-level worksheet statistics that Gson reads from JSON, with camelCase and hyphenated
 * key variants kept side by side, and both lists reusing one per-topic entry type.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Each camelCase key and its hyphenated counterpart bind to separate properties, so a payload may
 * fill either set.
 */
data class TopicDto(
    @SerializedName("worksheetCount")
    @Expose
    var mWorksheetCount:Long,

    @SerializedName("totalAndSolvedWorksheetsInTopic")
    @Expose
    var mTotalAndSolvedWorksheetsInTopic:ArrayList<TotalAndSolvedWorksheetsInTopicDto>,

    @SerializedName("worksheet-count")
    @Expose
    var mLanguagesWorksheetCount:Long,

    @SerializedName("worksheet-analysis")
    @Expose
    var mWorksheetAnalysis:ArrayList<TotalAndSolvedWorksheetsInTopicDto>
)
