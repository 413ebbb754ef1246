/*
 * Wraps the open helper of the application database in a lazily created, process-wide singleton.
 * It offers SQLite-style query, insert, update, delete, transaction and schema helpers on top of
 * that helper. Every insert path except replace first passes values through
 * insertDefaultValuesIfNotAlready, which picks a per-table entity to fill missing defaults. Error
 * handling differs by method: the seven-argument query and rawQuery report the error and return
 * null, insert returns -1 on SQLException, and the other methods let exceptions reach the caller.
 */
package com.lanrodor.commons.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TableData;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.entities.AttachmentEntity;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.entities.UserEntity;
import com.lanrodor.tenoprime.entity.PrimeTxEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class AndroidSQLite {

    /**
     * Cached instance; cleared and rebuilt only by deleteAndRecreateDatabase.
     */
    private static AndroidSQLite instance;
    private final SupportSQLiteOpenHelper supportSQLiteOpenHelper;

    private AndroidSQLite(SupportSQLiteOpenHelper supportSQLiteOpenHelper) {
        this.supportSQLiteOpenHelper = supportSQLiteOpenHelper;
    }

    /**
     * Synchronized so concurrent first calls build only one database; later calls return the
     * cached object.
     */
    public static synchronized AndroidSQLite getInstatnce() {
        if (instance == null) {
            instance = new AndroidSQLite(TenoAppDatabase.buildDatabase(TenoContext.getInstance()).getOpenHelper());
        }
        return instance;
    }

    /**
     * Null groupBy, having or sortOrder leaves that clause out. On any exception the error is
     * reported and null is returned, so the caller has to check the cursor before reading it.
     */
    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
                        String groupBy,
                        String having, String sortOrder) {
        SupportSQLiteDatabase readableDatabase = supportSQLiteOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query(SupportSQLiteQueryBuilder.builder(table)
                    .columns(projection)
                    .selection(selection, selectionArgs)
                    .groupBy(groupBy)
                    .having(having)
                    .orderBy(sortOrder)
                    .create());
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return cursor;
    }

    /**
     * Runs SQL text whose ? placeholders are bound from selectionArgs; as in the query above, a
     * failure is reported and yields null.
     */
    public Cursor rawQuery(String query, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            SupportSQLiteDatabase readableDatabase = supportSQLiteOpenHelper.getReadableDatabase();
            cursor = readableDatabase.query(query, selectionArgs);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return cursor;
    }

    /**
     * Per-table defaults are filled before inserting. A SQLException gives -1 instead of
     * propagating.
     */
    public long insert(String table, ContentValues contentValue) {
        try {
            SupportSQLiteDatabase writableDatabase = supportSQLiteOpenHelper.getWritableDatabase();
            contentValue = insertDefaultValuesIfNotAlready(table, contentValue);
            // Defaults are filled inside the try, so a SQLException raised while filling them also
            // yields -1; other exception types still propagate.
            return writableDatabase.insert(table, SQLiteDatabase.CONFLICT_NONE, contentValue);
        } catch (android.database.SQLException ignore) {
            return -1;
        }
    }

    /**
     * Unlike insert, a SQLException propagates; the result is the new row id.
     */
    public long insertOrThrow(String table, ContentValues contentValue) {
        contentValue = insertDefaultValuesIfNotAlready(table, contentValue);
        return supportSQLiteOpenHelper.getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_NONE, contentValue);
    }

    /**
     * Only String, Long, Integer, Boolean, Double and byte[] values are copied; null values and
     * any other type, such as Float, are left out of the row.
     */
    private ContentValues fill(Map<String, Object> collumns) {
        ContentValues contentValue;
        contentValue = new ContentValues();
        for (Map.Entry<String, Object> entry : collumns.entrySet()) {
            Object o = entry.getValue();
            if (o instanceof String) {
                contentValue.put(entry.getKey(), (String) entry.getValue());
            } else if (o instanceof Long) {
                contentValue.put(entry.getKey(), (Long) entry.getValue());
            } else if (o instanceof Integer) {
                contentValue.put(entry.getKey(), (Integer) entry.getValue());
            } else if (o instanceof Boolean) {
                contentValue.put(entry.getKey(), (Boolean) entry.getValue());
            } else if (o instanceof Double) {
                contentValue.put(entry.getKey(), (Double) entry.getValue());
            } else if (o instanceof byte[]) {
                contentValue.put(entry.getKey(), (byte[]) entry.getValue());
            }

        }
        return contentValue;
    }

    /**
     * With CONFLICT_IGNORE, a row that would break a constraint is skipped instead of
     * failing the statement.
     */
    public int update(String table, Map<String, Object> ContentValue, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; a null whereClause applies the values to every row.
        ContentValues contentValue = fill(ContentValue);
        return supportSQLiteOpenHelper.getWritableDatabase().update(table, SQLiteDatabase.CONFLICT_IGNORE, contentValue, whereClause,
                whereArgs);
    }

    public int update(String table, ContentValues contentValue, String whereClause, String[] whereArgs) {
        return supportSQLiteOpenHelper.getWritableDatabase().update(table, SQLiteDatabase.CONFLICT_IGNORE, contentValue, whereClause,
                whereArgs);
    }

    /**
     * Matches rows where both columns equal bound values, so whereArgs needs two entries, first
     * for columnName and then for columnName2; for example ("id", "type", {"7", "A"}) gives id=?
     * AND type=? with 7 and A.
     */
    public int update(String table, Map<String, Object> contentValue, String columnName, String columnName2,
                      String[] whereArgs) {
        ContentValues cv = fill(contentValue);
        String columnNameAndSecondColumnName = columnName + "=?" + " AND " + columnName2 + "=?";
        return supportSQLiteOpenHelper.getWritableDatabase().update(table, SQLiteDatabase.CONFLICT_IGNORE, cv,
                columnNameAndSecondColumnName, whereArgs);
    }

    /**
     * A null whereClause deletes every row of the table.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return supportSQLiteOpenHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * The list includes internal tables whose names start with sqlite_, unlike deleteAllTables,
     * which skips them.
     */
    public ArrayList<String> getTableList() {
        SupportSQLiteDatabase db = supportSQLiteOpenHelper.getReadableDatabase();
        Cursor c = db.query("SELECT name FROM sqlite_master WHERE type='table'", null);
        ArrayList<String> tableNameList = new ArrayList<>();
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                tableNameList.add(c.getString(0));
                c.moveToNext();
            }
        }
        return tableNameList;
    }

    /**
     * Returns two slots: slot 0 holds the result cursor, moved to its first row, or null when the
     * query yields no rows; slot 1 holds a one-column cursor with Success or the exception
     * message. Errors from running the query come back in slot 1 instead of being thrown.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SupportSQLiteDatabase sqlDB = supportSQLiteOpenHelper.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);


        try {
            String maxQuery = Query;
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.query(maxQuery, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            if (c != null && c.getCount() > 0) {

                alc.set(0, c);
                c.moveToFirst();

                return alc;
            }
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }

    //Function that deletes table data.
    public void truncateAllTableData(TableData tableName) {
        // Every TableData table except the one passed is emptied with a null where clause; passing
        // null empties them all, and the table definitions stay in place.
        for (TableData tableData : TableData.values()) {
            if (tableData != tableName) {
                delete(tableData.value, null, null);
            }
        }
    }

    /**
     * The file is deleted and TenoAppDatabase.destroyInstance runs before the singleton is cleared
     * and rebuilt, so the next access opens a fresh file. This object and any reference obtained
     * earlier still hold the old helper.
     */
    public void deleteAndRecreateDatabase() {
        TenoContext.getInstance().deleteDatabase("TENO_DB.db");
        TenoAppDatabase.destroyInstance();
        AndroidSQLite.instance = null;
        getInstatnce();
    }

    public void deleteAllTables() {
        // Names are collected in full before any drop, so the cursor is not read while the schema
        // changes.
        Cursor c = supportSQLiteOpenHelper.getReadableDatabase().query("SELECT name FROM sqlite_master WHERE type='table'", null);

        List<String> tables = new ArrayList<>();

        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }

        String dropQuery;
        for (String tableName : tables) {
            // SQLite reserves names starting with sqlite_ for its own tables, so those are
            // skipped.
            if (tableName.startsWith("sqlite_")) {
                continue;
            }
            dropQuery = "DROP TABLE IF EXISTS " + tableName;
            supportSQLiteOpenHelper.getReadableDatabase().execSQL(dropQuery);
        }

    }

    public void getTinyAppDataOnUpgrade() {
        // School pins are fetched only for a signed-in user; otherwise the method does nothing.
        if (UserManager.getInstance().isLoggin()) {
            SyncHelper.getSchoolPins();
        }
    }

    public void execSQL(String sql) {
        supportSQLiteOpenHelper.getWritableDatabase().execSQL(sql);
    }

    /**
     * Unlike the seven-argument query, this one has no catch, so failures reach the caller; limit
     * is the LIMIT clause text, for example "10".
     */
    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        SupportSQLiteDatabase readableDatabase = supportSQLiteOpenHelper.getReadableDatabase();
        SupportSQLiteQueryBuilder builder = SupportSQLiteQueryBuilder.builder(table);
        if (distinct) {
            builder.distinct();
        }
        return readableDatabase.query(builder
                .columns(columns)
                .selection(selection, selectionArgs)
                .groupBy(groupBy)
                .having(having)
                .orderBy(orderBy)
                .limit(limit)
                .create());
    }

    public void execSQL(String query, String[] bindArgs) {
        supportSQLiteOpenHelper.getWritableDatabase().execSQL(query, bindArgs);
    }

    public void close() {
        supportSQLiteOpenHelper.close();
    }

    /**
     * With CONFLICT_REPLACE, an existing row with the same key is deleted and the new
     * one inserted. No table defaults are filled here, and the Object argument is not read.
     */
    public long replace(String table, Object object, ContentValues contentValues) {
        return supportSQLiteOpenHelper.getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_REPLACE, contentValues);
    }

    /**
     * Pair with endTransaction in a finally block; the work is committed only if
     * setTransactionSuccessful is called in between, otherwise it is rolled back.
     */
    public void beginTransaction() {
        supportSQLiteOpenHelper.getWritableDatabase().beginTransaction();
    }

    public void endTransaction() {
        supportSQLiteOpenHelper.getWritableDatabase().endTransaction();
    }

    /**
     * Same as the two-argument insertOrThrow; the object parameter is not read.
     */
    public long insertOrThrow(String table, Object object, ContentValues contentValue) {
        contentValue = insertDefaultValuesIfNotAlready(table, contentValue);
        return supportSQLiteOpenHelper.getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_NONE, contentValue);
    }

    /**
     * Map values are converted by fill first, so values of unsupported types are dropped before
     * defaults are added.
     */
    public long insertOrThrow(String table, Map<String, Object> columns) {
        ContentValues contentValue = fill(columns);
        contentValue = insertDefaultValuesIfNotAlready(table, contentValue);
        return supportSQLiteOpenHelper.getWritableDatabase().insert(table, SQLiteDatabase.CONFLICT_NONE, contentValue);
    }

    /**
     * Same as the two-argument insert, including the -1 result on SQLException; the object
     * parameter is not read.
     */
    public long insert(String table, Object object, ContentValues contentValue) {
        try {
            SupportSQLiteDatabase writableDatabase = supportSQLiteOpenHelper.getWritableDatabase();
            contentValue = insertDefaultValuesIfNotAlready(table, contentValue);
            return writableDatabase.insert(table, SQLiteDatabase.CONFLICT_NONE, contentValue);
        } catch (android.database.SQLException ignore) {
            return -1;
        }
    }

    /**
     * Marks the open transaction for commit; the commit itself happens at endTransaction.
     */
    public void setTransactionSuccessful() {
        supportSQLiteOpenHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * The table name has to match a case exactly: messages uses MessageEntity, while Messages is
     * returned unchanged. Any unlisted table keeps its values as given, and a null name throws a
     * NullPointerException from the string switch.
     */
    public ContentValues insertDefaultValuesIfNotAlready(String table, ContentValues contentValue) {
        switch (table) {
            case "user_master":
                contentValue = UserEntity.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "messages":
                contentValue = MessageEntity.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "attachments":
                contentValue = AttachmentEntity.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "diary":
                contentValue = DiaryObject.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "GroupChat":
                contentValue = GroupChatEntity.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "paymentTxMaster":
                contentValue = PrimeTxEntity.insertDefaultValuesIfNotAlready(contentValue);
                break;
            case "mediaStore":
                contentValue = AttachmentData.insertDefaultValuesIfNotAlready(contentValue);
                break;
        }
        return contentValue;
    }

}
