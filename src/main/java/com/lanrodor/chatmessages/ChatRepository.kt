/*
 * Singleton that creates one ChatService from TenoRestAdapter on first use and passes each command
 * string to it unchanged.
 */
package com.lanrodor.chatmessages

import com.lanrodor.chatmessages.entity.ChatMessageResponseDto
import com.lanrodor.network.TenoRestAdapter
import io.reactivex.Single

object ChatRepository {

    private val service = TenoRestAdapter.getService().create(ChatService::class.java)

    fun getGroupsAllMessages(params: String): Single<ChatMessageResponseDto> {
        return service.getGroupsAllMessages(params)
    }
}
