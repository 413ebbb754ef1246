package com.lanrodor.commons.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.MessageStatus
import com.lanrodor.entities.GroupChatAndGroupNameAndUserEntity
import com.lanrodor.entities.GroupChatEntity
import io.reactivex.Single
import java.util.ArrayList

@Dao
interface GroupChatDAO_ {

    /**
     * REPLACE deletes a row with a conflicting key and inserts the new one, so a re-sent message
     * overwrites the stored copy. The Single emits the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroupChat(groupChatEntity: GroupChatEntity): Single<Long>
    /**
     * Returns one row id per entity, in input order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroupMessages(groupChatEntity: ArrayList<GroupChatEntity>): List<Long>
    @Query("SELECT count(*) from groupscreen where groupID = :groupId")
    fun getTotalCroupChatCount(groupId:String): Int

    @Query("SELECT count(*) from groupscreen where groupID = :groupId")
    fun getTotalMessagesCount(groupId:String): Int


    /**
     * "limit :offset, :limit" is SQLite's offset-first form. Offset 20 with limit 10 skips the 20
     * highest ids and returns the next 10.
     */
    @Transaction @Query("SELECT * FROM groupscreen where groupID = :groupId order by id desc limit :offset, :limit ")
    fun getGroupMessagesByGroupID(groupId:String,offset:Int, limit: Int): List<GroupChatEntity>

    @Query("SELECT * FROM groupscreen where id = :primaryKey  LIMIT 1")
    fun getGroupChatById(primaryKey:Long): GroupChatEntity

    @Query("SELECT * FROM groupscreen where primaryKey = :primaryKey LIMIT 1")
    fun getChatMessageById(primaryKey: Long): GroupChatEntity?

    @Query("select * from groupscreen where mId = :messageId limit  1")
    fun getGroupMessageByMessageId(messageId: String): GroupChatEntity?

        @Query("SELECT * from groupscreen  where groupID = :groupId order by primaryKey desc limit :offset, :limit")
    fun getGroupMessagesByGroupIDOrderedByPrimaryKey(groupId:String,offset:Int, limit: Int): List<GroupChatEntity>

    /**
     * Returns the mid of the page's first row; offset 0 with limit 1 gives the newest message's
     * id.
     */
    @Transaction @Query("SELECT mid from groupscreen  where groupID = :groupId order by primaryKey desc limit :offset, :limit")
    fun getLastMessageIdFromMessages(groupId:String,offset:Int, limit: Int): String


    /**
     * Sorted ascending by primaryKey, so offset 0 starts from the oldest messages.
     */
    @Transaction @Query("SELECT * from groupscreen where groupID = :groupId order by primaryKey limit :offset, :limit ")
    fun getLastMessageFromGroup(groupId:String,offset:Int, limit: Int): List<GroupChatEntity>

    @Query("SELECT * from groupscreen where groupID = :groupId order by id desc limit 1")
    fun getLastGroupMessageId(groupId: String): GroupChatEntity

    /**
     * GROUP BY mId collapses rows sharing a message id into one. The LiveData re-queries whenever
     * the table changes.
     */
    @Transaction
    @Query("SELECT * FROM groupscreen WHERE mType IN (:mTypes) AND MessageStatus != :tenoStatus GROUP BY mId ORDER BY id desc")
    fun getUnreadMsgsByMtype(vararg mTypes: MType, tenoStatus: MessageStatus): LiveData<List<GroupChatAndGroupNameAndUserEntity>>

    /**
     * Same query run synchronously. Room rejects queries on the main thread by default, so call
     * this off it.
     */
    @Transaction
    @Query("SELECT * FROM groupscreen WHERE mType IN (:mTypes) AND MessageStatus != :tenoStatus GROUP BY mId ORDER BY id desc")
    fun getUnreadMsgsByMtypeSync(vararg mTypes: MType, tenoStatus: MessageStatus): List<GroupChatAndGroupNameAndUserEntity>
}
