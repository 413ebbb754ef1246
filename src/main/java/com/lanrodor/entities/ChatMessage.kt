/*
 * Holds a chat message, ordering it against a GroupChatEntity by timestamp, ascending.
 */
package com.lanrodor.entities

data class ChatMessage(
    @JvmField val messageId: String,
    @JvmField val messageUid: String,
    @JvmField val messageTimestamp: Long,
    @JvmField val groupChatEntity: GroupChatEntity
): Comparable<GroupChatEntity> {
    /**
     * Declared in the body, so data class equals, hashCode and copy ignore it.
     */
    @JvmField
    val groupChatEntityList = ArrayList<GroupChatEntity>()

    init {
        groupChatEntityList.add(groupChatEntity)
    }

    override fun compareTo(other: GroupChatEntity) = when{
        this.messageTimestamp > other.messageTimestamp -> 1
        this.messageTimestamp < other.messageTimestamp -> -1
        else -> 0
    }
}
