/*
 * Holds one search suggestion read from JSON: its search key, display title and result type.
 */
package com.lanrodor.prime.video.common.suggestivesearch.entity

import com.google.gson.annotations.SerializedName

data class VideoSearchSuggestion(
    @SerializedName("searchKey")
    val searchKey: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("type")
    val type: ResultType
)
