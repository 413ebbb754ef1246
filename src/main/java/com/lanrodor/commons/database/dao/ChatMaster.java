/*
 * Keeps the chat_master table of the local SQLite database, one row per chat and user pairing with
 * its entry time, history flag, error code, block time and last activity time. onCreate and
 * onUpgrade build the table with CREATE TABLE IF NOT EXISTS, while every read and write goes
 * through the AndroidSQLite singleton. Writers take nullable wrappers so that only the given
 * columns change, and readers return 0, null or an empty array when nothing matches. Exceptions
 * caught in the try blocks are sent through ErrorReportProvider instead of being thrown, so
 * callers see a value such as -1 or 0 instead.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.commons.database.schema.ChatMasterSchema;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.entities.UserChatEntity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMaster implements ChatMasterSchema {
    /**
     * Set to whichever database onCreate or onUpgrade last passed in; the queries below use
     * AndroidSQLite instead of this field.
     */
    private static SQLiteDatabase db;

    public static void onCreate(SQLiteDatabase database) {
        dbVersion1(database);
    }

    /**
     * Old versions 1 to 4 rerun the create statement, which adds the table only when it is absent
     * and never alters an existing one; any other oldversion leaves the table as it is.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldversion, int newversion) {
        if (oldversion == 1 || oldversion == 2 || oldversion == 3 || oldversion == 4)
            dbVersion1(database);
    }

    private static void dbVersion1(SQLiteDatabase database) {
        db = database;
        // The unique clause with ON CONFLICT IGNORE makes SQLite skip an insert whose (chatId,
        // userId) pair already exists instead of storing a second row, while the same chatId with
        // a different userId still gets its own row.
        database.execSQL("CREATE TABLE IF NOT EXISTS chat_master (" +
                "id INTEGER primary key AUTOINCREMENT, " +
                "chatId INTEGER, " +
                "userId INTEGER," +
                "entryTime DATETIME," +
                "isHistoryFetched INTEGER," +
                "errorCode INTEGER," +
                "block_time DATETIME," +
                "last_activity_time DATETIME," +
                "unique (chatId, userId) ON CONFLICT IGNORE)");
    }

    public static void drop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS chat_master");
    }

    /**
     * Returns the value from AndroidSQLite's insertOrThrow, or -1 when an exception is caught; the
     * history flag, error code and block time always start at 0.
     */
    public static long insertChatEntry(int chatId, int userId, Long entry, Long lastActivityTime) {
        HashMap<String, Object> contentValues = new HashMap<>();
        try {
            contentValues.put("chatId", chatId);
            contentValues.put("userId", userId);
            contentValues.put("isHistoryFetched", 0);
            contentValues.put("errorCode", 0);
            contentValues.put("block_time", 0);
            // A null entry stamps the row with the current time in milliseconds, so
            // insertChatEntry(7, 42, null, null) stores System.currentTimeMillis() at the moment
            // of the call.
            if (entry == null) {
                contentValues.put("entryTime", System.currentTimeMillis());
            } else {
                contentValues.put("entryTime", entry);
            }
            // Without a lastActivityTime the column is left out of the insert and stays NULL.
            if (lastActivityTime != null) {
                contentValues.put("last_activity_time", lastActivityTime);
            }
            return AndroidSQLite.getInstatnce().insertOrThrow("chat_master", contentValues);
        } catch (SQLException e) {
            updateChatEntryByChatId(chatId, userId, null, null, null, null);
        } catch (Exception e) {
            // Any other exception is reported and also ends in -1.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return -1;
    }

    /**
     * Updates every row whose chatId matches, writing only the non-null arguments, with the
     * history flag stored as 1 or 0. Returns what AndroidSQLite's update returns, or -1 for a null
     * chatId or a caught exception.
     */
    public static long updateChatEntryByChatId(Integer chatId, Integer userId, Boolean isHistoryFetched, Integer errorCode, Long blockTime, Long lastActivityTime) {
        long intUpdateQuery;
        HashMap<String, Object> contentValues = new HashMap<>();
        // Checked before the try, so a missing chatId never reaches the update.
        if (chatId == null)
            return -1;
        try {
            if (userId != null)
                contentValues.put("userId", userId);
            if (isHistoryFetched != null)
                contentValues.put("isHistoryFetched", (isHistoryFetched ? 1 : 0));
            if (errorCode != null)
                contentValues.put("errorCode", errorCode);
            if (blockTime != null)
                contentValues.put("block_time", blockTime);
            if (lastActivityTime != null)
                contentValues.put("last_activity_time", lastActivityTime);
            intUpdateQuery = AndroidSQLite.getInstatnce().update("chat_master", contentValues, "chatId = ?", new String[]{String.valueOf(chatId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return -1;
        }
        return intUpdateQuery;
    }

    /**
     * Matches rows on userId and writes the non-null arguments; userId itself is also put in the
     * values, so it is rewritten with the same value it was matched on. There is no null check, so
     * a null userId reaches the filter as the text "null" from String.valueOf.
     */
    public static long updateChatEntryByUserId(Integer userId,Boolean isHistoryFetched, Integer errorCode, Long blockTime, Long lastActivityTime) {
        long intUpdateQuery;
        HashMap<String, Object> contentValues = new HashMap<>();
        try {
            if (userId != null)
                contentValues.put("userId", userId);
            if (isHistoryFetched != null)
                contentValues.put("isHistoryFetched", (isHistoryFetched ? 1 : 0));
            if (errorCode != null)
                contentValues.put("errorCode", errorCode);
            if (blockTime != null)
                contentValues.put("block_time", blockTime);
            if (lastActivityTime != null)
                contentValues.put("last_activity_time", lastActivityTime);
            intUpdateQuery = AndroidSQLite.getInstatnce().update("chat_master", contentValues, "userId = ?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return -1;
        }
        return intUpdateQuery;
    }

    /**
     * Same userId filter as the five-argument overload, but this one returns -1 for a null userId
     * and can move the matched rows to another chatId instead of rewriting userId.
     */
    public static long updateChatEntryByUserId(Integer chatId, Integer userId,Boolean isHistoryFetched, Integer errorCode, Long blockTime, Long lastActivityTime) {
        long intUpdateQuery;
        HashMap<String, Object> contentValues = new HashMap<>();
        if (userId == null)
            return -1;
        try {
            if (chatId != null)
                contentValues.put("chatId", chatId);
            if (isHistoryFetched != null)
                contentValues.put("isHistoryFetched", (isHistoryFetched ? 1 : 0));
            if (errorCode != null)
                contentValues.put("errorCode", errorCode);
            if (blockTime != null)
                contentValues.put("block_time", blockTime);
            if (lastActivityTime != null)
                contentValues.put("last_activity_time", lastActivityTime);
            // Every row with this userId is changed, so a user tied to several chats gets the same
            // values on each row.
            intUpdateQuery = AndroidSQLite.getInstatnce().update("chat_master", contentValues, "userId = ?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            return -1;
        }
        return intUpdateQuery;
    }

    /**
     * Removes every row with this chatId whatever its userId, and returns what AndroidSQLite's
     * delete returns, or -1 if an exception is caught.
     */
    public static long deleteChatEntry(final int chatId) {
        long redeleteQuery = -1;
        try {
            redeleteQuery = AndroidSQLite.getInstatnce().delete("chat_master",
                    "chatId = ?", new String[]{String.valueOf(chatId)});
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return redeleteQuery;
    }

    /**
     * Returns 0 when no row matches. The query runs before the try, so an exception from it
     * reaches the caller instead of being reported.
     */
    public static int getChatId(int userId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", new String[]{"chatId"}, "userId = ?", new String[]{String.valueOf(userId)}, null, null, null);
        int chatId = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // chatId is overwritten on each row, so the value kept is from the last row the
                // cursor yields; with no ORDER BY that row is whichever SQLite returns last.
                while (!cursor.isAfterLast()) {
                    chatId = cursor.getInt(cursor.getColumnIndex("chatId"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatId;
    }

    /**
     * Mirrors getChatId keyed on chatId: the last matching row's userId wins and 0 means no row
     * matched.
     */
    public static int getUserId(int chatId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", new String[]{"userId"}, "chatId = ?",
                new String[]{String.valueOf(chatId)}, null, null, null);
        int userId = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    userId = cursor.getInt(cursor.getColumnIndex("userId"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Returns the entryTime of the last row with this chatId, or 0 when none matches or an
     * exception is caught; the long is turned into text for the filter.
     */
    public static long getEntryTime(long chatId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", new String[]{"entryTime"}, "chatId = ?",
                new String[]{String.valueOf(chatId)}, null, null, null);
        long entryTime = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    entryTime = cursor.getLong(cursor.getColumnIndex("entryTime"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entryTime;
    }

    /**
     * Same lookup keyed on userId; String.valueOf turns a null receiverId into the text "null"
     * instead of passing null on.
     */
    public static long getEntryTime(String receiverId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", new String[]{"entryTime"}, "userId = ?",
                new String[]{String.valueOf(receiverId)}, null, null, null);
        long entryTime = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    entryTime = cursor.getLong(cursor.getColumnIndex("entryTime"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entryTime;
    }

    /**
     * Differs from getEntryTime(String) only in binding userId directly, without String.valueOf.
     */
    public static long getEntryTimeByUserId(String userId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", new String[]{"entryTime"}, "userId = ?",
                new String[]{userId}, null, null, null);
        long entryTime = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    entryTime = cursor.getLong(cursor.getColumnIndex("entryTime"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entryTime;
    }

    /**
     * Builds a JSON object from the first row with this chatId and returns null when no row
     * matches; an exception after the object is created returns it partly filled.
     */
    public static JSONObject getChatDetailsByChatId(int chatId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", null, "chatId = ?",
                new String[]{String.valueOf(chatId)}, null, null, null);
        JSONObject chatJsonObject = null;
        try {
            // only the first matching row is read
            if (cursor != null && cursor.moveToFirst()) {
                chatJsonObject = new JSONObject();
                int userId = cursor.getInt(cursor.getColumnIndex("userId"));
                int isHistoryFetched = cursor.getInt(cursor.getColumnIndex("isHistoryFetched"));
                int errorCode = cursor.getInt(cursor.getColumnIndex("errorCode"));
                long blockTime = cursor.getLong(cursor.getColumnIndex("block_time"));
                long lastActivityTime = cursor.getLong(cursor.getColumnIndex("last_activity_time"));
                // chatId comes from the argument, not from the row.
                chatJsonObject.put("chatId", chatId);
                chatJsonObject.put("userId", userId);
                chatJsonObject.put("isHistoryFetched", isHistoryFetched);
                chatJsonObject.put("errorCode", errorCode);
                // Keys follow the column names except lastActivityTime, which is camel-cased while
                // block_time keeps its underscore, so readers must use these exact keys.
                chatJsonObject.put("block_time", blockTime);
                chatJsonObject.put("lastActivityTime", lastActivityTime);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatJsonObject;
    }

    /**
     * Same as getChatDetailsByChatId but matched on userId; the userId key comes from the argument
     * and chatId from the first row.
     */
    public static JSONObject getChatDetailsByUserId(int userId) {
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", null, "userId = ?",
                new String[]{String.valueOf(userId)}, null, null, null);
        JSONObject chatJsonObject = null;
        try {
            // only the first matching row is read
            if (cursor != null && cursor.moveToFirst()) {
                chatJsonObject = new JSONObject();
                int chatId = cursor.getInt(cursor.getColumnIndex("chatId"));
                int isHistoryFetched = cursor.getInt(cursor.getColumnIndex("isHistoryFetched"));
                int errorCode = cursor.getInt(cursor.getColumnIndex("errorCode"));
                long blockTime = cursor.getLong(cursor.getColumnIndex("block_time"));
                long lastActivityTime = cursor.getLong(cursor.getColumnIndex("last_activity_time"));
                chatJsonObject.put("chatId", chatId);
                chatJsonObject.put("userId", userId);
                chatJsonObject.put("isHistoryFetched", isHistoryFetched);
                chatJsonObject.put("errorCode", errorCode);
                chatJsonObject.put("block_time", blockTime);
                chatJsonObject.put("lastActivityTime", lastActivityTime);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatJsonObject;
    }

    /**
     * Returns one JSON object per row in cursor order, with the same keys as
     * getChatDetailsByChatId; the array is empty for an empty table, and an exception mid-loop
     * returns the rows read so far.
     */
    public static JSONArray getAllChatDetails() {
        JSONArray chatListJsonArray = new JSONArray();
        Cursor cursor = AndroidSQLite.getInstatnce().query("chat_master", null, null,
                null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    JSONObject chatJsonObject = new JSONObject();
                    int userId = cursor.getInt(cursor.getColumnIndex("userId"));
                    int chatId = cursor.getInt(cursor.getColumnIndex("chatId"));
                    int isHistoryFetched = cursor.getInt(cursor.getColumnIndex("isHistoryFetched"));
                    int errorCode = cursor.getInt(cursor.getColumnIndex("errorCode"));
                    long blockTime = cursor.getLong(cursor.getColumnIndex("block_time"));
                    long lastActivityTime = cursor.getLong(cursor.getColumnIndex("last_activity_time"));
                    chatJsonObject.put("chatId", chatId);
                    chatJsonObject.put("userId", userId);
                    chatJsonObject.put("isHistoryFetched", isHistoryFetched);
                    chatJsonObject.put("errorCode", errorCode);
                    chatJsonObject.put("block_time", blockTime);
                    chatJsonObject.put("lastActivityTime", lastActivityTime);
                    chatListJsonArray.put(chatJsonObject);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatListJsonArray;
    }

    /**
     * Counts all rows, so several rows sharing one chatId each count; 0 is returned when the query
     * or read fails.
     */
    public static int getChatIdsCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery("SELECT COUNT(1) FROM chat_master", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Looks up the chat's userId (0 when no row matches) in UserMaster and returns "" when that
     * gives null. optString yields "" for a missing name, and the parts are trimmed, joined by one
     * space and trimmed again, so firstName " Ana " with no lastName gives "Ana".
     */
    public static String getUserNameByChatId(int chatId) {
        JSONObject userMasterJsonObject = UserMaster.getUserInfo(String.valueOf(ChatMaster.getUserId(chatId)));
        if (userMasterJsonObject == null)
            return "";
        String firstName = userMasterJsonObject.optString("firstName").trim();
        String LastName = userMasterJsonObject.optString("lastName").trim();

        return (firstName + " " + LastName).trim();
    }

    /**
     * Reads the row where the caller left the cursor without moving it; each column must exist or
     * getColumnIndexOrThrow throws IllegalArgumentException. A null cursor gives an entity with
     * its default field values.
     */
    public static UserChatEntity cursorToChatEntity(Cursor cursor) {
        UserChatEntity chatEntity = new UserChatEntity();
        if (null != cursor) {
            chatEntity.chatId = cursor.getLong(cursor.getColumnIndexOrThrow("chatId"));
            chatEntity.entryTime = cursor.getString(cursor.getColumnIndexOrThrow("entryTime"));
            // Only a stored 1 counts as true; 0 or any other number gives false.
            chatEntity.isHistoryFetched = cursor.getInt(cursor.getColumnIndexOrThrow("isHistoryFetched")) == 1;
            chatEntity.errorCode = cursor.getString(cursor.getColumnIndexOrThrow("errorCode"));
            chatEntity.blockTime = cursor.getString(cursor.getColumnIndexOrThrow("block_time"));
            chatEntity.lastActivityTime = cursor.getString(cursor.getColumnIndexOrThrow("last_activity_time"));
        }
        return chatEntity;
    }

}
