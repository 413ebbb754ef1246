/*
 * Defines the diary_attachment_map table and converts its rows to and from plain string maps keyed
 * by the column names uuid and s3Key.
 */
package com.lanrodor.diary.databaseUtils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

public interface DiaryAttachmentMapSchema {

    String UUID = "uuid";
    /**
     * getAttachment names this table's key column using AttachmentSchema.S3_KEY, which works
     * because both constants are the same text.
     */
    String S3_KEY = "s3Key";

    String TABLE_DIARY_ATTACHMENT_MAP = "diary_attachment_map";

    String CREATE_DIARY_ATTACHMENT_MAP = "CREATE TABLE " + TABLE_DIARY_ATTACHMENT_MAP + " ( " + UUID + " TEXT" + ", " + S3_KEY + " TEXT" + ", " + " UNIQUE (" + UUID + ","+S3_KEY+") ON CONFLICT IGNORE" + " )";

    default HashMap<String, String> cursorToEntity(final Cursor cursor) {
        final HashMap<String, String> attachment = new HashMap<>();
        if (cursor != null) {
            attachment.put(UUID, cursor.getString(cursor.getColumnIndexOrThrow(UUID)));
            attachment.put(S3_KEY, cursor.getString(cursor.getColumnIndexOrThrow(S3_KEY)));
        }
        return attachment;
    }

    /**
     * A key absent from the map is written as NULL.
     */
    default ContentValues setContentValues(final HashMap<String, String> attachment){
        final ContentValues contentValues = new ContentValues();
        contentValues.put(UUID, attachment.get(UUID));
        contentValues.put(S3_KEY, attachment.get(S3_KEY));
        return contentValues;
    }

}
