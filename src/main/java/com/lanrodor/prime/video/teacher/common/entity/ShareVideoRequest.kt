/*
 * Gson body for sharing a video. It carries the video id, the user, school and account ids,
 * curriculum labels, the title, description and tags, and a String-to-String map of groups. Only
 * videoId, groupMap and the three Int ids are non-null. Gson by default leaves null strings out of
 * its output.
 */
package com.lanrodor.prime.video.teacher.common.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShareVideoRequest(
    @Expose @SerializedName("board") val board: String?,
    @Expose @SerializedName("description") val description: String?,
    @Expose @SerializedName("groupMap") val groupMap: Map<String,String>,
    @Expose @SerializedName("role") val role: String?,
    @Expose @SerializedName("schoolId") val schoolId: Int,
    @Expose @SerializedName("standard") val standard: String?,
    @Expose @SerializedName("subTopic") val subTopic: String?,
    @Expose @SerializedName("subject") val subject: String?,
    @Expose @SerializedName("tags") val tags: String?,
    @Expose @SerializedName("tenoAccountId") val tenoAccountId: Int,
    @Expose @SerializedName("title") val title: String?,
    @Expose @SerializedName("topic") val topic: String?,
    @Expose @SerializedName("userId") val userId: Int,
    @Expose @SerializedName("videoId") val videoId: String
)
