/*
 * A Gson-mapped message summary holding an unread count and parent messages, read from hyphenated
 * JSON keys.
 */
package com.lanrodor.bustracking.dto

import com.google.gson.annotations.SerializedName

data class BusMessageDto(
    @SerializedName("total-unread-message-count") val unreadMessageCount: Int,
    @SerializedName("parent-message-response-list")
    val parentMessagesList: List<MessagesDto>
)
