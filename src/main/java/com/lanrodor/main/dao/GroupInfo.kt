/*
 * Carries one group's settings, owners and timestamps, filled by Gson and delivered inside
 * GroupListDto's groups list.
 */
package com.lanrodor.main.dao

import com.google.gson.annotations.SerializedName
import com.lanrodor.registration.entity.User

/**
 * Only id is mutable and nullable, so it can be assigned after construction.
 */
data class GroupInfo(
    var id: Int? = null,
    val allowReply: Boolean,
    val can_subscribe: Boolean,
    val can_view_message: Boolean,
    val createdBy: Int,
    val createdTime: Long,
    val groupId: Int,
    @SerializedName("groupName")
    val groupName: String,
    val groupPin: String,
    val groupTypeId: Int,
    val isDeleted: Boolean,
    val isPinProtected: Boolean,
    val is_visible: Boolean,
    val modifiedTime: Long,
    val nodeId: String,
    val ownerList: String,
    val ownerListWithName: List<User>,
    val xmppType: Int
    )
