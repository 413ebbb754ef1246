/*
 * Stores chat messages and their file attachments in two local SQLite tables, messages and
 * attachments, and reads them back as JSON objects, ids and counts. Schema creation, upgrade and
 * drop methods run on a database handle passed in by the caller, while the data methods go through
 * the shared AndroidSQLite.getInstatnce() object. Incoming one-to-one messages arrive as JSON, are
 * mapped to column maps and inserted, and any attachment is then stored in attachments with
 * messageId set to the new messages row id. Unread counts and notification lists compare each
 * message's created_time with an entry or subscription time held by ChatMaster or the groups
 * table. Many methods catch their own errors, report them, and return -1, 0, null or a partial
 * result instead of throwing.
 */
package com.lanrodor.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageState;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.AttachmentMasterSchema;
import com.lanrodor.commons.database.schema.MessageMasterSchema;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so callers use it without an instance; it also implements the two
 * schema interfaces, and MessageMasterSchema.entityToMap from one of them is used by the
 * entity-based inserts.
 */
public class MessageMaster implements MessageMasterSchema , AttachmentMasterSchema {

    /**
     * Database handle stored by dbVersion1 during an upgrade; the other methods take a handle as a
     * parameter or use AndroidSQLite instead.
     */
    private static SQLiteDatabase db;

