/*
 * Groups a user, chat and latest message; the no-argument constructor leaves all null.
 */
package com.lanrodor.entities

class RecentChatEntity(
    var userEntity: UserEntity?,
    var chatEntity: ChatMasterEntity?,
    var latestMessage: MessageEntity?
) {
    constructor() : this(null, null, null)
}
