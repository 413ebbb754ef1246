/*
 * Keeps group chat messages in the SQLite table GroupChat, mostly through
 * AndroidSQLite.getInstatnce(), and turns rows into GroupChatEntity objects with cursorToEntity.
 * The insert methods store incoming or history messages and write the new row id back into each
 * entity. For each stored message they fire an analytics event and start a thumbnail download,
 * then pass the messages to handleDeleteMetaMessage, which flags the rows named by delete meta
 * messages through deleteMessagesForAll. Reads page, count and look up messages; "unread" means
 * xmppStatus or tenoStatus equals RECEIVED, and most reads skip soft-deleted rows and meta
 * messages. Removal is by flag except in deleteMessages(String), and most methods report
 * exceptions and return a default such as null, -1, 0 or an empty list.
 */
package com.lanrodor.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.schema.GroupChatSchema;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.main.chatmanager.SponsorshipMessageHandler;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatDAO  implements GroupChatSchema {

    /**
     * Shared instance; the class has no fields of its own, so all state lives in the GroupChat
     * table and any instance behaves the same.
     */
    public static GroupChatDAO groupChatDAO = new GroupChatDAO();

    /**
     * Chooses a migration by the old schema version. Any version from 1 to 35 falls through to the
     * single step that adds statusOnServer and keeps existing rows. Any other old version, such as
     * 0 or 36 and above, takes the default branch, which drops and recreates GroupChat, so its
     * rows are lost. newVersion is not consulted.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                onUpgradeToVersion36(database);
                break;
            default:
                createDatabaseTable(database);
                break;
        }
    }

    /**
     * Adds statusOnServer as an INT whose default is MessageStatus.NONE.value, so rows already
     * present read as NONE until markStatusOnServerAsRead changes them. Adding a column that
     * already exists makes ALTER TABLE throw, and onUpgrade only reaches this step for old
     * versions up to 35.
     */
    private void onUpgradeToVersion36(SQLiteDatabase database) {
        String addNewColumn = String.format("ALTER TABLE %s ADD COLUMN %s INT DEFAULT %d",
                "GroupChat", "statusOnServer", MessageStatus.NONE.value);
        database.execSQL(addNewColumn);
    }

    /**
     * The drop runs first so that the create statement from GROUP_CHAT_TABLE_QUERY starts from no
     * table. A failure in either statement is reported and swallowed, and the table is left as the
     * failing statement left it.
     */
    public void createDatabaseTable(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS GroupChat");
            database.execSQL(GROUP_CHAT_TABLE_QUERY);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Stores one message through the TenoAppDatabase groups DAO, not AndroidSQLite, and writes the
     * returned row id into the entity. The same object is returned in every case. Analytics and
     * the thumbnail download only fire when the id is not -1. A constraint exception skips
     * everything after the insert, including delete meta handling, and leaves data.id unchanged.
     */
    public GroupChatEntity insertGroupChat(GroupChatEntity data) {
        try {
            // The returned instance is not kept; the write below goes through TenoAppDatabase.
            AndroidSQLite.getInstatnce();
            long insertedId;
            try {
                final TenoAppDatabase db = TenoAppDatabase.buildDatabase();
                insertedId = db.groupsDAO().insertGroupChat(data);
                data.id = insertedId;

                // Sponsorship messages get their own tracking event in place of the generic
                // received_group_message event, so exactly one of the two fires for each stored
                // message.
                if (insertedId != -1 ) {
                    if(data.messageSubType == MType.SPONSORSHIP_MSG){
                        SponsorshipMessageHandler.Companion.tagSponsorshipMessageReceivedEvent();
                    }else {
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_group_message.getValue(), null);
                    }
                }
                // The download starts only for a stored row whose thumbnailURL is neither null nor
                // empty. A text message without a thumbnail skips it.
                if (insertedId != -1 && data.thumbnailURL != null && !data.thumbnailURL.isEmpty()) {
                    Helper.runThumbnailDownloadService(data);
                }

                // Runs after the insert, so the delete meta message is stored before the messages
                // it targets are flagged.
                handleDeleteMetaMessage(data);


            } catch (SQLiteConstraintException exp) {
                // constraint violation: the message is not stored again
            }
        } catch (Exception e){
            ErrorReportProvider.logError(e);
        }

        return data;
    }

    /**
     * Inserts a batch for one group with AndroidSQLite.insertOrThrow, one row at a time. A
     * constraint failure on one message is printed and skipped, so the rest still go in. The
     * returned list holds only the entities whose insert did not throw, each with its new id. Any
     * other exception ends the loop, and the list built so far is returned.
     */
    public ArrayList<GroupChatEntity> insertGroupChats(String groupId, List<GroupChatEntity> dataList) {
        ArrayList<GroupChatEntity> insertedEntities = new ArrayList<>();
        long insertedId;
        AndroidSQLite database = AndroidSQLite.getInstatnce();

        try {

            getLatestMessageTimestamp(groupId);

            for (int i = 0; i < dataList.size(); i++) {
                try {
                    GroupChatEntity data = dataList.get(i);
                    // insertOrThrow raises SQLiteConstraintException on a duplicate instead of
                    // returning -1, and that is what lets the inner catch skip one message and
                    // carry on.
                    insertedId = database.insertOrThrow("GroupChat", null, setContentValue(data));
                    data.id = insertedId;
                    if (insertedId != -1) {
                        if(data.messageSubType == MType.SPONSORSHIP_MSG){
                            SponsorshipMessageHandler.Companion.tagSponsorshipMessageReceivedEvent();
                        }else {
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_group_message.getValue(), null);
                        }
                    }
                    // Added before the thumbnail check, so every stored entity is returned whether
                    // or not it has a thumbnail.
                    insertedEntities.add(data);
                    if (insertedId != -1 && data.thumbnailURL != null && !data.thumbnailURL.isEmpty()) {
                        Helper.runThumbnailDownloadService(data);
                    }
                } catch (SQLiteConstraintException sce) {
                    System.out.print(sce);
                }
            }

            // Delete meta handling covers the whole input list, including messages skipped as
            // duplicates, so a repeated delete instruction still flags its target.
            handleDeleteMetaMessage(dataList);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return insertedEntities;

    }

    /**
     * Compares two timestamps by their formatted calendar day and ignores the time of day. For
     * example, 09:00 and 21:00 on one day format to the same "d MMM yyyy" string and give false,
     * while 23:59 and 00:01 of the next day give true. Which day a timestamp falls on is decided
     * by Helper's conversion.
     */
    public boolean isDateDifferent(long giveTimeStamp, long checkTimeStamp) {
        String dateGiven = Helper.getFormattedDateTime("d MMM yyyy", Helper.timeStampToDate(giveTimeStamp));
        String dateChecking = Helper.getFormattedDateTime("d MMM yyyy", Helper.timeStampToDate(checkTimeStamp));
        return !dateGiven.equals(dateChecking);
    }

    /**
     * Stores messages fetched as history. Each entity is marked RECEIVED_READ on both status
     * fields before its insert, so history never counts as unread. The change is made on the
     * caller's objects even when the insert is then skipped for a constraint violation. The
     * remaining steps match insertGroupChats.
     */
    public ArrayList<GroupChatEntity> insertHistoryGroupChats(List<GroupChatEntity> dataList) {
        ArrayList<GroupChatEntity> insertedEntities = new ArrayList<>();
        long insertedId;
        AndroidSQLite database = AndroidSQLite.getInstatnce();

        try {
            for (GroupChatEntity data : dataList) {

                try {

                    data.xmppStatus = MessageStatus.RECEIVED_READ;
                    data.tenoStatus = MessageStatus.RECEIVED_READ;
                    insertedId = database.insertOrThrow("GroupChat", null, setContentValue(data));
                    data.id = insertedId;
                    if (insertedId != -1) {
                        if(data.messageSubType == MType.SPONSORSHIP_MSG){
                            SponsorshipMessageHandler.Companion.tagSponsorshipMessageReceivedEvent();
                        }else {
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_group_message.getValue(), null);
                        }
                    }
                    insertedEntities.add(data);
                    if (insertedId != -1 && data.thumbnailURL != null && !data.thumbnailURL.isEmpty()) {
                        Helper.runThumbnailDownloadService(data);
                    }
                } catch (SQLiteConstraintException sce) {
                    // constraint violation: the message is skipped
                }
            }
            handleDeleteMetaMessage(dataList);
        } catch (Exception e){
            ErrorReportProvider.logError(e);
        }
        return insertedEntities;

    }

    /**
     * Returns the first row whose messageId matches, or null when there is none or the query
     * fails.
     */
    public GroupChatEntity fetchGroupMessage(String messageId) {

        GroupChatEntity data = null;
        String query = "SELECT * FROM GroupChat WHERE messageId=?";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{messageId});


            if (cursor.moveToFirst()) {
                data = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return data;

    }

    /**
     * Returns every row of the group in the order SQLite yields them, including soft-deleted rows
     * and meta messages. An unknown group gives an empty list.
     */
    public List<GroupChatEntity> getGroupMessages(String groupId) {

        List<GroupChatEntity> chatMessageList = new ArrayList<>();
        String query = "SELECT * FROM GroupChat WHERE groupId=?";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{groupId});


            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessageList;

    }

    /**
     * Pages the group's visible messages newest first, leaving out soft-deleted rows and meta
     * messages. offset is the number of rows to skip and the page size is fixed at 50: offset 0
     * yields the 50 newest rows, and offset 100 yields rows 101 to 150. A null offset omits LIMIT
     * and returns all matching rows.
     */
    public ArrayList<GroupChatEntity> getGroupMessagesInBatch(String groupId, Integer offset) {
        ArrayList<GroupChatEntity> chatMessageList = new ArrayList<>();
        // The trailing space after DESC is needed because the LIMIT clause is appended directly to
        // this string.
        String query = "SELECT * FROM GroupChat"
                + " WHERE groupId=? AND isDeleted=0 AND messageContentSubtype != "
                + MType.META_MESSAGE.value
                + " ORDER BY messageTimestamp DESC ";
        if (offset != null) {
            query += "LIMIT " + offset + ", 50";
        }

        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{groupId});


            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessageList;
    }

    /**
     * Soft delete by local row id. Setting isDeleted hides the row from the batch, latest-message
     * and unread queries, while getGroupMessages still returns it.
     */
    public void deleteMessage(long messageID) {
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues values = new ContentValues(1);
            values.put("isDeleted", 1);
            database.update("GroupChat", values, "id= ?",
                    new String[]{String.valueOf(messageID)});
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Soft delete by messageId for many messages in one update. Ids are put into the SQL as quoted
     * literals rather than bound arguments; for example, ids a and b'c become messageId IN
     * ('a','b''c').
     */
    public void deleteMessages(List<String> innermessageIDList) {
        try {
            // quotes are doubled so that an id cannot end the SQL string literal
            List<String> escapedIds = new ArrayList<>();
            for (String messageId : innermessageIDList) {
                escapedIds.add(String.valueOf(messageId).replace("'", "''"));
            }
            String selectQuery = "messageId IN ('" + TextUtils.join("','", escapedIds) + "')";
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues values = new ContentValues(1);
            values.put("isDeleted", 1);
            database.update("GroupChat", values, selectQuery, null);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Sets isDeletedForAll on every row whose token is in the list, which is how delete meta
     * messages take effect. This flag is separate from isDeleted, so queries that filter only on
     * isDeleted still return these rows. A null token becomes the text null through
     * String.valueOf.
     */
    public void deleteMessagesForAll(List<String> messageTokenList) {
        try {
            // quotes are doubled so that a token cannot end the SQL string literal
            List<String> escapedTokens = new ArrayList<>();
            for (String token : messageTokenList) {
                escapedTokens.add(String.valueOf(token).replace("'", "''"));
            }
            String selectQuery = "token IN ('" + TextUtils.join("','", escapedTokens) + "')";
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues values = new ContentValues(1);
            values.put("isDeletedForAll", 1);
            database.update("GroupChat", values, selectQuery, null);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Covers all groups: the null group id means no group filter is added.
     */
    public ArrayList<GroupChatEntity> getPendingMessagesByStatus(MessageStatus status) {
        return getPendingMessagesByStatus(status, null);
    }

    /**
     * Returns rows where either tenoStatus or xmppStatus equals the given status, optionally
     * limited to one group. When a group is given, the argument array is rebuilt with three values
     * to match the three placeholders. status must not be null, because getValue is called on it.
     */
    public ArrayList<GroupChatEntity> getPendingMessagesByStatus(MessageStatus status, String group_id) {
        ArrayList<GroupChatEntity> chatMessageList = new ArrayList<>();

        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            StringBuilder query = new StringBuilder("SELECT * FROM GroupChat WHERE (tenoStatus=? OR xmppStatus=?) ");
            String statusValue = String.valueOf(status.getValue());
            String[] args = new String[]{statusValue, statusValue};
            if (group_id != null) {
                query.append("AND ").append("groupId = ?");
                args = new String[]{statusValue, statusValue, group_id};
            }
            Cursor cursor = database.rawQuery(query.toString(), args);

            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
        return chatMessageList;
    }

    /**
     * Reads the largest messageTimestamp of the group through an aggregate column grouped by
     * groupId. A group with no rows yields no result row, so -1 is returned, and the same -1 comes
     * back on error.
     */
    public long getLatestXMPPServerTimestamp(String groupId) {
        long timestamp = -1;
        String query = "MAX(messageTimestamp)";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("GroupChat", new String[]{query}, "groupId=?", new String[]{groupId}, "groupId", null, null);

            if (cursor.moveToFirst()) {
                timestamp = cursor.getLong(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /**
     * Gives the same value as getLatestXMPPServerTimestamp by ordering and taking one row. It
     * returns -1 when the group is empty or the query fails.
     */
    public long getLatestMessageTimestamp(String groupId) {
        long timestamp = -1;
        String query = "SELECT messageTimestamp FROM GroupChat WHERE groupId =? ORDER BY messageTimestamp DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{groupId});
            if (cursor.moveToFirst()) {
                timestamp = cursor.getLong(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return timestamp;
    }

    /**
     * Returns the messageId of the newest row by messageTimestamp, deleted and meta rows included,
     * or null when the group has none.
     */
    public String getLatestMessageId(String groupId) {
        String id = null;
        String query = "SELECT messageId FROM GroupChat WHERE groupId =? ORDER BY messageTimestamp DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{groupId});
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Writes the XMPP-side status and replaces messageTimestamp for the matching message. No row
     * count is returned, and errors are only reported.
     */
    public void updateXMPPMessageStatusAndTimestamp(String messageId, MessageStatus status, long timestamp) {
        AndroidSQLite database = null;
        try {
            database = AndroidSQLite.getInstatnce();
            ContentValues args = new ContentValues(1);
            args.put("xmppStatus", status.getValue());
            args.put("messageTimestamp", timestamp);
            database.update("GroupChat", args, "messageId=?", new String[]{messageId});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Works like updateXMPPMessageStatusAndTimestamp but writes tenoStatus and returns how many
     * rows changed. That count is 0 when the messageId is unknown or the update fails.
     */
    public int updateMessageStatusAndTimestamp(String messageId, MessageStatus status, long timestamp) {
        int updatedRowCount = 0;
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues args = new ContentValues(1);
            args.put("tenoStatus", status.getValue());
            args.put("messageTimestamp", timestamp);
            updatedRowCount = database.update("GroupChat", args, "messageId=?", new String[]{messageId});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return updatedRowCount;
    }

    /**
     * Returns the number of rows updated, 0 on no match or on error.
     */
    public int updateFileSize(String messageId, long size) {
        int rowCount = 0;
        try {
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues args = new ContentValues(1);
            args.put("size", size);
            rowCount = database.update("GroupChat", args, "messageId=?", new String[]{messageId});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return rowCount;
    }

    /**
     * Stores the blurred thumbnail bytes by local row id. It returns -1 only when the update
     * throws; otherwise it returns the value that update returns.
     */
    public int updateLightThumbnail(long messageId, byte[] lightThumbnail) {
        int tnUpdate = -1;
        try {
            Map<String, Object> tnValues = new HashMap<>();
            tnValues.put("blurThumbnail", lightThumbnail);

            tnUpdate = AndroidSQLite.getInstatnce().update("GroupChat",
                    tnValues, "id = ?",
                    new String[]{String.valueOf(messageId)});

        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
        return tnUpdate;
    }

    /**
     * Saves transfer state by the entity's local id: progressInBytes goes into the progress column
     * and s3Key beside it. The id must already have been set by an insert. Returns -1 on failure.
     */
    public int updateAttachmentsToCache(GroupChatEntity groupChatEntity) {
        int tnUpdate = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("progress", groupChatEntity.progressInBytes);
            values.put("s3Key", groupChatEntity.s3Key);
            tnUpdate = AndroidSQLite.getInstatnce().update("GroupChat", values, "id= ?", new String[]{String.valueOf(groupChatEntity.id)});
        } catch (Exception np) {
            ErrorReportProvider.logError(np);
        }
        return tnUpdate;
    }

    /**
     * True when any row carries the token. It is false both on no match and on error, so a failed
     * query reads as not found.
     */
    public boolean checkIfMsgTokenExist(String token) {
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().query("GroupChat", new String[]{"messageId"},
                    "token = ?", new String[]{token}, null, null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Makes the same check as checkIfMsgTokenExist through a raw query but has no try block, so
     * database errors reach the caller. A null token is sent as the text null.
     */
    public boolean checkIfMessageExistsByToken(String token) {
        String query = "select token from GroupChat where token =?";
        Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(token)});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.getString(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Latest visible message of a group: soft-deleted rows and meta messages are skipped, and null
     * is returned if none remain.
     */
    public GroupChatEntity getLatestMessageFromGroup(int groupId) {
        GroupChatEntity data = null;
        String query = "SELECT * FROM GroupChat WHERE groupId=? AND isDeleted=0 AND messageContentSubtype != "
                + MType.META_MESSAGE.value
                + " ORDER BY messageTimestamp DESC LIMIT 1";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(groupId)});


            if (cursor.moveToFirst()) {
                data = cursorToEntity(cursor);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Counts unread visible messages in one group. A row counts when either status is RECEIVED;
     * for example, xmppStatus RECEIVED_READ with tenoStatus RECEIVED still counts. Throwable is
     * caught, so any failure returns 0.
     */
    public int getGroupMessageUnreadCount(int groupId) {
        int count = 0;
        String query = "SELECT COUNT(*) FROM GroupChat"
                + " WHERE groupId =? AND isDeleted=0 AND messageContentSubtype != "
                + MType.META_MESSAGE.value + " AND (xmppStatus=" + MessageStatus.RECEIVED.getValue() + " OR tenoStatus = " + MessageStatus.RECEIVED.getValue() + ")";
        Cursor cursor = null;

        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(groupId)});

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts rows where either status is RECEIVED across all groups. Unlike the overload that
     * takes group ids, it does not leave out soft-deleted rows or meta messages.
     */
    public int getAllGroupMessageUnreadCount() {
        int count = 0;
        String query = "SELECT COUNT(*) FROM GroupChat WHERE xmppStatus=" + MessageStatus.RECEIVED.getValue() + " OR tenoStatus = " + MessageStatus.RECEIVED.getValue();
        Cursor cursor = null;

        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts unread visible messages across the given groups, with one bound placeholder per
     * element of args. args must hold the group ids as strings and must not be null, since its
     * length is read.
     */
    public int getAllGroupMessageUnreadCount(String[] args) {
        int count = 0;
        String query = "SELECT COUNT(*) FROM GroupChat"
                + " WHERE groupId IN("
                + Helper.makePlaceholders(args.length) + ") AND isDeleted=0 AND messageContentSubtype != "
                + MType.META_MESSAGE.value + " AND (xmppStatus=" + MessageStatus.RECEIVED.getValue() + " OR tenoStatus = " + MessageStatus.RECEIVED.getValue() + ")";
        Cursor cursor = null;

        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, args);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Moves both statuses to RECEIVED_READ for every row of the group where either was RECEIVED.
     * Afterwards no row of the group matches the unread rule, so getGroupMessageUnreadCount
     * returns 0 for it. Rows with other statuses are left alone.
     */
    public void markMessagesAsRead(String groupId){
        AndroidSQLite database = AndroidSQLite.getInstatnce();
        StringBuilder builder;
        try {
            ContentValues values = new ContentValues();
            values.put("tenoStatus", MessageStatus.RECEIVED_READ.getValue());
            values.put("xmppStatus", MessageStatus.RECEIVED_READ.getValue());
            builder = new StringBuilder("groupId=? AND ");
            builder.append("( tenoStatus=? OR ").append("xmppStatus=? )");
            database.update("GroupChat", values, builder.toString(), new String[]{groupId, String.valueOf(MessageStatus.RECEIVED.getValue()), String.valueOf(MessageStatus.RECEIVED.getValue())});
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Counts unread visible messages only in subscribed groups of type chatRoom, joining GroupChat
     * to the groups table on the group id. The three placeholders take RECEIVED twice and then the
     * group type value.
     */
    public int getP2PGroupUnreadMessagesCount(){
        int count = 0;
        String query = "SELECT COUNT(*) FROM GroupChat C INNER JOIN groups G ON G.group_id= C.groupId "
                + "AND C.isDeleted=0 AND C.messageContentSubtype != " + MType.META_MESSAGE.value + " AND ( C.xmppStatus= ? OR C.tenoStatus=?) "
                + "AND G.group_id IN (SELECT G.group_id FROM groups G WHERE G.is_subscribed= 1 AND G.group_type_id=?)";

        Cursor cursor = null;

        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query,
                    new String[]{String.valueOf(MessageStatus.RECEIVED.getValue()),
                            String.valueOf(MessageStatus.RECEIVED.getValue()),
                            String.valueOf(GroupType.chatRoom.getGroupTypeValue())});
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }

    /**
     * Builds a map from sender user id to "firstName lastName" for everyone who has posted in the
     * group. Distinct non-null createdBy values come from GroupChat and names from user_master. If
     * user_master has fewer matching rows than there are senders, UserMaster.getUserDetails is
     * called with the ids and the name query runs again. Errors go to sendErrorMail, and the map
     * built so far is returned.
     */
    public Map<String, String> getSenderNames(String group_id) {
        Map<String, String> dictionary = new HashMap<>();
        Cursor cousor = null;
        Cursor cursor = null;
        Cursor cursorSenderName = null;
        try {
            // distinct together with grouping by createdBy yields each sender once, and the count
            // comparison below relies on that.
            cursor = AndroidSQLite.getInstatnce().query(true, "GroupChat", new String[]{"createdBy"}, "groupId=? AND createdBy IS NOT NULL", new String[]{group_id}, "createdBy", null, null, null);
            if (cursor.moveToFirst()) {
                JSONArray userIds = new JSONArray();
                List<String> idList = new ArrayList<>();
                // Each id goes both into a JSONArray for the user details call and into a list
                // used as bound query arguments.
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(cursor.getColumnIndex("createdBy"));
                    userIds.put(id);
                    idList.add(id);
                    cursor.moveToNext();
                }
                String[] idArgs = idList.toArray(new String[idList.size()]);
                String senderQuery = "select userId,firstName,lastName from user_master where userId IN ("
                        + Helper.makePlaceholders(idArgs.length) + ")";

                cursorSenderName = AndroidSQLite.getInstatnce().rawQuery(senderQuery, idArgs);

                // some senders are not known locally yet: fetch them and query again
                if (cursorSenderName.getCount() < cursor.getCount()) {
                    UserMaster.getUserDetails(userIds, "generateIdMap");
                    cousor = AndroidSQLite.getInstatnce().rawQuery(senderQuery, idArgs);
                } else {
                    cousor = cursorSenderName;
                }

                // Senders still absent from user_master after the refresh get no entry in the map.
                if (cousor.moveToFirst()) {
                    do {
                        String first_name = cousor.getString(cousor.getColumnIndex("firstName"));
                        String last_name = cousor.getString(cousor.getColumnIndex("lastName"));
                        dictionary.put(cousor.getString(cousor.getColumnIndex("userId")), first_name + " " + last_name);
                    } while (cousor.moveToNext());
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cousor != null) {
                cousor.close();
            }
            if (cursorSenderName != null) {
                cursorSenderName.close();
            }
        }
        return dictionary;
    }

    /**
     * Hard delete: removes every row of the group and returns the number removed. Unlike the other
     * delete methods it keeps no row, and exceptions are not caught here.
     */
    public int deleteMessages(String groupId) {
        return AndroidSQLite.getInstatnce().delete("GroupChat", "groupId = ?",
                new String[]{groupId});
    }

    /**
     * Static form that takes the row id as a string; errors go to sendErrorMail instead of
     * logError. Returns -1 on failure.
     */
    public static int updateLightThumbnail(String messageId, byte[] lightThumbnail) {
        int tnUpdate = -1;
        try {
            Map<String, Object> tnValues = new HashMap<>();
            tnValues.put("blurThumbnail", lightThumbnail);

            tnUpdate = AndroidSQLite.getInstatnce().update("GroupChat",
                    tnValues, "id = ?",
                    new String[]{messageId});

        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
        return tnUpdate;
    }

    /**
     * Every unread visible message across all groups, found with the same unread rule as
     * getGroupMessageUnreadCount.
     */
    public ArrayList<GroupChatEntity> getUnreadChatMessagesForNotification() {
        ArrayList<GroupChatEntity> chatMessageList = new ArrayList<>();
        String query = "SELECT * FROM GroupChat WHERE isDeleted=0 AND messageContentSubtype != " + MType.META_MESSAGE.value
                + " AND (xmppStatus=" + MessageStatus.RECEIVED.getValue() + " OR tenoStatus = " + MessageStatus.RECEIVED.getValue() + ")";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, null);


            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessageList;
    }

    /**
     * Returns the ids of the group's messages whose statusOnServer is RECEIVED. Only the messageId
     * column is read from each row. markStatusOnServerAsRead moves such rows to RECEIVED_READ,
     * after which they drop out of this list.
     */
    public ArrayList<String> getMessagesIdWhoseStatusOnServerIsUnread(String groupId) {
        ArrayList<String> messageIdList = new ArrayList<>();
        String query = "SELECT * FROM GroupChat"
                + " WHERE groupId = ?"
                + " AND statusOnServer=" + MessageStatus.RECEIVED.getValue();
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(groupId)});
            if (cursor.moveToFirst()) {
                do {
                    String messageId = cursor.getString(cursor.getColumnIndexOrThrow("messageId"));
                    messageIdList.add(messageId);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageIdList;
    }

    /**
     * Sets statusOnServer to RECEIVED_READ for the listed messages of the group. The selection has
     * one placeholder for groupId followed by one for each message id, and the argument list is
     * built in the same order; for example, group g with ids m1 and m2 binds [g, m1, m2]. Returns
     * the number of rows changed, 0 on error.
     */
    public int markStatusOnServerAsRead(String groupId, List<String> messagesIdList) {
        int markedCount = 0;
        String selectQuery;
        try {
            selectQuery = "groupId = ? AND messageId IN(" + Helper.makePlaceholders(messagesIdList.size()) + ")";
            List<String> selectionArgs = new ArrayList<>();
            selectionArgs.add(String.valueOf(groupId));
            selectionArgs.addAll(messagesIdList);
            AndroidSQLite database = AndroidSQLite.getInstatnce();
            ContentValues values = new ContentValues();
            values.put("statusOnServer", MessageStatus.RECEIVED_READ.getValue());
            markedCount = database.update("GroupChat", values, selectQuery, selectionArgs.toArray(new String[selectionArgs.size()]));
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
        return markedCount;
    }

    /**
     * Uses the same filter as getP2PGroupUnreadMessagesCount but returns the rows. SELECT * over
     * the join means the cursor carries the columns of both tables.
     */
    public ArrayList<GroupChatEntity> getUnreadP2PGroupChatMessagesForNotification(){
        ArrayList<GroupChatEntity> chatMessageList = new ArrayList<>();
        String query = "SELECT * FROM GroupChat C INNER JOIN groups G ON G.group_id= C.groupId AND C.isDeleted=0 AND C.messageContentSubtype != " + MType.META_MESSAGE.value + " AND ( C.xmppStatus= ? OR C.tenoStatus=?) " +
                "AND G.group_id IN (SELECT G.group_id FROM groups G WHERE G.is_subscribed= 1 AND G.group_type_id=?)";

        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(MessageStatus.RECEIVED.getValue()),
                    String.valueOf(MessageStatus.RECEIVED.getValue()), String.valueOf(GroupType.chatRoom.getGroupTypeValue())});


            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessageList;
    }

    /*
     * get messages sent by user today
     * */
    public List<GroupChatEntity> getMessagesSentByUserToday(String user_id) {
        List<GroupChatEntity> chatMessageList = new ArrayList<>();
        // A null user id returns the empty list before any query runs.
        if (user_id == null) {
            return chatMessageList;
        }
        // Keeps messages the user created in groups of type classes whose messageTimestamp lies
        // between the start and end of the current local day, with both bounds inclusive under
        // BETWEEN. Deleted rows and meta messages are not filtered out.
        String query = "SELECT * FROM GroupChat C INNER JOIN groups G ON G.group_id= C.groupId " +
                "AND C.createdBy= ? AND G.group_type_id= ? AND messageTimestamp BETWEEN ? AND ?";
        Cursor cursor = null;
        try {
            long startTimeOfDay = getStartTimeOfTheDay();
            long endTimeOfDay = getEndTimeOfTheDay();
            cursor = AndroidSQLite.getInstatnce().rawQuery(query,
                    new String[]{user_id, String.valueOf(GroupType.classes.getGroupTypeValue()),
                            String.valueOf(startTimeOfDay), String.valueOf(endTimeOfDay)});


            if (cursor.moveToFirst()) {
                do {
                    GroupChatEntity data = cursorToEntity(cursor);
                    chatMessageList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessageList;
    }

    /*
     *start time of current day
     * */
    public long getStartTimeOfTheDay() {
        // Uses the current date in the default time zone. For example, when called at 15:42 it
        // returns 00:00:00.000 of that day in milliseconds since the epoch.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 00);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MILLISECOND, 00);
        return c.getTimeInMillis();
    }

    /*
     *end time of current day
     * */
    public long getEndTimeOfTheDay() {
        // Returns 23:59:59.000 of the current local day. It pairs with getStartTimeOfTheDay as the
        // bounds of today's range.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 00);
        return c.getTimeInMillis();
    }

    /**
     * Collects the token from each message whose subtype is META_MESSAGE, whose description is
     * DELETE_MESSAGE and whose contentJson is set, then flags all of them with one update. A
     * contentJson that fails to parse or has no token adds null to the list. deleteMessagesForAll
     * is called even when no message matched.
     */
    public void handleDeleteMetaMessage(List<GroupChatEntity> dataList) {
        List<String> toDeleteMsgTokenList = dataList.stream()
                .filter(message -> message.messageSubType == MType.META_MESSAGE && "DELETE_MESSAGE".equals(message.description))
                .filter(message -> message.contentJson != null)
                .map(message -> {
                    String msgToken;
                    try {
                        msgToken = new JSONObject(message.contentJson).getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        msgToken = null;
                    }
                    return msgToken;
                }).collect(Collectors.toList());
        deleteMessagesForAll(toDeleteMsgTokenList);
    }

    /**
     * Single-message form: it acts only when the message is a delete meta message with
     * contentJson, and issues one update for its token.
     */
    public void handleDeleteMetaMessage(GroupChatEntity data) {
        if (data.messageSubType == MType.META_MESSAGE && "DELETE_MESSAGE".equals(data.description)
                && data.contentJson != null) {
            String msgToken = null;
            try {
                msgToken = new JSONObject(data.contentJson).getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<String> toDeleteMsgTokenList = new ArrayList<>();
            toDeleteMsgTokenList.add(msgToken);
            deleteMessagesForAll(toDeleteMsgTokenList);
        }
    }


}