    /**
     * Builds the messages table. message_id and token are each unique, and the pair (message_id,
     * group_id) carries ON CONFLICT IGNORE. SQLite treats NULLs in unique columns as distinct, so
     * system rows inserted with a null message_id do not collide with each other.
     * message_receiver_id 0 means visible and 1 means deleted for this user; is_deleted_for_all 1
     * means deleted for everyone.
     */
    public static void onCreateMessages(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this run again on an existing database, and any SQL error is
            // swallowed, so callers cannot tell whether the table was created.
            db.execSQL("CREATE TABLE IF NOT EXISTS messages(" +
                    "id INTEGER primary key AUTOINCREMENT, " +
                    "message_id TEXT unique, " +
                    "group_id INTEGER, " +
                    "message_receiver_id INTEGER DEFAULT 0, " +
                    "is_deleted_for_all INTEGER DEFAULT 0, " +
                    "description TEXT, " +
                    "created_by INTEGER, " +
                    "status TEXT, " +
                    "xmppStatus INTEGER DEFAULT 0, " +
                    "hasAttachment INTEGER, " +
                    "type TEXT, " +
                    "mtype TEXT, " +
                    "created_time DATETIME, " +
                    "token TEXT unique, " +
                    "messageUid TEXT default NULL, " +
                    "receiver_id INTEGER, " +
                    "chat_id INTEGER, " +
                    "child_id INTEGER, " +
                    "message_content_type TEXT, " +
                    "sticker_id INTEGER, " +
                    "content_json TEXT, " +
                    "unique (message_id, group_id) ON CONFLICT IGNORE" +
                    ")");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds the attachments table. messageId holds the messages.id row id, not the message_id
     * text, as addAttToDB and updateLightThumbnail use it. No foreign key links the two tables, so
     * removing message rows leaves their attachment rows in place.
     */
    public static void onCreateAttachments(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS attachments(" +
                    "id INTEGER primary key AUTOINCREMENT, " +
                    "s3Key TEXT, " +
                    "messageId INTEGER, " +
                    "fileName TEXT, " +
                    "contentType TEXT, " +
                    "progressInBytes INTEGER, " +
                    "size INTEGER, " +
                    "displayFileName TEXT, " +
                    "thumbnailUrl TEXT DEFAULT NULL, " +
                    "blurThumbnail BLOB DEFAULT NULL" +
                    ")");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs the same messages DDL as onCreateMessages during an upgrade and first records the
     * handle in the static db field.
     */
    private static void dbVersion1(SQLiteDatabase db) {
        try {
            MessageMaster.db = db;
            db.execSQL("CREATE TABLE IF NOT EXISTS messages(" +
                    "id INTEGER primary key AUTOINCREMENT, " +
                    "message_id TEXT unique, " +
                    "group_id INTEGER, " +
                    "message_receiver_id INTEGER DEFAULT 0, " +
                    "is_deleted_for_all INTEGER DEFAULT 0, " +
                    "description TEXT, " +
                    "created_by INTEGER, " +
                    "status TEXT, " +
                    "xmppStatus INTEGER DEFAULT 0, " +
                    "hasAttachment INTEGER, " +
                    "type TEXT, " +
                    "mtype TEXT, " +
                    "created_time DATETIME, " +
                    "token TEXT unique, " +
                    "messageUid TEXT default NULL, " +
                    "receiver_id INTEGER, " +
                    "chat_id INTEGER, " +
                    "child_id INTEGER, " +
                    "message_content_type TEXT, " +
                    "sticker_id INTEGER, " +
                    "content_json TEXT, " +
                    "unique (message_id, group_id) ON CONFLICT IGNORE" +
                    ")");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses switch fall-through so older versions run several steps in order. For example,
     * oldVersion 2 runs dbVersion1, then dbVersion11, then drops and recreates both tables before
     * the break. oldVersion 19 only adds columns, and 20 through 26 rebuild both tables.
     * newVersion is not consulted.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                // Ensures a messages table exists so the UPDATE in dbVersion11 that follows
                // through fall-through has a table to work on.
                dbVersion1(db);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // Resets the per-user delete flag on existing rows; for versions up to 18 the rows
                // are dropped right after.
                dbVersion11(db);
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // Drops and recreates both tables, discarding every stored message and attachment,
                // so the data must be fetched again from the server.
                dropMessages(db);
                onCreateMessages(db);
                dropAttachments(db);
                onCreateAttachments(db);
                break;
            case 19:
                // The only branch that keeps existing rows; it adds the columns newer schemas
                // expect.
                dbUpgradeToVersion20(db);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // Same full rebuild as the earlier branch, so any data kept by the version 20
                // change is discarded here.
                dropMessages(db);
                onCreateMessages(db);
                dropAttachments(db);
                onCreateAttachments(db);
                break;
        }
    }

    /**
     * Sets message_receiver_id to 0 on every row, so messages earlier deleted for this user become
     * visible again; errors such as a missing table are swallowed.
     */
    public static void dbVersion11(SQLiteDatabase db) {
        try {
            db.execSQL("UPDATE messages " + "SET " + "message_receiver_id" + " = 0");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes the messages table and all its rows; callers recreate it with onCreateMessages.
     */
    public static void dropMessages(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS messages");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes the attachments table; onUpgrade always pairs this with onCreateAttachments.
     */
    public static void dropAttachments(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS attachments");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Physically deletes every message in the group, unlike deleteMessage, which only flags rows.
     * The group's latest-message id is reset to 0 only when at least one row was removed.
     * Integer.valueOf runs only in that case, so a non-numeric groupId throws
     * NumberFormatException only when rows matched.
     */
    public static int deleteMessages(String groupId) {
        int affectedRows = AndroidSQLite.getInstatnce().delete("messages", "group_id = ?", new String[]{groupId});
        if (affectedRows > 0)
            GroupMaster.setLatestMessageIdOfGroup(Integer.valueOf(groupId), 0);
        return affectedRows;
    }


    /**
     * @return senderId of the latest message of the group
     */
    public static String getLatestMessageCretedById(String groupId) {
        // Picks the row with the greatest message_id in the group and returns its created_by
        // column as text; returns null when the group has no rows or reading fails.
        String selectQuery = "select * from messages where group_id = ? ORDER BY message_id DESC LIMIT 1";
        String returnValue = null;
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{String.valueOf(groupId)});
        if (cur != null) {
            if (cur.moveToFirst()) {
                try {
                    int columnIndex = cur.getColumnIndex("created_by");
                    returnValue = cur.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return returnValue;
    }

    /**
     * Orders by created_time rather than message_id and returns the status text of the newest row
     * in the group, or null when there is none.
     */
    public static String getLatestMessageStatus(String groupId) {
        String selectQuery = "select * from messages where group_id = ? ORDER BY created_time DESC LIMIT 1";
        String returnValue = null;
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{String.valueOf(groupId)});
        if (cur != null) {
            if (cur.moveToFirst()) {
                try {
                    int columnIndex = cur.getColumnIndex("status");
                    returnValue = cur.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return returnValue;
    }

    /**
     * Returns the fixed text "Attachment" when the newest row has hasAttachment 1, otherwise its
     * description. Returns null for an empty group. Errors are not caught here.
     */
    public static String getLatestMessage(String groupId) {
        String selectQuery = "select * from messages where group_id = ? ORDER BY created_time DESC LIMIT 1";
        String returnValue = null;
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{String.valueOf(groupId)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                int hasAttachment = cur.getInt(cur.getColumnIndex("hasAttachment"));
                if (hasAttachment == 1) {
                    returnValue = "Attachment";
                } else {
                    int columnIndex = cur.getColumnIndex("description");
                    returnValue = cur.getString(columnIndex);
                }
            }
        }
        return returnValue;
    }

    /**
     * Newest message of a group that is visible to this user (message_receiver_id 0) and not a
     * META_MESSAGE, converted by populateMsgObjFromCursor. Any Throwable is reported and null is
     * returned, and the cursor is closed in finally on every path.
     */
    public static JSONObject getLatestMessageObj(String groupId) {

        JSONObject obj = null;
        Cursor cur = null;

        try {
            String selectQuery = "select * from messages where group_id = ? AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND message_receiver_id = 0 ORDER BY created_time DESC LIMIT 1";
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{String.valueOf(groupId)});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        try {
                            obj = populateMsgObjFromCursor(cur);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }
        return obj;
    }

    /**
     * chatId is concatenated into the SQL as a number, while the META_MESSAGE exclusion is bound
     * as an argument. Returns null when nothing matches or the JSON conversion fails.
     */
    public static JSONObject getLatestOneToOneChatMessage(long chatId) {
        String selectQuery = "select * from messages where chat_id = " + chatId + " AND message_receiver_id = 0 AND mtype != ? ORDER BY created_time DESC LIMIT 1";
        JSONObject returnValue = null;
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{MessageType.META_MESSAGE.getStrValue()});
        if (cur != null) {
            if (cur.moveToFirst()) {
                try {
                    returnValue = populateMsgObjFromCursor(cur);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    cur.close();
                }
            }
        }
        return returnValue;
    }

    /**
     * Matches only rows whose receiver_id equals receiverId, which means messages sent to that
     * user. Other lookups below match either receiver_id or created_by.
     */
    public static JSONObject getLatestOneToOneChatMessageByReceiverId(String receiverId) {
        JSONObject returnValue = null;
        String selectQuery = "select * from messages where receiver_id = ? AND type = ? AND mtype != ? AND message_receiver_id = 0 ORDER BY created_time DESC LIMIT 1";

        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{receiverId, MessageType.ONE_TO_ONE_MESSAGE.getStrValue(), MessageType.META_MESSAGE.getStrValue()});

        if (cur != null) {
            if (cur.moveToFirst()) {
                try {
                    returnValue = populateMsgObjFromCursor(cur);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    cur.close();
                }

            }
        }
        return returnValue;

    }

    /**
     * Returns the message_id of the group's newest row by created_time, read as an int, or -1 when
     * the group has no rows.
     */
    public static int getLatestMessageId(int grpId) {

        String selectQuery = "select message_id from messages where group_id = " + grpId + " ORDER BY created_time DESC LIMIT 1";
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                return cur.getInt(0);
            }
        }
        return -1;
    }

    /**
     * An aggregate without GROUP BY always yields one row, so with no one-to-one messages
     * moveToFirst still succeeds and the single value is NULL. The -1 fallback is reached only
     * when the cursor itself is null.
     */
    public static int getLatestChatMessageId() {

        String selectQuery = "select max (message_id) from messages where type ='" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "'";
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                return cur.getInt(0);
            }
        }
        return -1;
    }

    /**
     * Returns true as soon as one row carries the token; the getString call reads the value but
     * its result is not used.
     */
    public static boolean checkIfMessageExistsByToken(String token) {
        boolean returnValue = false;
        String selectQuery = "select token from messages where token = ?";
        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{String.valueOf(token)});
        if (cur != null) {
            if (cur.moveToFirst()) {
                cur.getString(0);
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * SQLite's two-argument MAX picks the later of the group's subscription_time and entry_time,
     * and only 'delivered', non-META messages created after it are counted. For example, with
     * subscription 10:00 and entry 11:00, a delivered message at 10:30 is not counted and one at
     * 11:30 is. Errors are mailed and 0 is returned.
     */
    public static int getUnreadMessageCount(int groupId) throws JSONException {
        String selectQuery = "SELECT COUNT(*) FROM messages M INNER JOIN groups G ON G.group_id = M.group_id AND M.mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND status=" + "? AND M.created_time > MAX(G.subscription_time,G.entry_time) AND G.group_id = ?";
        Cursor cur = null;
        int returnvalue = 0;

        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{"delivered", String.valueOf(groupId)});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    returnvalue = cur.getInt(0);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }

        return returnvalue;
    }

    /**
     * Counts delivered messages after the group's later subscription or entry time across all
     * groups. Each non-null argument narrows the count: groupType by group_type_id and mType by
     * mtype. Null for both counts every group and mtype. Errors are mailed and 0 is returned.
     */
    public static int getUnreadGroupMessageCount(GroupType groupType, MType mType) {
        String selectQuery = "SELECT COUNT(1) FROM messages M INNER JOIN groups G ON G.group_id = M.group_id AND status='" + MessageState.DELIVERED.getStringValue() + "' AND M.created_time > MAX(G.subscription_time,G.entry_time) AND mtype != '" + MessageType.META_MESSAGE + "'";
        if (groupType != null)
            selectQuery += " AND G.group_type_id = " + groupType.getGroupTypeValue();

        if (mType != null)
            selectQuery += " AND M.mtype = '" + mType.getStrValue() + "'";

        Cursor cur = null;
        int returnvalue = 0;
        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, null);
            if (cur != null && cur.moveToFirst()) {
                returnvalue = cur.getInt(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }

        return returnvalue;
    }

    public static int getUnreadMessagesCount(GroupType groupType, MessageType messageType, MType mType) {
        String selectQuery = "SELECT * FROM messages WHERE ";
        if (messageType != null)
            selectQuery += "type = " + messageType + " AND ";

        if (mType != null)
            selectQuery += "mtype = " + mType + " AND ";

        return 5;
    }

    /**
     * Fetches delivered rows of one chat (matched by status text or by xmppStatus) and counts in
     * Java those created after the chat's entry time. A null created_time counts as 0. For
     * example, with entry time 1000 and rows at 900 and 1500, the result is 1.
     */
    public static int getUnreadChatMessageCount(long chatId) {
        Map<Long, Long> mapOfEntryTime = new HashMap<>();


        String selectQuery = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' and (status = ? OR xmppStatus = ?) and chat_id=? and mtype != ?";
        int returnValue = 0;

        Cursor cur = null;
        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{"delivered", String.valueOf(MessageStatus.DELIVERED.value), String.valueOf(chatId), MessageType.META_MESSAGE.getStrValue()});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        cur.getInt(cur.getColumnIndex("chat_id"));

                        String createdTimeStr = cur.getString(cur.getColumnIndex("created_time"));
                        long createdTime = 0;
                        if (createdTimeStr != null) {
                            // Timestamp.valueOf accepts only the JDBC "yyyy-mm-dd hh:mm:ss[.f]"
                            // form. Any other stored text throws IllegalArgumentException, which
                            // ends the loop through the outer catch and returns the count reached
                            // so far.
                            Timestamp TimeStamp = Timestamp.valueOf(createdTimeStr);
                            createdTime = TimeStamp.getTime();
                        }
                        // The chat id is fixed for the whole loop, so this cache holds a single
                        // entry and ChatMaster.getEntryTime is called once per call rather than
                        // once per row.
                        Long entryTime = mapOfEntryTime.get(chatId);
                        if (entryTime == null) {
                            entryTime = ChatMaster.getEntryTime(chatId);
                            mapOfEntryTime.put(chatId, entryTime);
                        }
                        if (createdTime > entryTime) {
                            returnValue = returnValue + 1;
                        }
                        cur.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }
        return returnValue;
    }

    /**
     * Same counting as the chat-id overload, but rows are selected by the other user's id in
     * either direction, receiver_id or created_by, and the entry time comes from
     * ChatMaster.getEntryTime(receiverId). Errors go to logError rather than mail.
     */
    public static int getUnreadChatMessageCount(String receiverId) {
        Map<String, Long> mapOfEntryTime = new HashMap<>();

        String selectQuery = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' and (status = ? OR xmppStatus = ?) and (receiver_id = ? OR created_by = ?) and mtype != ?";
        int returnValue = 0;

        Cursor cur = null;
        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{MessageState.DELIVERED.getStringValue(), String.valueOf(MessageStatus.DELIVERED.value), receiverId, receiverId, MessageType.META_MESSAGE.getStrValue()});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        cur.getInt(cur.getColumnIndex("chat_id"));

                        String createdTimeStr = cur.getString(cur.getColumnIndex("created_time"));
                        long createdTime = 0;
                        if (createdTimeStr != null) {
                            Timestamp TimeStamp = Timestamp.valueOf(createdTimeStr);
                            createdTime = TimeStamp.getTime();
                        }
                        Long entryTime = mapOfEntryTime.get(receiverId);
                        if (entryTime == null) {
                            entryTime = ChatMaster.getEntryTime(receiverId);
                            mapOfEntryTime.put(receiverId, entryTime);
                        }
                        if (createdTime > entryTime) {
                            returnValue = returnValue + 1;
                        }
                        cur.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cur != null)
                cur.close();
        }
        return returnValue;
    }

    /**
     * Counts delivered one-to-one messages across several chats. Each row is compared with the
     * entry time of its own chat_id, and that time is fetched once per distinct chat. Unlike the
     * single-chat overloads, only the status text is checked, not xmppStatus.
     */
    public static int getUnreadChatMessageCount(Set<Integer> chatRoomIdList) {

        Map<Integer, Long> mapOfEntryTime = new HashMap<>();
        int returnValue = 0;

        // An empty set would produce "IN ()", which SQLite rejects, so null or empty input returns
        // 0 before any query is built.
        if (chatRoomIdList == null || chatRoomIdList.isEmpty()) {
            return 0;
        }
        // Set.toString gives "[3, 7]", and swapping the brackets yields "(3, 7)" for the IN
        // clause; the ids are integers, so no quoting is needed.
        String chatIds = chatRoomIdList.toString().replace("[", "(").replace("]", ")");
        String selectQuery = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' and status = ? and chat_id IN " + chatIds + " and mtype != ?";


        Cursor cur = null;
        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{"delivered", MessageType.META_MESSAGE.getStrValue()});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        int chat_id = cur.getInt(cur.getColumnIndex("chat_id"));

                        String createdTimeStr = cur.getString(cur.getColumnIndex("created_time"));
                        long createdTime = 0;
                        if (createdTimeStr != null) {
                            Timestamp TimeStamp = Timestamp.valueOf(createdTimeStr);
                            createdTime = TimeStamp.getTime();
                        }
                        Long entryTime = mapOfEntryTime.get(chat_id);
                        if (entryTime == null) {
                            entryTime = ChatMaster.getEntryTime(chat_id);
                            mapOfEntryTime.put(chat_id, entryTime);
                        }
                        if (createdTime > entryTime) {
                            returnValue = returnValue + 1;
                        }
                        cur.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }
        return returnValue;
    }

    /**
     * Builds one notification entry per unread group message, newest message_id first. Only groups
     * that are subscribed and have show_notification 1 are included, using the same
     * later-of-subscription-or-entry cutoff as the counts.
     */
    public static JSONArray getUnreadMessagesForNotification() throws JSONException {
        JSONArray notificationsJsonList = new JSONArray();
        String selectQuery = "SELECT * FROM messages M INNER JOIN groups G ON G.group_id = M.group_id AND M.status= ? AND M.mtype != '" + MessageType.META_MESSAGE + "' AND M.created_time > MAX(G.subscription_time,G.entry_time) AND M.group_id IN (SELECT G.group_id FROM groups G WHERE G.is_subscribed= 1 AND G.show_notification = 1) order by M.message_id desc";
        Cursor cur = null;

        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{"delivered"});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    while (!cur.isAfterLast()) {
                        int groupId = cur.getInt(cur.getColumnIndex("group_id"));

                        // Group details are looked up for every row, with no cache. A missing
                        // groupName makes getString throw, which ends the loop, and the entries
                        // collected so far are still returned.
                        JSONObject groupObject = GroupMaster.getGroupDetailsById(groupId);
                        String groupName = groupObject.getString("groupName");

                        String description = cur.getString(cur.getColumnIndex("description"));

                        Boolean isDeletedForAll = cur.getInt(cur.getColumnIndex("is_deleted_for_all")) == 1;

                        String createdBy = cur.getString(cur.getColumnIndex("created_by"));

                        JSONObject obj = new JSONObject();
                        obj.put("groupId", groupId);
                        obj.put("groupName", groupName);
                        obj.put("description", description);
                        obj.put("isDeletedForAll", isDeletedForAll);
                        obj.put("createdBy", createdBy);
                        notificationsJsonList.put(obj);

                        cur.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return notificationsJsonList;
    }

    /**
     * Builds notification entries for unread one-to-one messages, newest message_id first. A row
     * is kept only if it was created after its chat's entry time, which is cached per chat_id; the
     * user name is fetched again for every row.
     */
    public static JSONArray getUnreadChatMessagesForNotification() throws JSONException {
        Map<Integer, Long> mapOfEntryTime = new HashMap<>();
        JSONArray notificationsJsonList = new JSONArray();
        String selectQuery = "select * from messages where status = ? and type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' and mtype != ? order by message_id desc ";
        Cursor cur = null;

        try {
            cur = AndroidSQLite.getInstatnce().rawQuery(selectQuery, new String[]{"delivered", MessageType.META_MESSAGE.getStrValue()});
            if (cur != null) {
                if (cur.moveToFirst()) {

                    while (!cur.isAfterLast()) {
                        int chatId = cur.getInt(cur.getColumnIndex("chat_id"));
                        String userName = ChatMaster.getUserNameByChatId(chatId);

                        String description = cur.getString(cur.getColumnIndex("description"));
                        String createdTimeStr = cur.getString(cur.getColumnIndex("created_time"));
                        String messageContentType = cur.getString(cur.getColumnIndex("message_content_type"));
                        String createdBy = cur.getString(cur.getColumnIndex("created_by"));
                        String receiverId = cur.getString(cur.getColumnIndex("receiver_id"));

                        long createdTime = 0;
                        if (createdTimeStr != null) {
                            Timestamp createdTimeStamp = Timestamp.valueOf(createdTimeStr);
                            createdTime = createdTimeStamp.getTime();
                        }

                        Long entryTime = mapOfEntryTime.get(chatId);
                        if (entryTime == null) {
                            entryTime = ChatMaster.getEntryTime(chatId);
                            mapOfEntryTime.put(chatId, entryTime);
                        }

                        if (createdTime > entryTime) {
                            JSONObject obj = new JSONObject();

                            obj.put("userName", userName);
                            // Sticker messages get fixed text instead of their description;
                            // comparing against the enum name means the stored
                            // message_content_type must match the enum constant name exactly.
                            if (messageContentType != null && messageContentType.equals(MessageContentType.STICKER.name())) {
                                obj.put("description", "has sent you a sticker");
                            } else {
                                obj.put("description", description);
                            }
                            obj.put("senderId", createdBy);
                            obj.put("receiverId", receiverId);

                            notificationsJsonList.put(obj);

                        }
                        cur.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }
        return notificationsJsonList;
    }

    /**
     * Lists delivered messages from subscribed groups of the chatRoom group type that are newer
     * than the group's later subscription or entry time. Each entry carries only groupName and
     * description, newest message_id first.
     */
    public static JSONArray getP2PGroupUnReadMsgs() throws JSONException {
        JSONArray notificationsJsonList = new JSONArray();
        String query = "SELECT * FROM messages M INNER JOIN groups G ON G.group_id = M.group_id AND M.status= ? AND M.created_time > MAX(G.subscription_time,G.entry_time) AND M.group_id IN (SELECT G.group_id FROM groups G WHERE G.is_subscribed= 1 AND G.group_type_id = ?) order by M.message_id desc";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{"delivered", GroupType.chatRoom.getGroupTypeValue() + ""});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int groupId = cursor.getInt(cursor.getColumnIndex("group_id"));

                    JSONObject groupObject = GroupMaster.getGroupDetailsById(groupId);
                    String groupName = groupObject.getString("groupName");
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    JSONObject obj = new JSONObject();
                    obj.put("groupName", groupName);
                    obj.put("description", description);
                    notificationsJsonList.put(obj);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return notificationsJsonList;
    }

    /**
     * Counts the same rows that getP2PGroupUnReadMsgs lists. It starts at -1, so -1 means the
     * query failed or returned no cursor, while 0 means there are no unread messages.
     */
    public static int getP2PGroupUnReadMsgsCount() throws JSONException {
        String query = "SELECT COUNT(*) FROM messages M INNER JOIN groups G ON G.group_id= M.group_id AND status= ? AND M.created_time> MAX(G.subscription_time,G.entry_time) AND G.group_id IN (SELECT G.group_id FROM groups G WHERE G.is_subscribed= 1 AND G.group_type_id=?)";
        Cursor cursor = null;
        int count = -1;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{"delivered", GroupType.chatRoom.getGroupTypeValue() + ""});
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count;
    }

    /**
     * Checks for a row with this exact message_id and group_id pair, the same pair the table's
     * composite unique constraint covers.
     */
    public static boolean checkIfMsgIdExist(String msgId, String grpId) {
        boolean returnValue = false;

        Cursor cur = null;
        try {
            cur = AndroidSQLite.getInstatnce().query("messages", new String[]{"message_id"}, "message_id= ? AND group_id = ?", new String[]{msgId, grpId}, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    returnValue = true;
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }
        return returnValue;
    }

    /**
     * Checks message_id alone across every group and chat.
     */
    public static boolean checkIfMsgIdExist(String msgId) {
        boolean returnValue = false;

        Cursor cur = null;
        try {
            cur = AndroidSQLite.getInstatnce().query("messages", new String[]{"message_id"}, "message_id= ?", new String[]{msgId}, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    returnValue = true;
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cur != null)
                cur.close();
        }

        return returnValue;
    }

    /**
     * Inserts a local group-name-change row with no sender, status or message_id; the null
     * message_id never collides with other rows. A fresh random UUID token satisfies the unique
     * token column. created_time is formatted from lastModifiedTime, so
     * getLatestGrpNameChangeTimeofGrp reads it back. Returns the new row id or -1.
     */
    public static long insertGrpNameChangedMsg(String grpId, String msgTxt, long lastModifiedTime) {
        long rowOfInsertion = -1;

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", grpId);
            map.put("message_id", null);
            map.put("receiver_id", null);
            map.put("message_receiver_id", 0);
            map.put("is_deleted_for_all", 0);
            map.put("description", msgTxt);
            map.put("status", null);
            map.put("created_by", null);
            map.put("created_time", Helper.timeStampToDateTime(lastModifiedTime));
            map.put("hasAttachment", null);
            map.put("type", MessageType.GRP_NAME_CHANGE.getStrValue());
            map.put("token", UUID.randomUUID().toString());
            rowOfInsertion = AndroidSQLite.getInstatnce().insertOrThrow("messages", map);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return rowOfInsertion;

    }

    /**
     * Same shape as insertGrpNameChangedMsg, but typed SYSTEM_MESSAGE and stamped with the current
     * device time; returns the row id or -1 when insertOrThrow fails.
     */
    public static long insertSystemGeneratedMsg(String grpId, String msgTxt) {
        long rowOfInsertion = -1;

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", grpId);
            map.put("message_id", null);
            map.put("receiver_id", null);
            map.put("message_receiver_id", 0);
            map.put("is_deleted_for_all", 0);
            map.put("description", msgTxt);
            map.put("status", null);
            map.put("created_by", null);
            map.put("created_time", Helper.timeStampToDateTime(System.currentTimeMillis()));
            map.put("hasAttachment", null);
            map.put("type", MessageType.SYSTEM_MESSAGE.getStrValue());
            map.put("token", UUID.randomUUID().toString());
            rowOfInsertion = AndroidSQLite.getInstatnce().insertOrThrow("messages", map);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return rowOfInsertion;
    }

    /**
     * MAX(created_time) over the group's name-change rows. With no such rows the aggregate still
     * returns one NULL row, and that value goes to Helper.dateTimeToTimeStamp. An
     * IllegalArgumentException from the conversion is only printed, and null is returned.
     */
    public static Long getLatestGrpNameChangeTimeofGrp(String grpId) {
        Long timeStamp = null;
        try {
            Cursor crs = AndroidSQLite.getInstatnce().query("messages", new String[]{"MAX (created_time)"}, "type = ? AND group_id = ?", new String[]{MessageType.GRP_NAME_CHANGE.getStrValue(), grpId}, null, null, null);
            if (crs != null) {
                if (crs.moveToNext()) {
                    timeStamp = Helper.dateTimeToTimeStamp(crs.getString(0));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return timeStamp;
    }

    /**
     * Deletes for this user only by setting message_receiver_id to 1. The row stays, and lookups
     * that filter message_receiver_id = 0 or != 1 stop returning it. Returns the number of rows
     * updated.
     */
    public static long deleteMessage(String msgId) {
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("message_receiver_id", 1);

        return AndroidSQLite.getInstatnce().update("messages", updateParams, "message_id = ?", new String[]{msgId});
    }

    /**
     * Flags the listed server message ids as deleted for everyone without removing rows;
     * populateMsgObjFromCursor later reports the flag as isDeletedForAll. A null list makes the
     * loop throw, which is logged, and -1 is returned.
     */
    public static long deleteMessagesForAll(List<String> messageIdList){
        long deletedMesageCount = -1;
        try {

            // quotes inside ids are doubled so they stay inside the SQL literals
            List<String> escapedIds = new ArrayList<>();
            for (String messageId : messageIdList) {
                escapedIds.add(String.valueOf(messageId).replace("'", "''"));
            }
            // For example, ids 12 and a'b become message_id IN ('12','a''b').
            String where = "message_id IN (" + "'" + TextUtils.join("','", escapedIds) + "'" + ")";

            ContentValues values = new ContentValues(1);
            values.put("is_deleted_for_all", 1);

            deletedMesageCount = AndroidSQLite.getInstatnce().update("messages", values, where, null);
        }catch(Exception e){
            ErrorReportProvider.logError(e);
        }

        return deletedMesageCount;
    }


    /**
     * Matches the local primary key id, not message_id, and soft-deletes the rows the same way
     * deleteMessage does. Each id is bound as a string to the placeholders built for array.length,
     * so the placeholder count must equal the number of values.
     */
    public static long deleteMessageFromList(List<Integer> messageId) {

        Integer[] array = messageId.toArray(new Integer[messageId.size()]);
        String[] values = new String[array.length];
        for (int i = 0; i < array.length; i++) {
            values[i] = String.valueOf(array[i]);
        }
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("message_receiver_id", 1);
        return AndroidSQLite.getInstatnce().update("messages", updateParams, "id IN ( " + Helper.makePlaceholders(array.length) + ")", values);
    }

    /**
     * Takes MIN or MAX of message_id over non-pending one-to-one messages. The aggregate always
     * returns one row, so an empty table yields that row's NULL value rather than skipping the
     * moveToFirst branch.
     */
    public static String getLatestOrOldestOneToOneMessageIdd(boolean getOldest) {

        String messageId = null;


        try {
            String query;
            if (getOldest) {
                query = "select min (message_id) from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND status != 'pending'";
            } else {
                query = "select max (message_id) from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND status != 'pending'";
            }
            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    messageId = cur.getString(0);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return messageId;
    }

    /**
     * Same choice as the aggregate variant, but picks the row by earliest or latest created_time.
     * Returns null when no non-pending one-to-one message exists.
     */
    public static String getLatestOrOldestOneToOneMessageIdByTime(boolean getOldest) {

        String messageId = null;


        try {
            String query;
            if (getOldest) {
                query = "select message_id from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND status != 'pending' ORDER BY created_time ASC LIMIT 1";
            } else {
                query = "select message_id from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND status != 'pending' ORDER BY created_time DESC LIMIT 1";
            }
            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    messageId = cur.getString(cur.getColumnIndex("message_id"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return messageId;

    }

    /**
     * Aggregate MIN or MAX of message_id limited to one chat_id, with chatId concatenated into the
     * SQL as an integer.
     */
    public static String getLatestOrOldestOneToOneMessageIdByChatIdd(int chatId, boolean getOldest) {

        String messageId = null;

        try {
            String query;
            if (getOldest) {
                query = "select min (message_id) from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND chat_id = " + chatId + " AND status != 'pending'";
            } else {
                query = "select max (message_id) from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND chat_id = " + chatId + " AND status != 'pending'";
            }
            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    messageId = cur.getString(0);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return messageId;
    }

    /**
     * Per-chat version of the created_time lookup; ASC with LIMIT 1 gives the oldest and DESC
     * gives the newest non-pending row.
     */
    public static String getLatestOrOldestOneToOneMessageIdByChatIdAndTime(int chatId, boolean getOldest) {

        String messageId = null;

        try {
            String query;
            if (getOldest) {
                query = "select message_id from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND chat_id = " + chatId + " AND status != 'pending' ORDER BY created_time ASC LIMIT 1";
            } else {
                query = "select message_id from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND chat_id = " + chatId + " AND status != 'pending' ORDER BY created_time DESC LIMIT 1";
            }
            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    messageId = cur.getString(cur.getColumnIndex("message_id"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return messageId;

    }

    /**
     * Newest one-to-one message exchanged with a user in either direction. Rows still SEND_PENDING
     * in xmppStatus are skipped, unlike the status != 'pending' filter used by the methods above.
     * Returns message_id, or null when none is found or on error; the created_time read is not
     * used.
     */
    public static String getLatestOneToOneMessageIdByUserId(String receiverId) {

        try {
            String query = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND (receiver_id = ? OR created_by = ?) AND xmppStatus != " + MessageStatus.SEND_PENDING.value + " ORDER BY created_time DESC LIMIT 1";

            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(receiverId), String.valueOf(receiverId)});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    cur.getString(cur.getColumnIndex("created_time"));
                    return cur.getString(cur.getColumnIndex("message_id"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Same row selection as getLatestOneToOneMessageIdByUserId, but returns the created_time text
     * instead of the id.
     */
    public static String getLatestOneToOneMessageTimeByUserId(String receiverId) {
        try {
            String query = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND (receiver_id = ? OR created_by = ?) AND xmppStatus != " + MessageStatus.SEND_PENDING.value + " ORDER BY created_time DESC LIMIT 1";

            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(receiverId), String.valueOf(receiverId)});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    return cur.getString(cur.getColumnIndex("created_time"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Newest non-send-pending one-to-one message across every chat, returned by message_id.
     */
    public static String getLatestOneToOneMessageId() {

        try {
            String query = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND xmppStatus != " + MessageStatus.SEND_PENDING.value + " ORDER BY created_time DESC LIMIT 1";

            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    cur.getString(cur.getColumnIndex("created_time"));
                    return cur.getString(cur.getColumnIndex("message_id"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Returns the created_time of the same row getLatestOneToOneMessageId selects, so the two stay
     * consistent while no rows change between calls.
     */
    public static String getLatestOneToOneMessageTime() {


        try {
            String query = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND xmppStatus != " + MessageStatus.SEND_PENDING.value + " ORDER BY created_time DESC LIMIT 1";

            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    return cur.getString(cur.getColumnIndex("created_time"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Oldest by created_time of the user's non-send-pending one-to-one messages, in either
     * direction.
     */
    public static String getOldestOneToOneMessageIdByUserId(String receiverId) {

        try {
            String query = "select * from messages where type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND (receiver_id = ? OR created_by = ?) AND xmppStatus != " + MessageStatus.SEND_PENDING.value + " ORDER BY created_time ASC LIMIT 1";

            Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{String.valueOf(receiverId), String.valueOf(receiverId)});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    cur.getString(cur.getColumnIndex("created_time"));
                    return cur.getString(cur.getColumnIndex("message_id"));
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return null;
    }

    /**
     * Converts the cursor's current row into the JSON shape used by the latest-message lookups.
     * The cursor must be positioned on a row that has every listed column, which select *
     * provides; a missing column gives index -1 and the getter fails. created_time is turned into
     * epoch milliseconds and stored as a string. messageId and createdBy are stringified while
     * groupId and chatId stay numeric, so created_by 42 becomes "42". The two flags are true only
     * when the column holds 1.
     */
    public static JSONObject populateMsgObjFromCursor(Cursor cur) throws JSONException {


        String createdTime = cur.getString(cur.getColumnIndex("created_time"));
        Integer hasAttachment = cur.getInt(cur.getColumnIndex("hasAttachment"));
        String description = cur.getString(cur.getColumnIndex("description"));
        String contentJson = cur.getString(cur.getColumnIndex("content_json"));
        Integer messageId = cur.getInt(cur.getColumnIndex("message_id"));
        Integer groupId = cur.getInt(cur.getColumnIndex("group_id"));
        Integer createdById = cur.getInt(cur.getColumnIndex("created_by"));
        String messageContentType = cur.getString(cur.getColumnIndex("message_content_type"));
        String type = cur.getString(cur.getColumnIndex("type"));
        String mtype = cur.getString(cur.getColumnIndex("mtype"));
        Long chatId = cur.getLong(cur.getColumnIndex("chat_id"));
        Integer isDeletedForAll = cur.getInt(cur.getColumnIndex("is_deleted_for_all"));

        JSONObject messageDataObject = new JSONObject();
        messageDataObject.put("rawCreatedTime", String.valueOf(Helper.dateTimeToTimeStamp(createdTime)));
        messageDataObject.put("hasAttachment", hasAttachment == 1);
        messageDataObject.put("description", description);
        messageDataObject.put("contentJson", contentJson);
        messageDataObject.put("messageId", String.valueOf(messageId));
        messageDataObject.put("createdBy", String.valueOf(createdById));
        messageDataObject.put("messageContentType", messageContentType);
        messageDataObject.put("type", type);
        messageDataObject.put("mtype", mtype);
        messageDataObject.put("groupId", groupId);
        messageDataObject.put("chatId", chatId);
        messageDataObject.put("isDeletedForAll", isDeletedForAll == 1);

        return messageDataObject;
    }

    /**
     * Collects every 'delivered' message_id in the group as an int, with no subscription or
     * entry-time cutoff. Returns an empty list when none match.
     */
    public static List<Integer> getUnreadMessageIds(int groupId) {
        List<Integer> idList = new ArrayList<Integer>();
        String query = "SELECT message_id FROM messages WHERE group_id = " + groupId + " AND status = '" + MessageState.DELIVERED.getStringValue() + "'";

        Cursor cur = AndroidSQLite.getInstatnce().rawQuery(query, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    idList.add(cur.getInt(cur.getColumnIndex("message_id")));
                    cur.moveToNext();
                }
            }
        }
        return idList;
    }

    /**
     * Counts messages sent by the signed-in user that are not deleted for this user and not META.
     * On error the count is set to -1 after the report, so -1 is distinct from a real 0.
     */
    public static int getSelfSentMsgCount() {

        int count = 0;
        Cursor cur = null;

        try {
            String query = "SELECT count(message_id) FROM messages WHERE created_by = '" + UserManager.getInstance().getUserId() + "'" + " AND message_receiver_id = 0 and mtype != ?";
            cur = AndroidSQLite.getInstatnce().rawQuery(query, new String[]{MessageType.META_MESSAGE.getStrValue()});
            if (cur != null) {
                if (cur.moveToFirst()) {
                    count = cur.getInt(0);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            count = -1;
        } finally {
            if (cur != null)
                cur.close();
        }
        return count;
    }

    /**
     * primaryKey is compared with attachments.messageId, the parent message's row id. It returns
     * the number of attachment rows that got the blob, or -1 on error.
     */
    public static int updateLightThumbnail(String primaryKey, byte[] imgBlob) {
        int rows = -1;

        try {
            Map<String, Object> localToSendMap = new HashMap<>();
            localToSendMap.put("blurThumbnail", imgBlob);
            rows = AndroidSQLite.getInstatnce().update("attachments", localToSendMap, "messageId = ?", new String[]{primaryKey});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return rows;
    }

    /**
     * Same blob update keyed by s3Key. It can touch several rows if more than one attachment
     * shares the key.
     */
    public static int updateLightThumbnailByS3Key(String s3Key, byte[] imgBlob) {
        int rows = -1;
        try {
            Map<String, Object> localToSendMap = new HashMap<>();
            localToSendMap.put("blurThumbnail", imgBlob);
            rows = AndroidSQLite.getInstatnce().update("attachments", localToSendMap, "s3Key = ?", new String[]{s3Key});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return rows;
    }

    /**
     * Adds the columns that later schemas include. The three statements share one try, so an error
     * in one, such as a column that already exists, stops the ones after it.
     */
    public static void dbUpgradeToVersion20(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE messages ADD COLUMN content_json TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE attachments ADD COLUMN thumbnailUrl TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE attachments ADD COLUMN blurThumbnail BLOB DEFAULT NULL");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns up to limit visible one-to-one messages exchanged with userId, oldest first,
     * skipping META rows and any message_id in excludeIds. The inner query takes the newest limit
     * rows and the outer query re-sorts them ascending. With limit 3 and messages at t1 to t5, the
     * inner query keeps t5, t4 and t3, and the result is t3, t4, t5.
     */
    public static JSONArray getLatestMessagesForFeeds(int userId, int limit, List<String> excludeIds) {
        JSONObject myMsgObj;
        JSONArray myMsgArray = new JSONArray();
        Cursor mineCursor = null;

        try {
            String query = "SELECT * FROM (" + "SELECT * FROM messages WHERE type = '" + MessageType.ONE_TO_ONE_MESSAGE.getStrValue() + "' AND mtype != '" + MessageType.META_MESSAGE.getStrValue() + "' AND message_receiver_id != 1 AND (created_by = " + userId + " OR receiver_id = " + userId + ")";

            String[] args = null;
            if (excludeIds != null && !excludeIds.isEmpty()) {
                // Adds one bound placeholder per excluded id; when excludeIds is null or empty,
                // args stays null and the query has no placeholders.
                query += " AND message_id NOT IN (" + Helper.makePlaceholders(excludeIds.size()) + ")";
                args = new String[excludeIds.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = String.valueOf(excludeIds.get(i));
                }
            }
            query += " ORDER BY created_time DESC LIMIT " + limit + ") ORDER BY created_time";

            mineCursor = AndroidSQLite.getInstatnce().rawQuery(query, args);
            mineCursor.moveToFirst();
            while (!mineCursor.isAfterLast()) {


                myMsgObj = new JSONObject();

                String type = mineCursor.getString(mineCursor.getColumnIndex("type"));
                String mtype = mineCursor.getString(mineCursor.getColumnIndex("mtype"));
                int primaryKey = mineCursor.getInt(mineCursor.getColumnIndex("id"));
                int createdBy = mineCursor.getInt(mineCursor.getColumnIndex("created_by"));
                String msgStatus = mineCursor.getString(mineCursor.getColumnIndex("status"));
                // Fills messageReceiverId from the receiver_id column, the other user's id, not
                // from the message_receiver_id delete flag.
                int messageReceiverId = mineCursor.getInt(mineCursor.getColumnIndex("receiver_id"));
                String createdTime = mineCursor.getString(mineCursor.getColumnIndex("created_time"));
                int hasAttachment = mineCursor.getInt(mineCursor.getColumnIndex("hasAttachment"));
                String description = mineCursor.getString(mineCursor.getColumnIndex("description"));
                String contentJson = mineCursor.getString(mineCursor.getColumnIndex("content_json"));
                String messageId = mineCursor.getString(mineCursor.getColumnIndex("message_id"));
                int groupId = mineCursor.getInt(mineCursor.getColumnIndex("group_id"));
                String token = mineCursor.getString(mineCursor.getColumnIndex("token"));
                int chatId = mineCursor.getInt(mineCursor.getColumnIndex("chat_id"));
                int childId = mineCursor.getInt(mineCursor.getColumnIndex("child_id"));
                String messageContentType = mineCursor.getString(mineCursor.getColumnIndex("message_content_type"));
                int stickerId = mineCursor.getInt(mineCursor.getColumnIndex("sticker_id"));


                myMsgObj.put("createdBy", createdBy);
                myMsgObj.put("status", msgStatus);
                myMsgObj.put("messageReceiverId", messageReceiverId);
                myMsgObj.put("rawSentTime", createdTime);
                myMsgObj.put("hasAttachment", hasAttachment != 0);
                myMsgObj.put("description", description);
                myMsgObj.put("contentJson", contentJson);
                myMsgObj.put("type", type);
                myMsgObj.put("mtype", mtype);
                myMsgObj.put("messageId", messageId);
                myMsgObj.put("primaryKey", primaryKey);
                myMsgObj.put("groupId", groupId);
                myMsgObj.put("token", token);
                myMsgObj.put("chatId", chatId);
                myMsgObj.put("childId", childId);
                myMsgObj.put("stickerId", stickerId);
                myMsgObj.put("mtype", mtype);
                myMsgObj.put("createdTime", createdTime);

                if (messageContentType != null)
                    myMsgObj.put("messageContentType", messageContentType);

                // Attachment details are fetched by the local row id, matching how addAttToDB
                // stored messageId.
                if (hasAttachment == 1) {
                    JSONObject attObj = SyncHelper.getAttachmentById(primaryKey);
                    myMsgObj.put("attachmentDetails", attObj);
                }

                // A failure partway through stops the loop; the finally block closes the cursor,
                // and the array keeps the messages added before the failure.
                myMsgArray.put(myMsgObj);
                mineCursor.moveToNext();
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (mineCursor != null)
                mineCursor.close();
        }


        return myMsgArray;
    }

    /**
     * Wraps insertChatMessageDetails and returns the new row id or -1. A constraint violation that
     * escapes is silently ignored. Any other Throwable is logged together with the offending
     * message JSON, which the inner method's own logging does not include.
     */
    public static long insertorUpdateOneToOneMessages(JSONObject messageObject, boolean isDataFromServer) throws JSONException {
        long status = -1;

        try {
            System.currentTimeMillis();
            status = insertChatMessageDetails(messageObject, isDataFromServer);
        } catch (SQLiteConstraintException ignored) {
        } catch (Throwable t) {
            HashMap<String, String> map = new HashMap<>();
            map.put("data", messageObject.toString());
            ErrorReportProvider.logError(t, map);
        }
        return status;
    }

    /**
     * Acts only on server data created by the signed-in user, which is the server's copy of a
     * message this device sent. That row is found by its token and updated with the server's id
     * and time. Returns the updated row count, or -1 when the conditions are not met or on error.
     */
    public static long updateMessage(JSONObject messageObject, boolean isDataFromServer) throws SQLiteConstraintException {
        long status = -1;

        try {

            UserManager userManager = UserManager.getInstance();

            if (isDataFromServer && messageObject.getString("createdBy").equals(userManager.getUserId())) {
                if (messageObject.has("token")) {
                    status = updateMessageByToken(messageObject.getString("token"), messageObject);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

        return status;

    }

    /**
     * Replaces the temporary message_id, which insertChatMessageDetails set equal to the token,
     * with the server's messageId, stores rawSentTime as given, and marks the row 'sent'. Returns
     * the number of rows updated or -1.
     */
    public static long updateMessageByToken(String token, JSONObject messageObj) {
        int rowOfInsertion = -1;
        try {
            HashMap<String, Object> localToSendMap = new HashMap<>();
            localToSendMap.put("message_id", messageObj.get("messageId"));
            localToSendMap.put("created_time", messageObj.get("rawSentTime"));
            localToSendMap.put("status", "sent");
            rowOfInsertion = AndroidSQLite.getInstatnce().update("messages", localToSendMap, "token= ?", new String[]{token});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return rowOfInsertion;
    }

    /**
     * Maps one incoming one-to-one message JSON to a messages row, inserts it, then stores its
     * attachment, updates the block state for META messages and saves sender details. Any other
     * type throws inside the try and is logged, and -1 is returned. Returns the new row id, or -1
     * when the insert did not happen.
     */
    public static long insertChatMessageDetails(JSONObject messageObj, boolean isDataFromServer) throws SQLiteConstraintException {
        long rowOfInsertion = -1;
        try {

            if (!messageObj.getString("type").equalsIgnoreCase(MessageType.ONE_TO_ONE_MESSAGE.getStrValue()))
                throw new Exception("Illeagal type");

            System.currentTimeMillis();
            HashMap<String, Object> localToSendMap = new HashMap<>();

            // Both message_id and token start as the token value, so a local message is findable
            // by token until updateMessageByToken swaps in the server id.
            String messageToken = messageObj.has("token") ? messageObj.get("token").toString() : null;

            localToSendMap.put("message_id", messageToken);
            localToSendMap.put("message_receiver_id", 0);
            localToSendMap.put("is_deleted_for_all", 0);
            // The receiver id is taken from receiverId first, then messageReceiverId, then 0.
            localToSendMap.put("receiver_id", (messageObj.has("receiverId")) ? messageObj.get("receiverId") : (messageObj.has("messageReceiverId") ? messageObj.get("messageReceiverId") : 0));

            String contentJson = messageObj.has("contentJson") ? messageObj.getString("contentJson") : "";
            localToSendMap.put("content_json", contentJson);

            String description = messageObj.has("description") ? messageObj.getString("description") : "";
            String messageType = MessageType.ONE_TO_ONE_MESSAGE.getStrValue();
            String mtype = messageObj.has("mtype") ? messageObj.getString("mtype") : MType.NORMAL.toString();

            localToSendMap.put("type", messageType);
            localToSendMap.put("mtype", mtype);

            // For server data the caller's JSON object itself is changed: status becomes delivered
            // and xmppStatus received before these values are copied into the row. A non-empty
            // description is first passed through Helper.getMultilingualString.
            if (isDataFromServer) {
                if (!description.isEmpty()) {
                    description = Helper.getMultilingualString(description);
                }
                messageObj.put("status", MessageState.DELIVERED.getStringValue());
                messageObj.put("xmppStatus", MessageStatus.RECEIVED);
            }
            localToSendMap.put("description", description);
            localToSendMap.put("status", (messageObj.has("status")) ? messageObj.get("status") : "");

            localToSendMap.put("xmppStatus", (messageObj.has("xmppStatus")) ? messageObj.get("xmppStatus") : null);
            localToSendMap.put("created_by", (messageObj.has("createdBy") ? messageObj.get("createdBy") : 0));

            // timeStamp stays 0 when rawSentTime is absent; it is used later only for the META
            // block update.
            String createdTimeStr = messageObj.has("rawSentTime") ? messageObj.getString("rawSentTime") : null;
            Long timeStamp = 0L;
            if (createdTimeStr != null) {
                // rawSentTime is either epoch millis or an already formatted date time
                try {
                    // A numeric value such as "1500" is read as epoch milliseconds and reformatted
                    // into the stored date-time text; text that is not a number skips to the
                    // catch, where it is kept as is and converted back to milliseconds.
                    timeStamp = Long.parseLong(createdTimeStr);
                    createdTimeStr = Helper.timeStampToDateTime(timeStamp);
                } catch (Exception ignored) {
                    timeStamp = Helper.dateTimeToTimeStamp(createdTimeStr);
                }
            }
            localToSendMap.put("created_time", createdTimeStr);

            // hasAttachment is 1 whenever the attachmentDetails key exists, even before the
            // attachment row is written.
            localToSendMap.put("hasAttachment", (messageObj.has("attachmentDetails") ? 1 : 0));

            String token = messageObj.has("token") ? messageObj.get("token").toString() : null;
            localToSendMap.put("token", token);

            int chatId = messageObj.has("chatId") ? messageObj.getInt("chatId") : 0;
            localToSendMap.put("chat_id", chatId);

            int childId = messageObj.has("childId") ? messageObj.getInt("childId") : 0;
            localToSendMap.put("child_id", childId);

            int stickerId = messageObj.has("stickerId") ? messageObj.getInt("stickerId") : 0;
            localToSendMap.put("sticker_id", stickerId);

            String messageContentType = messageObj.has("messageContentType") ? messageObj.getString("messageContentType") : null;
            localToSendMap.put("message_content_type", messageContentType);

            String jsonStr = messageObj.has("senderDetails") ? (String) messageObj.get("senderDetails") : null;
            // insertOrThrow is used so a duplicate can raise SQLiteConstraintException, which the
            // catch below handles. Any later failure still returns this row id, because
            // rowOfInsertion is already set.
            rowOfInsertion = AndroidSQLite.getInstatnce().insertOrThrow("messages", localToSendMap);

            if (rowOfInsertion > 0 && messageObj.has("attachmentDetails")) {
                // attachmentDetails is read as a string and parsed again. The attachment row is
                // linked through the new row id, and the thumbnail download starts only after that
                // insert succeeded and only when a thumbnail URL is present.
                JSONObject attObj = new JSONObject(messageObj.getString("attachmentDetails"));
                long status = addAttToDB(attObj, rowOfInsertion);
                if (status != -1) {
                    if (attObj.has("s3ThumbURL")) {
                        messageObj.put("primaryKey", rowOfInsertion);
                        Helper.runThumbnailDownloadService(messageObj);
                    }
                }
            }

            int uID;
            // uID is the other participant. For example, with signed-in user 7, a message from 7
            // to 9 gives 9, and a message from 9 gives 9. A missing createdBy reads as 0 through
            // optInt.
            int mId = messageObj.optInt("createdBy");

            if (mId == Integer.valueOf(UserManager.getInstance().getUserId())) {
                uID = messageObj.optInt("receiverId");
            } else {
                uID = mId;
            }

            // For META messages the description is a control word: "REPLY_OFF" disallows replies
            // from uID, and any other text allows them, stamped with the message time.
            if (MessageType.META_MESSAGE.getStrValue().equals(mtype)) {
                UserMaster.updateAllowBlock(uID,
                        !messageObj.optString("description").equals("REPLY_OFF"), timeStamp);
            }


            // senderDetails must hold JSON text because it is cast to String; it is saved under
            // the sender's id through UserMaster.addUserDetails.
            if (jsonStr != null) {
                JSONObject o = new JSONObject(jsonStr);
                o.put("userId", messageObj.has("createdBy") ? messageObj.get("createdBy") : 0);
                UserMaster.addUserDetails(o);
            }


        } catch (SQLiteConstraintException e) {
            // the message already exists, only its thumbnail url is refreshed
            updateThumbnailUrlIfAttachment(messageObj);
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }

        return rowOfInsertion;
    }

    /**
     * Refreshes the stored thumbnail URL for a message that is already in the table, found through
     * its attachment's s3Key. Parsing errors are logged and otherwise ignored.
     */
    private static void updateThumbnailUrlIfAttachment(JSONObject messageObj) {
        try {
            if (messageObj.has("attachmentDetails")) {
                JSONObject attObj = new JSONObject(messageObj.getString("attachmentDetails"));
                updateThumbnailUrl(messageObj, attObj);
            }
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    /**
     * Updates thumbnailUrl on attachment rows whose s3Key matches, and restarts the thumbnail
     * download only if at least one row changed. A missing s3Key throws inside the try and is
     * logged.
     */
    private static void updateThumbnailUrl(JSONObject messageObj, JSONObject attObj) {
        try {
            if (attObj.has("s3ThumbURL")) {
                HashMap<String, Object> localToSendMap = new HashMap<>();
                String s3Key = attObj.getString("s3Key");

                localToSendMap.put("thumbnailUrl", attObj.has("s3ThumbURL") ? attObj.getString("s3ThumbURL") : null);
                int rows = AndroidSQLite.getInstatnce().update("attachments", localToSendMap, "s3Key= ?", new String[]{s3Key});
                if (rows > 0) {
                    Helper.runThumbnailDownloadService(messageObj);
                }
            }
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    /**
     * Entity-based insert: the column map comes from MessageMasterSchema.entityToMap. A constraint
     * violation is only printed and -1 is returned. After a successful attachment insert with a
     * thumbnail URL, primaryKey and groupId are written as strings into both the entity's map and
     * the JSON copy. The download service here receives the attachment JSON, not the whole
     * message.
     */
    public static long insertChatMessageDetails(MessageEntity messageEntity, JSONObject jsonObject) throws SQLiteConstraintException, JSONException {
        long id = -1;
        try {
            HashMap<String, Object> localToSendMap = MessageMasterSchema.entityToMap(messageEntity);
            id = AndroidSQLite.getInstatnce().insertOrThrow("messages", localToSendMap);
            if (id > 0 && messageEntity.attachmentDetails != null) {
                JSONObject attObj = new JSONObject(messageEntity.attachmentDetails);
                long status = addAttToDB(attObj, id);
                if (status != -1) {
                    if (messageEntity.attachmentDetails.containsKey("s3ThumbURL")) {
                        messageEntity.attachmentDetails.put("primaryKey", String.valueOf(id));
                        messageEntity.attachmentDetails.put("groupId", String.valueOf(messageEntity.groupId));
                        attObj.put("primaryKey", String.valueOf(id));
                        attObj.put("groupId", String.valueOf(messageEntity.groupId));
                        Helper.runThumbnailDownloadService(attObj);
                    }
                }
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }

        return id;
    }

    /**
     * synchronized on the class, so concurrent callers of this method insert attachments one at a
     * time. fileName is s3Key plus "." plus contentType when both exist, for example "abc" and
     * "jpg" give "abc.jpg". size and progressInBytes default to 0. If neither displayFileName nor
     * fileName is present, get throws JSONException to the caller and nothing is inserted.
     */
    public static synchronized long addAttToDB(JSONObject attObj, long primaryKey) throws JSONException {
        Map<String, Object> localToSendMap = new HashMap<>();
        localToSendMap.put("s3Key", attObj.has("s3Key") ? attObj.get("s3Key") : null);
        localToSendMap.put("messageId", primaryKey);
        localToSendMap.put("contentType", attObj.has("contentType") ? attObj.get("contentType") : null);
        String fileName = attObj.has("s3Key") && attObj.has("contentType") ? attObj.get("s3Key") + "." + attObj.get("contentType") : null;
        localToSendMap.put("fileName", fileName);
        localToSendMap.put("size", attObj.has("size") ? attObj.get("size") : 0);
        localToSendMap.put("thumbnailUrl", attObj.has("s3ThumbURL") ? attObj.getString("s3ThumbURL") : null);
        localToSendMap.put("progressInBytes", attObj.has("progressInBytes") ? attObj.get("progressInBytes") : 0);
        if (attObj.has("displayFileName"))
            localToSendMap.put("displayFileName", attObj.get("displayFileName"));
        else
            localToSendMap.put("displayFileName", attObj.get("fileName"));
        return AndroidSQLite.getInstatnce().insertOrThrow("attachments", localToSendMap);

    }

    /**
     * Same column mapping as addAttToDB but without the class lock; failures from insertOrThrow or
     * missing keys reach the caller.
     */
    public static long insertAttachment(JSONObject attObj, long primaryKey) throws JSONException {
        Map<String, Object> localToSendMap = new HashMap<>();
        localToSendMap.put("s3Key", attObj.has("s3Key") ? attObj.get("s3Key") : null);
        localToSendMap.put("messageId", primaryKey);
        localToSendMap.put("contentType", attObj.has("contentType") ? attObj.get("contentType") : null);
        String fileName = attObj.has("s3Key") && attObj.has("contentType") ? attObj.get("s3Key") + "." + attObj.get("contentType") : null;
        localToSendMap.put("fileName", fileName);
        localToSendMap.put("size", attObj.has("size") ? attObj.get("size") : 0);
        localToSendMap.put("thumbnailUrl", attObj.has("s3ThumbURL") ? attObj.getString("s3ThumbURL") : null);
        localToSendMap.put("progressInBytes", attObj.has("progressInBytes") ? attObj.get("progressInBytes") : 0);
        if (attObj.has("displayFileName"))
            localToSendMap.put("displayFileName", attObj.get("displayFileName"));
        else
            localToSendMap.put("displayFileName", attObj.get("fileName"));
        return AndroidSQLite.getInstatnce().insertOrThrow("attachments", localToSendMap);
    }

    /**
     * Inserts each message in order and collects the positive row ids. One analytics event is sent
     * per inserted message, so duplicates and failures send none. A malformed array element stops
     * the loop, and the ids gathered so far are returned.
     */
    public static ArrayList<Long> insertOneToOneMessages(JSONArray messagesArray, boolean isDataFromServer) {

        ArrayList<Long> insertedRows = new ArrayList<>();


        try {
            for (int i = 0; i < messagesArray.length(); i++) {
                long status = insertorUpdateOneToOneMessages(messagesArray.getJSONObject(i), isDataFromServer);
                if (status > 0L) {
                    insertedRows.add(status);
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.received_one_to_one_message.getValue(), null);
                }
            }
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return insertedRows;
    }

    /**
     * Update xmppstatus by using {@link MessageStatus}
     */
    public static int updateXmppStatusByMessageId(MessageStatus messageStatus, String createdTime, String messageId) {
        // Writes messageStatus.value into xmppStatus for every row with this message_id; the
        // createdTime argument is not written. Returns the row count, or -1 when an exception is
        // logged, for example a null messageStatus.
        int updatedRows = -1;
        try {
            HashMap<String, Object> localToSendMap = new HashMap<>();
            localToSendMap.put("xmppStatus", messageStatus.value);
            updatedRows = AndroidSQLite.getInstatnce().update("messages", localToSendMap, "message_id= ?", new String[]{messageId});
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return updatedRows;
    }


    /**
     * Updates the created time of a message that is still pending to be sent.
     */
    public static int updateCreatedTimeByMessageId(String createdTime, String messageId) {

        int updatedRows = -1;
        try {

            HashMap<String, Object> localToSendMap = new HashMap<>();
            localToSendMap.put("created_time", createdTime);
            // Both conditions must hold, xmppStatus SEND_PENDING and status 'pending', so a
            // message already sent keeps its time and the call returns 0.
            updatedRows = AndroidSQLite.getInstatnce().update("messages", localToSendMap, "message_id = ? AND xmppStatus = " + MessageStatus.SEND_PENDING.value + " AND status = 'pending'", new String[]{messageId});
            Log.d("MessageMaster", String.valueOf(updatedRows));
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

        return updatedRows;
    }

    /**
     * Marks every non-pending message exchanged with this user, in either direction, as read. A
     * null id returns 0 without touching the database; database errors are not caught here.
     */
    public static int updateChatMessagesStatusAsRead(String receiverId) {
        if (receiverId == null)
            return 0;
        HashMap<String, Object> localToSendMap = new HashMap<>();
        localToSendMap.put("status", MessageState.getStringVal(MessageState.READ));

        return AndroidSQLite.getInstatnce().update("messages", localToSendMap, "(receiver_id = ? OR created_by = ?) AND status != 'pending'", new String[]{receiverId, receiverId});
    }

    /**
     * Sets xmppStatus to RECEIVED_READ on every message with this user except rows still
     * SEND_PENDING; null returns 0 with no query.
     */
    public static int updateChatMessagesXmppStatusAsRead(String receiverId) {
        if (receiverId == null)
            return 0;
        HashMap<String, Object> localToSendMap = new HashMap<>();
        localToSendMap.put("xmppStatus", MessageStatus.RECEIVED_READ.value);

        return AndroidSQLite.getInstatnce().update("messages", localToSendMap, "(receiver_id = ? OR created_by = ?) AND xmppStatus != " + MessageStatus.SEND_PENDING.value, new String[]{receiverId, receiverId});

    }

    /**
     * Plain entity insert with no attachment handling and no catch, so constraint and other SQLite
     * exceptions propagate to the caller, unlike the other insertChatMessageDetails overloads.
     */
    public static long insertChatMessageDetails(MessageEntity messageEntity) {
        long id = -1;
        HashMap<String, Object> localToSendMap = MessageMasterSchema.entityToMap(messageEntity);
        id = AndroidSQLite.getInstatnce().insertOrThrow("messages", localToSendMap);
        return id;
    }
}
