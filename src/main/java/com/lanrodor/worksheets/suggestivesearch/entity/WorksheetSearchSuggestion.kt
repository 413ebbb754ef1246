/*
 * Maps a suggestion's searchKey, title and type from JSON through Gson names; unlike the result
 * classes, its fields carry no @Expose.
 */
package com.lanrodor.worksheets.suggestivesearch.entity

import com.google.gson.annotations.SerializedName
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType

data class WorksheetSearchSuggestion(
    @SerializedName(value = "searchKey")
    val searchKey: String,

    @SerializedName(value = "title")
    val title: String,

    @SerializedName(value = "type")
    val type: ResultType
)
