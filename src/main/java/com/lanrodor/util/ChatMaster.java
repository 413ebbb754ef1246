/*
 * Keeps a local SQLite table that pairs chat ids with user ids and tracks per-chat state:
 * history-fetched flag, error code, block time and entry and last-activity times in milliseconds.
 * The schema is created through onCreate or onUpgrade, while every read and write goes through the
 * AndroidSQLite singleton rather than the static db field. Writes either insert a fresh pair or
 * patch only the non-null fields of the rows that match a chat id or a user id. Reads resolve one
 * id from the other, return a row as JSON, count rows, or build a display name through UserMaster.
 * Any exception is reported through ErrorReportProvider, and the method then returns a default
 * value instead of throwing.
 */
package com.lanrodor.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.util.HashMap;

import org.json.JSONObject;

public class ChatMaster {

	/**
	 * Set by dbVersion1 to whichever database was last passed to onCreate or onUpgrade.
	 */
	private static SQLiteDatabase db = null;
	public static String TABLE = "chat_master";

	public static String LAST_ACTIVITY_TIME = "last_activity_time";

	/**
	 * Uniqueness covers the (chatId, userId) pair, not chatId alone, so one chat id can sit in
	 * several rows with different user ids. An insert that repeats an existing pair is ignored
	 * rather than raising a constraint error.
	 */
	private static final String CREATE_CHAT_MASTER_QUERY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE
			+ " (id INTEGER primary key AUTOINCREMENT, chatId INTEGER, userId INTEGER,"
			+ "entryTime DATETIME,isHistoryFetched INTEGER,errorCode INTEGER,block_time DATETIME,"
			+ LAST_ACTIVITY_TIME
			+ " DATETIME,unique (chatId, userId) ON CONFLICT IGNORE)";

