/*
 * Describes one topic's worksheet statistics as Gson reads them from JSON; TopicDto holds lists of
 * these under both its camelCase and hyphenated list keys.
 */
package com.lanrodor.worksheets.main.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Of these keys, only shared-count has no camelCase counterpart.
 */
data class TotalAndSolvedWorksheetsInTopicDto(
    @SerializedName("topic")
    @Expose
    var mTopic:String,

    @SerializedName("totalWorksheetCount")
    @Expose
    var mTotalWorksheetCount:Long,

    @SerializedName("solvedWorksheetCount")
    @Expose
    var mSolvedWorksheetCount:Long,

    @SerializedName("total-worksheet-count")
    @Expose
    var mLanguagesTotalWorkCount:Long,

    @SerializedName("solved-worksheet-count")
    @Expose
    var mLanguagesSolvedWorksheetCount:Long,

    @SerializedName("shared-count")
    @Expose
    var mSharedCount:Long
)
