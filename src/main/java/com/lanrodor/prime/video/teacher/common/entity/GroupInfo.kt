/*
 * Holds a group's id and name for Gson; @Expose keeps both fields when Gson is set to require that
 * annotation.
 */
package com.lanrodor.prime.video.teacher.common.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupInfo(
    @Expose @SerializedName("groupId") val groupId: Int,
    @Expose @SerializedName("groupName") val groupName: String
)
