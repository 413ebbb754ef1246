/*
 * Declares a Room query returning every chat_master row, unfiltered, as a list of ChatMasterEntity
 * objects.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.lanrodor.entities.ChatMasterEntity;

import java.util.List;

@Dao
public interface ChatMasterDAO {

    @Query("SELECT * FROM chat_master")
    List<ChatMasterEntity> getAllChats();
}
