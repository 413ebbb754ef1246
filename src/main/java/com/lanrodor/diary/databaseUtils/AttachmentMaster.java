/*
 * Stores and reads attachment rows in the mediaStore table through the shared AndroidSQLite
 * helper. It inherits the column names, table DDL and row converters from AttachmentSchema. One
 * lazily created instance serves all callers: onCreate builds the table, the add methods turn
 * entities into ContentValues, and the readers turn cursor rows back into AttachmentData. Lookups
 * and updates are keyed on s3Key. Read and update failures are logged to ErrorReportProvider
 * rather than thrown, so callers get an empty list, null or -1.
 */
package com.lanrodor.diary.databaseUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.diary.entities.data.AttachmentObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttachmentMaster implements AttachmentSchema {

    private static AttachmentMaster attachmentMaster;

    private AttachmentMaster() {
    }

    /**
     * The first check skips locking once the instance exists. The second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static AttachmentMaster getInstance() {
        if (AttachmentMaster.attachmentMaster != null)
            return AttachmentMaster.attachmentMaster;

        synchronized (AttachmentMaster.class) {
            if (AttachmentMaster.attachmentMaster == null) {
                AttachmentMaster.attachmentMaster = new AttachmentMaster();
            }
            return  AttachmentMaster.attachmentMaster;
        }
    }

    public void onCreate(SQLiteDatabase database) {
        try {
            // Dropping first makes onCreate a full reset, so any existing attachment rows are
            // discarded before the table is rebuilt.
            database.execSQL("DROP TABLE IF EXISTS "+TABLE_ATTACHMENTS);
            database.execSQL(CREATE_ATTACHMENTS_TABLE);
        } catch(Throwable t) {
            ErrorReportProvider.logError(t);
        }

    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    public ArrayList<AttachmentData> getAllAttachments() {
        final ArrayList<AttachmentData> attachmentList = new ArrayList<>();
        try {
            final String selectQuery = " SELECT * FROM "+TABLE_ATTACHMENTS;
            // Each row is converted by cursorToEntity. If the query or a conversion throws, the
            // error is logged and the rows collected so far are returned, so an empty list can
            // mean no rows or a failure.
            final Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(selectQuery,  null);
            try {
                if(cursor.moveToFirst()) {
                    do {
                        final AttachmentData attachment = cursorToEntity(cursor);
                        attachmentList.add(attachment);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }
        return attachmentList;
    }

    /**
     * The AttachmentObject converter sets no filePath or thumbnail, so both stay NULL in the new
     * row. Because of UNIQUE (s3Key) ON CONFLICT IGNORE, inserting a key that already exists
     * leaves the existing row unchanged.
     */
    public long addNewAttachmentusingAttachmentObject(AttachmentObject attachmentObject){
        long rowId;
        rowId=AndroidSQLite.getInstatnce().insert(TABLE_ATTACHMENTS,
                setContentValuesUsingAttachmentObject(attachmentObject));
        return rowId;
    }


    /**
     * Writes all seven data columns from an AttachmentData. Unlike the read and update methods,
     * this one lets exceptions reach the caller.
     */
    public long addNewAttachment(AttachmentData attachment) {
        long rowId;
        rowId=AndroidSQLite.getInstatnce().replace(TABLE_ATTACHMENTS, null,
                setContentValues(attachment));
        return rowId;
    }

    public AttachmentData getAttachment(String diaryUuid) {
        // The inner query finds the s3Key mapped to the diary uuid, and the outer query fetches
        // that attachment. SQLite uses only the first row of a scalar subquery, so only one of a
        // diary's keys is looked up.
        final String sql = "SELECT * FROM "+TABLE_ATTACHMENTS+" WHERE "+S3_KEY+" = ( SELECT "+S3_KEY+" FROM "+DiaryAttachmentMapSchema.TABLE_DIARY_ATTACHMENT_MAP+" WHERE "+DiaryAttachmentMapSchema.UUID+" = ? )";
        AttachmentData attachment = null;
        try {
            final Cursor cursor = AndroidSQLite.getInstatnce().rawQuery(sql,  new String[]{diaryUuid});
            try {
                if(cursor.moveToFirst()) {
                    do {
                        // s3Key is unique in this table, so at most one row matches. The result is
                        // null when there is no mapping, no matching attachment, or the query
                        // fails.
                        attachment = cursorToEntity(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e){
            ErrorReportProvider.logError(e);
        }
        return attachment;
    }

    public long updateLightThumbnail(final String mediaKey, final byte[] thumbnail) {
        long rowEffected = -1;
        try {
            final Map<String, Object> map = new HashMap<>();
            map.put(THUMBNAIL, thumbnail);
            // String.valueOf turns a null key into the text "null", so a null mediaKey matches
            // only rows whose s3Key is that literal text, never NULL rows.
            final String[] whereArgs = {String.valueOf(mediaKey)};
            final String whereClause = S3_KEY+" = ?";
            rowEffected = AndroidSQLite.getInstatnce().update(TABLE_ATTACHMENTS, map,
                    whereClause, whereArgs);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return rowEffected;
    }

    /**
     * The count is -1 when the update throws.
     */
    public int updateFileName(final String newName, final String s3Key) {
        int result = -1;
        try {
            final Map<String, Object> contentValue = new HashMap<>();
            contentValue.put(NAME, newName);
            final String[] whereArgs = {String.valueOf(s3Key)};
            final String where = S3_KEY+"= ?";
            result = AndroidSQLite.getInstatnce().update(TABLE_ATTACHMENTS, contentValue, where, whereArgs);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return result;
    }

    /**
     * The result is -1 only on an exception.
     */
    public int updateFilePath(final String path, final String s3Key) {
        int result = -1;
        try {
            final Map<String, Object> contentValues = new HashMap<>();
            contentValues.put(FILE_PATH, path);
            final String[] whereArgs = {String.valueOf(s3Key)};
            final String where = S3_KEY+"= ?";
            result = AndroidSQLite.getInstatnce().update(TABLE_ATTACHMENTS, contentValues, where, whereArgs);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return result;
    }
}
