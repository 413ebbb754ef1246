/*
 * Manages the app's SQLite file through SQLiteOpenHelper and offers thin wrappers for query,
 * insert, update and delete. One shared instance is built when the class loads. getDatabase caches
 * a writable handle, while query and rawQuery ask for a readable one on each call. Schema work
 * runs through chained dbVersionN methods: a fresh install and every upgrade both end in
 * dbVersion11, which walks down to dbVersion3. On the way, the groups, messages, attachments and
 * support tables are dropped by SQL, other tables go through their classes' drop and onCreate
 * methods, and sync state in UserManager is reset.
 */
package com.lanrodor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelvovik.teno.TenoContext;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.CloudMessagingHelper.CloudMessagingHelper;
import com.lanrodor.db.AndroidDatabaseManager;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidSQLite extends SQLiteOpenHelper{

	/**
	 * Built eagerly when the class loads, so the application context singleton must already exist
	 * by then.
	 */
	private static AndroidSQLite androidSqLite = new AndroidSQLite();

	/**
	 * Cached writable handle set by getDatabase; deleteTable and getTableList use it directly, so
	 * getDatabase must have run before them.
	 */
	private SQLiteDatabase mDatabase;
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	private static final String ATTACHMENTS_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS attachments(" +
			"id INTEGER primary key AUTOINCREMENT, fileId TEXT, messageId INTEGER, fileName TEXT, " +
			"contentType TEXT, progressInBytes INTEGER, size INTEGER, " +
			"displayFileName TEXT)";
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the version found on disk the next
	 * time the database opens.
	 */
	private static final int DB_VERSION = 17;
	
	private AndroidSQLite() {
		super(TenoContext.getInstance(), "TENO_DB.db", null, DB_VERSION);
	}

	/**
	 * Passes the given manager as the Context for a separate helper on the same file; this
	 * instance is not the shared one.
	 */
	public AndroidSQLite(AndroidDatabaseManager androidDatabaseManager) {
		super(androidDatabaseManager, "TENO_DB.db", null, DB_VERSION);
	}
	
	/**
	 * The null check only matters if the static field is cleared, since the field is set at class
	 * load.
	 */
	public static synchronized AndroidSQLite getInstatnce() {
		if(androidSqLite == null) {
			androidSqLite = new AndroidSQLite();
		}
		return androidSqLite;
	}

	public void deleteTable(String tableName){
		mDatabase.execSQL("DROP TABLE IF EXISTS "+ tableName);
	}
	
	/**
	 * Reopens only when no handle exists or the old one was closed, so repeated calls share one
	 * connection.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new install builds the schema through the same chain an upgrade uses, minus the
		// UserGroup drop done in dbVersion17.
		dbVersion11(db);  //For new installation
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every old version, listed or not, takes the same path, dbVersion17, which rebuilds the
		// chained tables instead of migrating step by step. From version 12, for example, the
		// groups and messages tables are dropped and recreated empty.
		switch(oldVersion){
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 10 :
			case 11 :
			case 12 :
			case 13 :
			case 14 :
			case 15 :
				dbVersion17(db);
				break;
			default:
				dbVersion17(db);
		}
 	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base SQLiteOpenHelper throws on a downgrade, so opening with a lower DB_VERSION than
		// the one on disk fails.
		super.onDowngrade(db, oldVersion, newVersion);
	}

	private void dbVersion7(SQLiteDatabase db) {
		dbVersion6(db);
	}

	/**
	 * UserMaster is dropped before the call below, which recreates it at the end of dbVersion3;
	 * the messaging registration flag is cleared once the tables are in place.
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
	 * Setting the sync times to 0 and the first-sync flag to false makes the app treat the emptied
	 * tables as never synced. An exception stops the rest of this method and is mailed as a
	 * report, but callers go on with their own steps.
	 */
	private void dbVersion3(SQLiteDatabase db) {

		try {
			UserManager.getInstance().setLongValue("lastSyncTime", 0L);
			UserManager.getInstance().setLongValue("lastGrpSyncTime", 0L);
			UserManager.getInstance().setBooleanValue("isFirstSyncCompleted", false);
			UserManager.getInstance().setLongValue("lastFBSyncTime", 0L);
			
			db.execSQL("DROP TABLE IF EXISTS groups");
			db.execSQL("CREATE TABLE IF NOT EXISTS groups(" +
					"id INTEGER primary key AUTOINCREMENT, " +
					"group_id INTEGER, name TEXT, member_count INTEGER, is_subscribed INTEGER, " +
					"is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, " +
					"can_view_message INTEGER, latest_msg_time INTEGER, subscription_time DATETIME, " +
					"entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, " +
					"group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, " +
					"latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, " +
					"group_type_id INTEGER, list_priority INTEGER," +
					"show_notification INTEGER, is_subscriber_synced INTEGER, unique (group_id) )");
			
			db.execSQL("DROP TABLE IF EXISTS messages");
			MessageMaster.onCreate(db);
			
			db.execSQL("DROP TABLE IF EXISTS attachments");
			db.execSQL("CREATE TABLE IF NOT EXISTS attachments(" +
					"id INTEGER primary key AUTOINCREMENT, fileId TEXT, messageId INTEGER, fileName TEXT, " +
					"contentType TEXT, progressInBytes INTEGER, size INTEGER, " +
					"displayFileName TEXT)");
			
			db.execSQL("DROP TABLE IF EXISTS support");
			UserMaster.onCreate(db);
		}catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

	private void dbVersion2(SQLiteDatabase db) {
		
	}

	/**
	 * Creates groups, messages and attachments only where they are missing, without dropping
	 * anything or resetting sync state; errors are reported, not thrown.
	 */
	public void dbVersion1(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS groups(" +
					"id INTEGER primary key AUTOINCREMENT, " +
					"group_id INTEGER, name TEXT, member_count INTEGER, is_subscribed INTEGER, " +
					"is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, " +
					"can_view_message INTEGER, latest_msg_time INTEGER, subscription_time DATETIME, " +
					"entry_time DATETIME, subscriber_sync_time DATETIME, is_pin_protected INTEGER, " +
					"group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, " +
					"latest_message_id INTEGER, read_message_ids TEXT, allow_reply INTEGER, " +
					"group_type_id INTEGER, list_priority INTEGER," +
					"show_notification INTEGER, is_subscriber_synced INTEGER, unique (group_id) )");
			MessageMaster.onCreate(db);
			db.execSQL(ATTACHMENTS_TABLE_QUERY);
			
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

	
	public Cursor query(String tableName,String[] columnsToReturn, String where,String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		
		// Returns null instead of throwing when the query fails, so callers must check for null
		// and close any cursor they get.
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			 c = db.query(tableName, columnsToReturn,
					where, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return c;
	}
	
	public Cursor rawQuery(String query,String []queryArgs ) {
		Cursor c = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db.rawQuery(query,queryArgs);
		} catch (Exception e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
		return c;
	}

	/**
	 * insertOrThrow throws SQLException on failure instead of returning -1; on success it returns
	 * the new row's id.
	 */
	public long insert(String table ,Map<String, Object> columns) {
		SQLiteDatabase db = getDatabase();
		ContentValues values = fill(columns);
		return db.insertOrThrow(table,null, values);
	}
	
	/**
	 * Copies only String, Long, Integer, Boolean and Double values. A null or any other type is
	 * skipped, so that column takes its default on insert or stays unchanged on update.
	 */
	private ContentValues fill(Map<String, Object> collumns) {
		ContentValues values = new ContentValues();
		 Object value = null;
		 Iterator<Map.Entry<String, Object>> iterator = collumns.entrySet().iterator();
		 while(iterator.hasNext()) {
			 Map.Entry<String, Object> entry = iterator.next();
			 value = entry.getValue();
			 if (value instanceof String) {
				 values.put(entry.getKey(), (String) value);
			 } else if (value instanceof Long) {
				 values.put(entry.getKey(), (Long) value);
			 } else if (value instanceof Integer) {
				 values.put(entry.getKey(), (Integer) value);
			 } else if (value instanceof Boolean) {
				 values.put(entry.getKey(), (Boolean) value);
			 } else if (value instanceof Double) {
				 values.put(entry.getKey(), (Double) value);
			 }
		 }
		 return values;
		
	}

	public int update(String table, Map<String, Object> columns,String selection,String[] selectionArg) {
		ContentValues values = fill(columns);
		return getDatabase().update(table, values, selection,selectionArg);
	}
	
	public int update(String table, Map<String, Object> columns, String selection, String selection2, String[] selectionArg) {
		
		ContentValues values = fill(columns);
		// Builds a two-column equality filter: selection group_id and selection2 messageId give
		// "group_id=? AND messageId=?", so selectionArg must hold two values in that order.
		String s = selection + "=? AND " + selection2 + "=?" ;
		return getDatabase().update(table, values, s,selectionArg);
	}
	
	public int delete(String table, String selection, String[] selectionArg) {
		SQLiteDatabase db = getDatabase();
		// A null selection removes every row of the table.
		return db.delete(table, selection, selectionArg);
	}

	public ArrayList<String> getTableList() {
		// The list also holds tables made by SQLite or Android themselves, such as sqlite_sequence
		// for AUTOINCREMENT ids.
		Cursor c = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		ArrayList<String> tableList = new ArrayList<String>();
		if (c.moveToFirst()) {
            while ( !c.isAfterLast() ) {
            	tableList.add(c.getString( 0 ));
               c.moveToNext();
            }
		}
		return tableList;
	}
	
	/**
	 * Returns two cursors. Index 0 holds the result positioned on its first row, or null when the
	 * query returns no rows or fails. Index 1 is a one-column matrix cursor whose single row is
	 * Success or the exception message.
	 */
	public ArrayList<Cursor> getData(String Query){

		SQLiteDatabase sqlDB = getWritableDatabase();

		String[] columns = new String[] { "mesage" };

		ArrayList<Cursor> alc = new ArrayList<Cursor> (2);

		MatrixCursor Cursor2 = new MatrixCursor(columns);

		alc.add(null);

		alc.add(null);

		/*
		 * execute the query.
		 */

		String maxQuery = Query ;

		try{

			Cursor c = sqlDB.rawQuery(maxQuery, null);

			/*
			 * add value to cursor2
			 */

			Cursor2.addRow(new Object[] {"Success"});

			alc.set(1,Cursor2);

			if(null != c && c.getCount() > 0){

				alc.set(0,c);
				c.moveToFirst();

				return alc ;
			}
			return alc;
		}
		catch(SQLException sqlEx){

			Log.d("printing exception", sqlEx.getMessage());

			/*
			 * if any exeption occurs then set the cursor[0] = null and
			 * cursor[1] = Error or exception message
			 */

			Cursor2.addRow(new Object[] {""+sqlEx.getMessage()});

			alc.set(1,Cursor2);

			return alc;
		}
		catch(Exception ex){

			Log.d("printing exception", ex.getMessage());

			/*
			 * if any exeption occurs then set the cursor[0] = null and
			 * cursor[1] = Error or exception message.
			 */

			Cursor2.addRow(new Object[] {""+ex.getMessage()});

			alc.set(1,Cursor2);

			return alc;
		}
	}
	
	/**
	 * Empties every TableData table except the one passed, and a null argument empties all of
	 * them; tables are emptied, not dropped.
	 */
	public void truncateAllTableData(TableData tableData) {
		TableData[] values = TableData.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == tableData) {
				continue;
			}
			delete(values[i].value, null, null);
		}
	}

	private void dbVersion8(SQLiteDatabase db) {
		dbVersion7(db);
	}

	private void dbVersion10(SQLiteDatabase db) {
		dbVersion8(db);
	}

	private void dbVersion11(SQLiteDatabase db) {
		dbVersion10(db);
		ChatMaster.drop(db);
		ChatMaster.onCreate(db);
	}

	private void dbVersion16(SQLiteDatabase db){
		UserGroup.drop(db);
		dbVersion11 (db) ;

	}

    /**
     * Drops the UserGroup table first, so the UserGroup.onCreate call inside dbVersion6 runs with
     * no existing table.
     */
    private void dbVersion17(SQLiteDatabase db){
		UserGroup.drop(db);
		dbVersion11 (db) ;

	}
}
