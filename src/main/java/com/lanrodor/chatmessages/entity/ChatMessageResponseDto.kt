/*
 * Immutable response holding the message list as one string, plus a response code and message.
 */
package com.lanrodor.chatmessages.entity

data class ChatMessageResponseDto(
    val messageList: String,
    val responseCode: String,
    val responseMessage: String
)
