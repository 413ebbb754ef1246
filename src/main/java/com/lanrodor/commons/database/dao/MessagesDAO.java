/*
 * Declares one lookup of message rows for a list of chat ids, returned as a blocking List.
 */
package com.lanrodor.commons.database.dao;

import com.lanrodor.entities.MessageEntity;

import java.util.List;

public interface MessagesDAO {

    public List<MessageEntity> getLatestOneToOneChatMessages(List<Long> chatId);

}
