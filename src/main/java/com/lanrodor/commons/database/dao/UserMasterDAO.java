/*
 * Declares lookups of recent chats for a list of integer ids and of one user by id.
 */
package com.lanrodor.commons.database.dao;

import com.lanrodor.entities.RecentChatEntity;
import com.lanrodor.entities.UserEntity;

import java.util.List;

public interface UserMasterDAO {
    List<RecentChatEntity> getRecentChats(List<Integer> child);

    UserEntity getUserDetailsById(int userId);
}
