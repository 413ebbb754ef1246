/*
 * Manages the diary table through the shared AndroidSQLite helper, inheriting its DDL and
 * DiaryObject conversions from DiarySchema. One lazily created instance offers table drop,
 * creation and a column-adding upgrade step. It writes whole diary rows and reads back the
 * non-deleted rows modified within a time range.
 */
package com.lanrodor.diary.databaseUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.diary.entities.data.DiaryObject;

import java.util.ArrayList;

public class DiaryMaster implements DiarySchema {
    private static DiaryMaster diaryMaster;

    public static DiaryMaster getInstance() {
        if(diaryMaster != null)
            return diaryMaster;

        synchronized (DiaryMaster.class) {
            if(diaryMaster == null) {
                diaryMaster = new DiaryMaster();
            }
            return diaryMaster;
        }
    }

    private DiaryMaster() {
        super();
    }

    public void drop(final SQLiteDatabase sqLiteDatabase) {
        try {
            final String dropQuery = "DROP TABLE IF EXISTS " + TABLE_DIARY;
            sqLiteDatabase.execSQL(dropQuery);
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_DIARY);
            sqLiteDatabase.execSQL(CREATE_DIARY_TABLE);
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    public void upgradeToV35(final SQLiteDatabase sqLiteDatabase) {
        try {
            // After onCreate the table already has contentJson, so this ALTER fails with a
            // duplicate-column error that is only logged. It adds the column only to a table
            // created without it.
            final String addContentJsonColumn = "ALTER TABLE " + TABLE_DIARY + " ADD COLUMN contentJson TEXT";
            sqLiteDatabase.execSQL(addContentJsonColumn);
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    public long addNewDiaryEvent(final DiaryObject diaryObject){
        // This method and updateDiaryEvent send the same full row to replace, so they behave the
        // same. The uuid primary key identifies the row.
        return AndroidSQLite.getInstatnce().replace(TABLE_DIARY, null, setContentValue(diaryObject));
    }

    public long updateDiaryEvent(final DiaryObject diaryObject){
        return AndroidSQLite.getInstatnce().replace(TABLE_DIARY, null, setContentValue(diaryObject));
    }

    public ArrayList<DiaryObject> getAllDiaryEvents(final long startDate,final long endDate) {
        final ArrayList<DiaryObject> diaryList = new ArrayList<>();
        // BETWEEN includes both bounds, so startDate 100 and endDate 200 match modifiedDate 100
        // and 200. The isDeleted != 1 test also drops rows where isDeleted is NULL, though
        // setContentValue always writes 0 or 1.
        final String selectAll = "SELECT * from " + TABLE_DIARY + " WHERE " + COLUMN_MODIFIED_DATE + " between '"+ startDate + "' AND '" +endDate+"'"+" AND "+COLUMN_IS_DELETED+" != 1";
        Cursor cursor = null;
        try {
            cursor = AndroidSQLite.getInstatnce().rawQuery(selectAll, null);
            if (cursor.moveToFirst()) {
                do {
                    DiaryObject diaryObject = cursorToEntity(cursor);
                    diaryList.add(diaryObject);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return diaryList;
    }

}
