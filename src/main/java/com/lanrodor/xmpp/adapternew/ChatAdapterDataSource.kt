/*
 * Collects group-chat entities into a list of ChatMessage entries. Ordinary messages each become a
 * new entry built from their content JSON. A meta message is appended to the existing entry with
 * the same messageUid; if there is none, it becomes a new entry and the list is re-sorted by
 * timestamp.
 */
package com.lanrodor.xmpp.adapternew

import com.lanrodor.commons.constants.MessageContentType
import com.lanrodor.entities.ChatMessage
import com.lanrodor.entities.GroupChatEntity

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class ChatAdapterDataSource {
    private val chatMessageList = ArrayList<ChatMessage>()

    fun add(messageEntity: GroupChatEntity) {
        if (messageEntity.messageType == MessageContentType.META_MESSAGE)
            addMetaMsg(messageEntity)
        else addNewMsgEntry(messageEntity)
    }

    /**
     * Throws JSONException when contentJson is not a JSON object or lacks messageId, messageUid or
     * messageTimestamp, and nothing is added then.
     */
    private fun addNewMsgEntry(messageEntity: GroupChatEntity) {
        val contentJson = messageEntity.contentJson
        val obj = JSONObject(contentJson)
        val messageId = obj.getString("messageId")
        val messageUid = obj.getString("messageUid")
        val messageTimestamp = obj.getLong("messageTimestamp")
        chatMessageList.add(ChatMessage(messageId, messageUid, messageTimestamp, messageEntity))
    }

    @Throws(JSONException::class)
    fun addMetaMsg(messageEntity: GroupChatEntity) {
        val message = chatMessageList.firstOrNull { it.messageUid == messageEntity.messageUid }
        if (message == null || message.groupChatEntityList == null) {
            addNewMsgEntry(messageEntity)
            chatMessageList.sortBy { it.messageTimestamp }
            return
        }
        message.groupChatEntityList!!.add(messageEntity)
    }
}
