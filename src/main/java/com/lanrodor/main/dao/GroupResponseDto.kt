/*
 * Models a group operation response: only responseCode, responseMessage and type are non-null, and
 * list-like fields such as subscribedList are held as plain strings.
 */
package com.lanrodor.main.dao

data class GroupResponseDto(
    val alreadySubscribedList: String?,
    val deletedGroups: String?,
    val unsubscribedChatGroups: String?,
    val subscribedChatGroups: String?,
    val groupObj: String?,
    val responseCode: String,
    val responseMessage: String,
    val subscribedList: String?,
    val subscriptionTime: String?,
    val type: String
)
