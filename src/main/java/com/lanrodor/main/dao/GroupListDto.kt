/*
 * Maps a group list response, reading the JSON groups key into groupInfos, which may be null.
 */
package com.lanrodor.main.dao

import com.google.gson.annotations.SerializedName

data class GroupListDto(
    val executionTime: String,
    @SerializedName("groups")
    val groupInfos: List<GroupInfo>?,
    val subscribedList: List<String>,
    val timestamp: Long
)
