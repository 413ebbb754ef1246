/*
 * Opens the app's single SQLite file "TENO_DB.db" at schema version 36 and builds, upgrades and
 * serves its tables. SQLiteOpenHelper calls onCreate on a new file, which builds every table
 * through reCreateDatabaseTables and resets sync markers held in user preferences; it calls
 * onUpgrade with the stored version, which runs a fall-through switch of per-table helpers and the
 * dbVersionN chain. Callers take the shared instance from getInstatnce and use getDatabase or the
 * query, insert, update and delete wrappers. getDatabase opens the writable connection lazily and
 * caches it in mDatabase, which deleteTable, getTableList and deleteAllTables read directly.
 * deleteDatabase and deleteAndRecreateDatabase remove the file and clear the static instance.
 */
package com.lanrodor.commons.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChatMaster;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.database.dao.PaymentTransactionDAO;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO;
import com.lanrodor.commons.database.dao.TenoTipsDAO;
import com.lanrodor.commons.database.dao.TinyAppDetails;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TableData;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.databaseUtils.DiaryAttachmentMapMaster;
import com.lanrodor.diary.databaseUtils.DiaryMaster;
import com.lanrodor.tools.dev.AndroidDatabaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class AndroidSQLiteOld extends SQLiteOpenHelper {

	/**
	 * Synchronized so that two threads cannot build two helpers. The static field is already set
	 * when the class loads, so the null branch only runs after deleteDatabase or
	 * deleteAndRecreateDatabase has cleared it.
	 */
	public static synchronized AndroidSQLiteOld getInstatnce() {
		if (androidSqLite == null) {
			androidSqLite = new AndroidSQLiteOld();
		}
		return androidSqLite;
	}

	/**
	 * Built when the class loads, so TenoContext must already hold the application context by
	 * then.
	 */
	private static AndroidSQLiteOld androidSqLite = new AndroidSQLiteOld();
	
	/**
	 * Cached connection that getDatabase fills. It stays null until then and is set back to null
	 * when the file is deleted.
	 */
	private SQLiteDatabase mDatabase;
	private final AtomicInteger mOpenCounter = new AtomicInteger();

	private static final String DATABASE_NAME = "TENO_DB.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion, so
	 * the switch there needs a path for the previous value.
	 */
	private static final int DB_VERSION = 36;

	/**
	 * Builds a separate helper on the same file and version from the given context, outside the
	 * shared instance.
	 */
	public AndroidSQLiteOld(AndroidDatabaseManager context){
		super(context, DATABASE_NAME, null, DB_VERSION);
	}
	
	private AndroidSQLiteOld() {
		super(TenoContext.getInstance(), DATABASE_NAME, null, DB_VERSION);
	}

	/**
	 * The name is joined straight into the SQL, and mDatabase is used directly, so getDatabase
	 * must have run first or this throws a NullPointerException.
	 */
	public void deleteTable(String tableName) {
		mDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	/**
	 * Reopens when the cached connection was closed. Because the method is synchronized,
	 * concurrent callers get the same connection.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet, such as on first open or
	 * after deleteDatabase.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		reCreateDatabaseTables(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each case falls through so that all later upgrade steps are applied too
		switch(oldVersion) {
			// Versions 1 to 17 run the dbVersion23 chain, create the attachment, diary map, payment
			// and subscription tables, and then break.
			case 1 :
			case 2 :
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
				dbVersion23(db);
				AttachmentMaster.getInstance().onCreate(db);
				DiaryAttachmentMapMaster.getInstance().onCreate(db);
				PaymentTransactionDAO.onCreate(db);
				PrimeSubscriptionDAO.onCreate(db);
				break;
			// From 18 on there is no break until case 35. Example: oldVersion 30 runs the
			// TinyAppDetails rebuild, the payment and subscription updates, the home version
			// reset, the groups rebuild, the diary rebuild and the group chat upgrade, in that
			// order.
			case 18:
			case 19:
				MessageMaster.onUpgrade(db, oldVersion, newVersion);
			case 20:
				UserMaster.onUpgrade(db, oldVersion, newVersion);
			case 21:
			case 22:
				TinyAppDetails.drop(db);
				TinyAppDetails.onCreate(db);
				// Fetches school pins only if a user is logged in.
				getTinyAppDataOnUpgrade();
			case 23:
				DiaryMaster.getInstance().onCreate(db);
			case 24:
				MessageMaster.onUpgrade(db,oldVersion,newVersion);
				UserMaster.onUpgrade(db, oldVersion, newVersion);
				TenoTipsDAO.tenoTipsDAO.createDatabaseTable(db);
				UserMaster.onUpgrade(db, oldVersion, newVersion);
			case 25:
				UserManager.getInstance().setLongValue("lastGrpSyncTime", -1L);
				GroupMaster.dbVersion28Upgrade(db);
			case 26:
				MessageMaster.onUpgrade(db,oldVersion,newVersion);
			case 27:
			case 28:
				UserManager.getInstance().setLongValue("lastGrpSyncTime", -1L);
				GroupMaster.dbVersion28Upgrade(db);
				GroupChatDAO.groupChatDAO.createDatabaseTable(db);
			case 29:
				DiaryMaster.getInstance().onCreate(db);
				ConfigSettings.getInstance().setLastDiarySyncTime(-1L);
				AttachmentMaster.getInstance().onCreate(db);
				DiaryAttachmentMapMaster.getInstance().onCreate(db);
				ChildMaster.onUpgrade(db, oldVersion, newVersion);
			case 30:
			case 31:
				TinyAppDetails.drop(db);
				TinyAppDetails.onCreate(db);
			case 32:
				PaymentTransactionDAO.onUpdate(db, oldVersion, newVersion);
				PrimeSubscriptionDAO.onUpdate(db,oldVersion, newVersion);
				ConfigSettings.getInstance().setHomeVersion(-1);
			case 33:
				// Dropping and recreating empties the groups table. The stored group sync time is
				// then set to -1 so the rows are not treated as current.
				GroupMaster.drop(db);
				GroupMaster.onCreate(db);
				UserManager.getInstance().setLongValue("lastGrpSyncTime", -1L);
			case 34:
				DiaryMaster.getInstance().drop(db);
				DiaryMaster.getInstance().onCreate(db);
				ConfigSettings.getInstance().setLastDiarySyncTime(-1L);
			case 35:
				GroupChatDAO.groupChatDAO.onUpgrade(db, oldVersion, newVersion);
				// Without this break, control would fall into default and run the whole
				// dbVersion23 chain again.
				break;
			default:
				dbVersion23(db);
				break;
		}
	}


	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base class throws on a downgrade, so opening a file written at a higher version
		// fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

	private void dbVersion8(SQLiteDatabase db) {

		dbVersion7(db);

	}

	private void dbVersion10(SQLiteDatabase db){
		dbVersion8(db);
	}

	private void dbVersion11(SQLiteDatabase db){
		dbVersion10(db);
		ChatMaster.drop(db);
		ChatMaster.onCreate(db);
	}

	private void dbVersion16(SQLiteDatabase db) {
		UserGroup.drop(db);
		dbVersion11(db);
	}

	private void dbVersion17(SQLiteDatabase db){
		UserGroup.drop(db);
		dbVersion11(db);
	}

	private void dbVersion18(SQLiteDatabase db){
		dbVersion17(db);
	}

	private void dbVersion22(SQLiteDatabase db){
		dbVersion18(db);
		TinyAppDetails.onCreate(db);
		getTinyAppDataOnUpgrade();
	}

	/**
	 * Runs the whole chain down to dbVersion3 and then unwinds. dbVersion3 resets the sync
	 * preferences and rebuilds groups, messages, attachments and users. dbVersion6 adds UserGroup
	 * and ChildMaster and clears the cloud registration flag. dbVersion11 rebuilds chat,
	 * dbVersion22 creates TinyAppDetails and fetches pins, and this method adds diary, tips and
	 * group chat.
	 */
	private void dbVersion23(SQLiteDatabase db){
		dbVersion22(db);
		DiaryMaster.getInstance().onCreate(db);
		TenoTipsDAO.tenoTipsDAO.createDatabaseTable(db);
		GroupChatDAO.groupChatDAO.createDatabaseTable(db);
	}

	private void dbVersion7(SQLiteDatabase db) {

		dbVersion6(db);

	}

	/**
	 * UserMaster is dropped here and recreated inside dbVersion3, so its rows are lost on this
	 * path.
	 */
	private void dbVersion6(SQLiteDatabase db) {

		UserMaster.drop(db);
		dbVersion4(db);
		UserGroup.onCreate(db);
		ChildMaster.onCreate(db);
		CloudMessagingHelper.setRegisteredOnServer(false);

	}

    private void dbVersion4(SQLiteDatabase db) {

    	dbVersion3(db);

    }

    /**
     * Any exception is caught and sent as an error report and is not rethrown. A failure partway
     * leaves the later tables in this block uncreated while the upgrade carries on.
     */
    private void dbVersion3(SQLiteDatabase db) {

        try {
            UserManager.getInstance().setLongValue("lastSyncTime", 0L);
            UserManager.getInstance().setLongValue("lastGrpSyncTime", 0L);
            UserManager.getInstance().setBooleanValue("isFirstSyncCompleted", false);
            UserManager.getInstance().setLongValue("lastFBSyncTime", 0L);
            db.execSQL("DROP TABLE IF EXISTS groups");
            // The same groups schema appears in dbVersion1 and reCreateDatabaseTables, so a column
            // change must be made in all three.
            db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER primary key AUTOINCREMENT, group_id INTEGER, name TEXT, member_count INTEGER, is_subscribed INTEGER, is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, can_view_message INTEGER, created_time DATETIME, latest_msg_time INTEGER, subscription_time DATETIME, entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, group_type_id INTEGER, list_priority INTEGER,show_notification INTEGER, is_subscriber_synced INTEGER,  nodeId TEXT, xmppType INTEGER, unique (group_id))");
            db.execSQL("DROP TABLE IF EXISTS messages");
            MessageMaster.onCreateMessages(db);
            db.execSQL("DROP TABLE IF EXISTS attachments");
            MessageMaster.onCreateAttachments(db);
            // The support table is only dropped here; nothing in this block recreates it.
            db.execSQL("DROP TABLE IF EXISTS support");
            UserMaster.onCreate(db);
        } catch(Exception ex){
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }

	/**
	 * Uses CREATE IF NOT EXISTS and drops nothing, so existing groups rows survive. Errors are
	 * reported the same way as in dbVersion3.
	 */
	public void dbVersion1(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER primary key AUTOINCREMENT, group_id INTEGER, name TEXT, member_count INTEGER, is_subscribed INTEGER, is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, can_view_message INTEGER, created_time DATETIME, latest_msg_time INTEGER, subscription_time DATETIME, entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, group_type_id INTEGER, list_priority INTEGER,show_notification INTEGER, is_subscriber_synced INTEGER,  nodeId TEXT, xmppType INTEGER, unique (group_id))");
			MessageMaster.onCreateMessages(db);
			MessageMaster.onCreateAttachments(db);
		} catch(Exception ex){
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
		}
	}

	/**
	 * Uses getReadableDatabase instead of the cached connection. On an exception it reports the
	 * error and returns null, so callers must check for null and close the cursor they get.
	 */
	public Cursor query(String tableName, String[] result_columns, String whereClause,
						String[] whereArgs, String groupBy, String having, String sortOrder) {
		SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase.query(tableName, result_columns,
					whereClause, whereArgs, groupBy, having, sortOrder);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return localCursor;
	}

	/**
	 * Same error handling as query: returns null after reporting any exception.
	 */
	public Cursor rawQuery(String query, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(query, selectionArgs);
		} catch(Exception e){
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		return cursor;
	}

	/**
	 * Unlike the query wrappers, this lets an SQLException from a constraint failure reach the
	 * caller instead of returning -1.
	 */
	public long insert(String tableName, Map<String, Object> domain) {
		return getDatabase().insertOrThrow(tableName, null, fill(domain));
	}

	/**
	 * Only String, Long, Integer, Boolean, Double and byte[] values are copied; any other value,
	 * including null, is skipped. Example: {"name":"A","age":null} fills only name, so age keeps
	 * its default on insert or its old value on update.
	 */
	private ContentValues fill(Map<String, Object> domain) {
		ContentValues cValues = new ContentValues();
		for (Map.Entry<String, Object> entry : domain.entrySet()) {

			Object value = entry.getValue();

			if (value instanceof String) {
				cValues.put(entry.getKey(), (String) value);
			} else if (value instanceof Long) {
				cValues.put(entry.getKey(), (Long) value);
			} else if (value instanceof Integer) {
				cValues.put(entry.getKey(), (Integer) value);
			} else if (value instanceof Boolean) {
				cValues.put(entry.getKey(), (Boolean) value);
			} else if (value instanceof Double) {
				cValues.put(entry.getKey(), (Double) value);
			} else if (value instanceof byte[]) {
				cValues.put(entry.getKey(), (byte[]) value);
			}
		}
		return cValues;

	}

	public int update(String tableName, Map<String, Object> domain, String whereClause, String[] whereArgs) {
		ContentValues cValues = fill(domain);
		return getDatabase().update(tableName, cValues, whereClause, whereArgs);
	}

	/**
	 * Builds a two-column equality filter. Example: "group_id" and "msg_id" give "group_id=? AND
	 * msg_id=?", so values needs exactly two entries in that order.
	 */
	public int update(String tableName, Map<String, Object> domain, String columnOne, String coulumnTwo, String[] values) {

		ContentValues cValues = fill(domain);
		StringBuilder sb = new StringBuilder();

		sb.append(columnOne);
		sb.append("=? AND ");
		sb.append(coulumnTwo);
		sb.append("=?");

		return getDatabase().update(tableName, cValues, sb.toString(), values);
	}

	/**
	 * A null whereClause deletes every row of the table.
	 */
	public int delete(String tableName, String whereClause, String[] whereArgs) {
		return getDatabase().delete(tableName, whereClause, whereArgs);
	}


	/**
	 * Reads mDatabase directly, so getDatabase must have run first. SQLite's own tables, such as
	 * android_metadata, appear in the result too.
	 */
	public ArrayList<String> getTableList() {

		Cursor c = mDatabase.rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table'", null);
		ArrayList<String> arrTblNames = new ArrayList<String>();
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				arrTblNames.add(c.getString(0));
				c.moveToNext();
			}
		}

		return arrTblNames;
	}

	/**
	 * Clearing the static field makes the next getInstatnce build a new helper, whose first open
	 * runs onCreate on the empty file.
	 */
	public void deleteDatabase() {
		TenoContext.getInstance().deleteDatabase(DATABASE_NAME);
		androidSqLite = null;
		mDatabase = null;
	}

	/**
	 * Returns two slots. Slot 0 holds the result cursor only when it has rows, otherwise null.
	 * Slot 1 holds a one-column "mesage" cursor with "Success" or the exception text. Example: a
	 * query that matches nothing gives [null, "Success"].
	 */
	public ArrayList<Cursor> getData(String Query) {
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		String[] columns = new String[] { "mesage" };
		ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
		MatrixCursor Cursor2 = new MatrixCursor(columns);
		alc.add(null);
		alc.add(null);

		try {
			String maxQuery = Query;
			Cursor c = sqlDB.rawQuery(maxQuery, null);
			// add value to cursor2
			Cursor2.addRow(new Object[] { "Success" });

			alc.set(1, Cursor2);
			if (c != null && c.getCount() > 0) {

				alc.set(0, c);
				// Positions the cursor on the first row so the caller can read it without moving
				// it.
				c.moveToFirst();

				return alc;
			}
			return alc;
		} catch (SQLException sqlEx) {
			Log.d("printing exception", sqlEx.getMessage());
			// add value to cursor2
			Cursor2.addRow(new Object[] { "" + sqlEx.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		} catch (Exception ex) {

			Log.d("printing exception", ex.getMessage());

			// add value to cursor2
			Cursor2.addRow(new Object[] { "" + ex.getMessage() });
			alc.set(1, Cursor2);
			return alc;
		}

	}

	/**
	 * Empties every table named by a TableData constant except the one passed; the tables
	 * themselves are kept. Example: with constants A, B and C and B passed, A and C are emptied.
	 * Passing null empties all of them.
	 */
	public void truncateAllTableData(TableData tableData) {

		TableData[] dataEnums = TableData.values();

		for(int i=0;i<dataEnums.length;i++){
			TableData td = dataEnums[i];

			if (td == tableData)
				continue;
			delete(td.value, null, null);
		}
	}

	/**
	 * The new helper is only constructed here; SQLiteOpenHelper opens the file, and so runs
	 * onCreate, on the next getDatabase or query.
	 */
	public void deleteAndRecreateDatabase() {
		TenoContext.getInstance().deleteDatabase(DATABASE_NAME);
		androidSqLite = null;
		mDatabase = null;
		getInstatnce();
	}

	/**
	 * Names are collected before any DROP so the loop does not read sqlite_master while it
	 * changes. Like getTableList, this needs mDatabase opened first.
	 */
	public void deleteAllTables(){
		Cursor c = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);

		List<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}

		for (String table : tables) {
			String dropQuery = "DROP TABLE IF EXISTS " + table;
			mDatabase.execSQL(dropQuery);
		}
	}

	/**
	 * Users, groups, messages, attachments, user groups and chat are dropped before being created.
	 * The other helpers are only asked to create their tables. The preference resets at the end
	 * set the sync times to 0 and the first-sync flag to false, and clear both cloud messaging
	 * flags.
	 */
	void reCreateDatabaseTables(SQLiteDatabase db) {
		UserGroup.drop(db);
		UserGroup.onCreate(db);
		UserMaster.drop(db);
		UserMaster.onCreate(db);

		db.execSQL("DROP TABLE IF EXISTS groups");
		db.execSQL("CREATE TABLE IF NOT EXISTS groups(id INTEGER primary key AUTOINCREMENT, group_id INTEGER, name TEXT, member_count INTEGER, is_subscribed INTEGER, is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, can_view_message INTEGER, created_time DATETIME, latest_msg_time INTEGER, subscription_time DATETIME, entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, group_type_id INTEGER, list_priority INTEGER,show_notification INTEGER, is_subscriber_synced INTEGER,  nodeId TEXT, xmppType INTEGER, unique (group_id))");
		db.execSQL("DROP TABLE IF EXISTS messages");
		MessageMaster.onCreateMessages(db);
		db.execSQL("DROP TABLE IF EXISTS attachments");
		MessageMaster.onCreateAttachments(db);
		db.execSQL("DROP TABLE IF EXISTS support");
		ChildMaster.onCreate(db);
		ChatMaster.drop(db);
		ChatMaster.onCreate(db);
		TinyAppDetails.onCreate(db);
		DiaryMaster.getInstance().onCreate(db);
		TenoTipsDAO.tenoTipsDAO.createDatabaseTable(db);
		GroupChatDAO.groupChatDAO.createDatabaseTable(db);
		AttachmentMaster.getInstance().onCreate(db);
		DiaryAttachmentMapMaster.getInstance().onCreate(db);

		UserManager.getInstance().setLongValue("lastSyncTime", 0L);
		UserManager.getInstance().setLongValue("lastGrpSyncTime", 0L);
		UserManager.getInstance().setBooleanValue("isFirstSyncCompleted", false);
		UserManager.getInstance().setLongValue("lastFBSyncTime", 0L);
		CloudMessagingHelper.setRegisteredOnServer(false);
		CloudMessagingHelper.setIsTokenSavedToNewSystem(false);

		PaymentTransactionDAO.onCreate(db);
		PrimeSubscriptionDAO.onCreate(db);
	}

	/**
	 * Shared by upgrade case 21/22 and dbVersion22; it does nothing when no user is logged in.
	 */
	public void getTinyAppDataOnUpgrade() {
		if(UserManager.getInstance().isLoggin()) {
			SyncHelper.getSchoolPins();
		}
	}

	private void dbVersion2(SQLiteDatabase db) {}
}
