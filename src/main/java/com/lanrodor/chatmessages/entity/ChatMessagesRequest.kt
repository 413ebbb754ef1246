/*
 * Immutable request for chat messages with integer paging fields, where only searchTerm,
 * startMessageId and startMessageToken may be null.
 */
package com.lanrodor.chatmessages.entity

data class ChatMessagesRequest(
    val callFrom: String,
    val firstResult: Int,
    val groupId: Int,
    val maxResults: Int,
    val schoolId: String,
    val searchTerm: String?,
    val startMessageId: Long?,
    val startMessageToken: String?,
    val userId: String
)