	public static void onCreate(SQLiteDatabase database) {
		dbVersion1(database);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Old versions 1 through 4 fall through to the same create call; any other old version
		// leaves the table untouched. Because the statement uses IF NOT EXISTS, an existing table
		// keeps its rows and its current columns.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
		case 4:
			dbVersion1(db);
		}
	}

	private static void dbVersion1(SQLiteDatabase database) {
		db = database;
		db.execSQL(CREATE_CHAT_MASTER_QUERY);
	}

	public static void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
	}

	/**
	 * Returns the row id from AndroidSQLite.insert, or -1 if the insert throws. If the
	 * SQLException branch runs, the fallback update does not change that -1.
	 */
	public static long insertChatEntry(int chatId, int userId) {
		long rowId = -1;
		HashMap<String, Object> values = new HashMap<String, Object>();
		try {
			values.put("chatId", chatId);
			values.put("userId", userId);
			values.put("isHistoryFetched", 0);
			values.put("errorCode", 0);
			// block_time starts at 0, while entryTime and last_activity_time share one
			// currentTimeMillis reading taken just before the insert.
			values.put("block_time", 0);
			long currentTime = System.currentTimeMillis();
			values.put("entryTime", currentTime);
			values.put(LAST_ACTIVITY_TIME, currentTime);

			rowId = AndroidSQLite.getInstatnce().insert(TABLE, values);
		} catch (SQLException se) {
			// Insert failed; update the existing entry for this chat instead
			updateChatEntryByChatId(chatId, userId, null, null, null, null);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
					Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} 

		return rowId;
	}

	/**
	 * Patches every row whose chatId matches, and writes only the arguments that are non-null. A
	 * null chatId skips the query and returns -1. If every optional argument is null, the map
	 * passed to update is empty.
	 */
	public static long updateChatEntryByChatId(Integer chatId, Integer userId,
			Boolean isHistoryFetched, Integer errorCode, Long blockTime,
			Long lastActivityTime) {
		long updatedRows = -1;
		HashMap<String, Object> values = new HashMap<String, Object>();
		try {
			if (null != chatId) {
				if (null != userId) {
					values.put("userId", userId);
				}
				if (null != isHistoryFetched) {
					// Stored as 1 or 0, which is the same encoding that insertChatEntry writes and
					// that getChatDetails reads back as an int.
					values.put("isHistoryFetched", isHistoryFetched ? 1 : 0);
				}
				if (null != errorCode) {
					values.put("errorCode", errorCode);
				}
				if (null != blockTime) {
					values.put("block_time", blockTime);
				}
				if (null != lastActivityTime) {
					values.put(LAST_ACTIVITY_TIME, lastActivityTime);
				}

				updatedRows = AndroidSQLite.getInstatnce().update(TABLE, values,
						"chatId = ?",
						new String[] { String.valueOf(chatId) });
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
					Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} 

		return updatedRows;
	}

	/**
	 * Mirror of updateChatEntryByChatId, keyed on userId instead. A non-null chatId here rewrites
	 * the chatId column of each matching row.
	 */
	public static long updateChatEntryByUserId(Integer chatId, Integer userId,
			Boolean isHistoryFetched, Integer errorCode, Long blockTime,
			Long lastActivityTime) {
		long updatedRows = -1;
		HashMap<String, Object> values = new HashMap<String, Object>();
		try {
			if (null != userId) {
				if (null != chatId) {
					values.put("chatId", chatId);
				}
				if (null != isHistoryFetched) {
					values.put("isHistoryFetched", isHistoryFetched ? 1 : 0);
				}
				if (null != errorCode) {
					values.put("errorCode", errorCode);
				}
				if (null != blockTime) {
					values.put("block_time", blockTime);
				}
				if (null != lastActivityTime) {
					values.put(LAST_ACTIVITY_TIME, lastActivityTime);
				}

				updatedRows = AndroidSQLite.getInstatnce().update(TABLE, values,
						"userId = ?",
						new String[] { String.valueOf(userId) });
			}
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
					Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} 

		return updatedRows;
	}

	/**
	 * Removes every row for the chat, whatever its user id. Returns -1 if the delete throws.
	 */
	public static long deleteChatEntry(int chatId) {
		long deletedRows = -1;
		try {
			deletedRows = AndroidSQLite.getInstatnce().delete(TABLE,
					"chatId = ?",
					new String[] { String.valueOf(chatId) });
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
					Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} 

		return deletedRows;
	}

	/**
	 * Returns 0 when no row has this user id or the query fails.
	 */
	public static int getChatId(int userId) {
		int chatId = 0;
		Cursor c = AndroidSQLite.getInstatnce().query(TABLE,
				new String[] { "chatId" },
				"userId = ?",
				new String[] { String.valueOf(userId) }, null, null, null);

		if (null != c) {
			try {
				if (c.moveToFirst()) {
					// The last matching row wins
					while (!c.isAfterLast()) {
						chatId = c.getInt(c
								.getColumnIndex("chatId"));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
						Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}

		return chatId;
	}

	/**
	 * Returns 0 when no row has the chat id. With several user ids under one chat, the value from
	 * the last row the cursor visits is returned.
	 */
	public static int getUserId(int chatId) {
		int userId = 0;
		Cursor c = AndroidSQLite.getInstatnce().query(TABLE,
				new String[] { "userId" },
				"chatId = ?",
				new String[] { String.valueOf(chatId) }, null, null, null);

		if (null != c) {
			try {
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						userId = c.getInt(c
								.getColumnIndex("userId"));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
						Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}

		return userId;
	}

	/**
	 * Returns 0 if the row is missing; otherwise the millisecond timestamp that insertChatEntry
	 * stored.
	 */
	public static long getEntryTime(int chatId) {
		long entryTime = 0;
		Cursor c = AndroidSQLite.getInstatnce().query(TABLE,
				new String[] { "entryTime" }, "chatId = ?",
				new String[] { String.valueOf(chatId) },
				null, null, null);

		if (null != c) {
			try {
				if (c.moveToFirst()) {
					while (!c.isAfterLast()) {
						entryTime = c.getLong(c.getColumnIndex("entryTime"));
						c.moveToNext();
					}
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
						Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}

		return entryTime;
	}

	/**
	 * Returns null when no row matches. With several rows for the chat, only the first row the
	 * cursor returns is read. entryTime is not included. The JSON key lastActivityTime differs
	 * from the column name, while block_time keeps the column name.
	 */
	public static JSONObject getChatDetailsByChatId(int chatId) {
		JSONObject json = null;
		Cursor c = AndroidSQLite.getInstatnce().query(TABLE, null,
				"chatId = ?",
				new String[] { String.valueOf(chatId) }, null, null, null);

		if (null != c) {
			try {
				if (c.moveToFirst()) {
					json = new JSONObject();
					int userId = c.getInt(c
							.getColumnIndex("userId"));
					int isHistoryFetched = c.getInt(c
							.getColumnIndex("isHistoryFetched"));
					int errorCode = c.getInt(c.getColumnIndex("errorCode"));
					long blockTime = c.getLong(c.getColumnIndex("block_time"));
					long lastActivityTime = c.getLong(c
							.getColumnIndex(LAST_ACTIVITY_TIME));
					json.put("chatId", chatId);
					json.put("userId", userId);
					json.put("isHistoryFetched", isHistoryFetched);
					json.put("errorCode", errorCode);
					json.put("block_time", blockTime);
					json.put("lastActivityTime",
							lastActivityTime);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
						Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}

		return json;
	}

	/**
	 * Same shape as getChatDetailsByChatId, but matches on userId and echoes the argument as
	 * userId.
	 */
	public static JSONObject getChatDetailsByUserId(int userId) {
		JSONObject json = null;
		Cursor c = AndroidSQLite.getInstatnce().query(TABLE, null,
				"userId = ?",
				new String[] { String.valueOf(userId) }, null, null, null);

		if (null != c) {
			try {
				if (c.moveToFirst()) {
					json = new JSONObject();
					int chatId = c.getInt(c
							.getColumnIndex("chatId"));
					int isHistoryFetched = c.getInt(c
							.getColumnIndex("isHistoryFetched"));
					int errorCode = c.getInt(c.getColumnIndex("errorCode"));
					long blockTime = c.getLong(c.getColumnIndex("block_time"));
					long lastActivityTime = c.getLong(c
							.getColumnIndex(LAST_ACTIVITY_TIME));
					json.put("chatId", chatId);
					json.put("userId", userId);
					json.put("isHistoryFetched", isHistoryFetched);
					json.put("errorCode", errorCode);
					json.put("block_time", blockTime);
					json.put("lastActivityTime",
							lastActivityTime);
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
						Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}

		return json;
	}

	public static int getChatIdsCount() {
		Cursor c = null;
		int count = 0;
		try {
			// COUNT(1) counts rows, so a chat id stored under two user ids is counted twice. Any
			// failure leaves count at 0.
			String sqlQuery = "SELECT COUNT(1) FROM " + TABLE;
			c = AndroidSQLite.getInstatnce().rawQuery(sqlQuery, null);
			c.moveToFirst();
			count = c.getInt(0);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(com.pelvovik.teno.utilities.
					Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return count;
	}
	
	/**
	 * Returns an empty string when UserMaster finds no profile. When no row matches the chat,
	 * getUserId yields 0, so the lookup is made for "0".
	 */
	public static String getUserNameByChatId(int chatId){
		int userId = getUserId(chatId);
		String name = "";
		
		JSONObject profile = UserMaster.getUserInfo(String.valueOf(userId));
		
		if(null != profile){
			String firstName = profile.optString("firstName").trim();
			String lastName = profile.optString("lastName").trim();
			// Each part is trimmed and the joined string is trimmed again, so a missing part
			// leaves no stray space. For example, "Ana" with an empty last name gives "Ana " and
			// then "Ana", and optString gives "" for an absent key.
			name = (firstName + " " + lastName).trim();
		}
		
		return name;
	}
}
