/*
 * Room DAO for the tips table, with RxJava Single methods for inserts, ordered reads and counts,
 * plus updates that move every row from one MessageStatus value to another. Most reads match
 * Audience against three values: the caller's audience, "ALL" and TenoTipsAudience.DEFAULT.
 * Default arguments supply the last two, so callers usually pass only the audience.
 * Single-returning calls run when subscribed, and the plain Int and List methods run on the
 * calling thread.
 */
package com.lanrodor.commons.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanrodor.commons.constants.MessageStatus
import com.lanrodor.entities.TenoTipsEntity
import com.lanrodor.xmpp.TenoTipsAudience
import io.reactivex.Single

@Dao
interface TenoTipsDAO_ {

    /**
     * REPLACE overwrites any row whose primary key already exists, and the Single emits the
     * inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTenoTip(tenoTipsEntity: TenoTipsEntity): Single<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTenoTips(tenoTipEntities: List<TenoTipsEntity>): Single<List<Long>>

    /**
     * Every row whose status equals from gets status to, and the number of changed rows is
     * returned synchronously.
     */
    @Query("update ${TenoTipsEntity.TABLE_NAME} set MessageStatus = :to where MessageStatus = :from")
    fun updateTenoTipDeliveredStatus(from:Int,to: Int): Int


    @Query("select * from " + TenoTipsEntity.TABLE_NAME + " order by " + TenoTipsEntity.COLUMN_DATE_TIME + " ASC")
    fun fetchAllTenoTips(): Single<List<TenoTipsEntity>>

    @Query("select * from " + TenoTipsEntity.TABLE_NAME +
            " where Audience IN (:audience,:all,:bydefault) order by " + TenoTipsEntity.COLUMN_DATE_TIME + " ASC")
    /**
     * With audience "A", rows whose Audience is A, ALL or the default value match. Rows with a
     * NULL Audience, such as those left by the 1→2 migration, never match, because IN does not
     * match NULL.
     */
    fun fetchAllTenoTipsBasedOnAudience(audience: String,
                                        all: String = "ALL",
                                        bydefault: String = TenoTipsAudience.DEFAULT): Single<List<TenoTipsEntity>>

    @Query("select DISTINCT date_time from " + TenoTipsEntity.TABLE_NAME +
            " where Audience IN (:audience,:all,:bydefault) order by " + TenoTipsEntity.COLUMN_DATE_TIME + " DESC")
    fun fetchDatesBasedOnAudience(audience: String,
                                  all: String = "ALL",
                                  bydefault: String = TenoTipsAudience.DEFAULT): Single<List<TenoTipsEntity>>

    /**
     * get the count of un read tips.
     */
    @Query("select COUNT(${TenoTipsEntity.COLUMN_PRIMARY_KEY}) from ${TenoTipsEntity.TABLE_NAME} where MessageStatus != ${MessageStatus.MESSAGE_RECEIVED_ACK}")
    fun getUnreadTipsCount(): Single<Int>

    @Query("update ${TenoTipsEntity.TABLE_NAME} set MessageStatus = :to where MessageStatus = :from")
    fun updateTenoTipReadStatus(from:Int,to: Int): Single<Int>


    /**
     * Returns at most the two oldest matching tips still at MESSAGE_RECEIVED, oldest first.
     */
    @Query("select * from " + TenoTipsEntity.TABLE_NAME +
            " where MessageStatus = ${MessageStatus.MESSAGE_RECEIVED} "+
            " AND Audience IN (:audience,:all,:bydefault) order by " + TenoTipsEntity.COLUMN_DATE_TIME + " ASC limit 2")
    fun getUnreadChatMessagesForNotification(audience: String,
                                             all: String = "ALL",
                                             bydefault: String = TenoTipsAudience.DEFAULT): List<TenoTipsEntity>

    /**
     * The newest matching tip is found by sorting date_time descending and keeping one row.
     */
    @Query("SELECT * FROM " + TenoTipsEntity.TABLE_NAME +" WHERE Audience IN (:audience,:all,:bydefault) ORDER BY date_time DESC LIMIT 1")
    fun getLatestTenoTip(audience: String,
                         all: String = "ALL",
                         bydefault: String = TenoTipsAudience.DEFAULT): Single<TenoTipsEntity?>

    @Query("SELECT * FROM " + TenoTipsEntity.TABLE_NAME + " WHERE Audience IN (:audience,:all,:bydefault) ORDER BY date_time DESC LIMIT 1")
    fun getLatestTenoTipBasedOnAudience(audience: String,
                                        all: String = "ALL",
                                        bydefault: String = TenoTipsAudience.DEFAULT): Single<TenoTipsEntity>



    /**
     * Returns message ids of tips at MESSAGE_RECEIVED or MESSAGE_RECEIVED_ACK, newest first. The
     * status constants are concatenated into the SQL text at compile time.
     */
    @Query("select " + TenoTipsEntity.COLUMN_MESSAGE_ID +
            " from " + TenoTipsEntity.TABLE_NAME +
            " where " + TenoTipsEntity.COLUMN_MESSAGE_STATUS +
            " = " + MessageStatus.MESSAGE_RECEIVED +
            " OR " + TenoTipsEntity.COLUMN_MESSAGE_STATUS +
            " = " + MessageStatus.MESSAGE_RECEIVED_ACK +
            " order by " + TenoTipsEntity.COLUMN_DATE_TIME + " DESC")
    fun getDeliveredTipIds(): Single<List<String>>


    /**
     * Returns the date_time text of the newest tip whose Audience matches.
     */
    @Query("SELECT date_time" +
            " FROM " + TenoTipsEntity.TABLE_NAME +
            " WHERE Audience IN (:audience,:all,:bydefault) ORDER BY date_time DESC LIMIT 1")
    fun getLatestMessageDateTime(strNodeId: String,
                                 audience: String,
                                 all: String = "ALL",
                                 bydefault: String = TenoTipsAudience.DEFAULT): Single<String?>

    @Query("SELECT mId " +
            "from " + TenoTipsEntity.TABLE_NAME + " " +
            "where MessageStatus = " + MessageStatus.MESSAGEDELIVER_ADMIN + " " +
            "or MessageStatus = " + MessageStatus.MESSAGE_READ_ACK + " " +
            "order by " + TenoTipsEntity.COLUMN_DATE_TIME + " DESC")
    fun getDeliveredOrAcknowledgedTips(): Single<List<String>>

    /**
     * Counts matching tips whose MessageStatus differs from msgReadStatus. Unlike the
     * parameterless getUnreadTipsCount, the status here is a bound argument and the audience
     * filter applies.
     */
    @Query("SELECT COUNT(${TenoTipsEntity.COLUMN_PRIMARY_KEY}) FROM ${TenoTipsEntity.TABLE_NAME} WHERE MessageStatus != :msgReadStatus AND Audience IN (:audience,:all,:bydefault) ")
    fun getUnreadTipsCount(audience: String,
                           all: String = "ALL",
                           bydefault: String = TenoTipsAudience.DEFAULT,
                           msgReadStatus: Int = 0): Single<Int>

}
