/*
 * Defines the mediaStore attachment table, meaning its column names and CREATE statement. It also
 * provides default methods that convert between table rows and the AttachmentData and
 * AttachmentObject entities; AttachmentMaster inherits these by implementing the interface.
 */
package com.lanrodor.diary.databaseUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.diary.entities.data.AttachmentObject;

public interface AttachmentSchema {

    String ID = "id";
    String NAME = "name";
    String FILE_PATH = "filePath";
    String MIME_TYPE = "mimeType";
    String S3_KEY = "s3Key";
    String FILE_SIZE = "fileSize";
    String THUMBNAIL = "thumbnail";
    String THUMBNAIL_URL = "thumbnailUrl";

    String TABLE_ATTACHMENTS = "mediaStore";

    /**
     * id is assigned by AUTOINCREMENT. UNIQUE (s3Key) ON CONFLICT IGNORE turns a plain insert of
     * an existing s3Key into a silent no-op that keeps the first row.
     */
    String CREATE_ATTACHMENTS_TABLE = "CREATE TABLE " + TABLE_ATTACHMENTS + " ( " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + NAME + " TEXT" + ", " + FILE_PATH + " TEXT" + ", " + MIME_TYPE + " TEXT" + ", " + S3_KEY + " TEXT" + ", " + FILE_SIZE + " LONG" + ", " + THUMBNAIL + " BLOB DEFAULT NULL" + ", " + THUMBNAIL_URL + " TEXT" + ", " + " UNIQUE (" + S3_KEY + ") ON CONFLICT IGNORE" + " )";

    /**
     * Columns are looked up by name, so a result set missing any of the seven throws
     * IllegalArgumentException. id is not copied, and a null cursor yields an empty
     * AttachmentData.
     */
    default AttachmentData cursorToEntity(final Cursor cursor) {
        final AttachmentData attachment = new AttachmentData();
        if (cursor != null) {
            attachment.name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
            attachment.filePath =  cursor.getString(cursor.getColumnIndexOrThrow(FILE_PATH));
            attachment.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MIME_TYPE));
            attachment.s3Key = cursor.getString(cursor.getColumnIndexOrThrow(S3_KEY));
            attachment.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(FILE_SIZE));
            attachment.thumbnail = cursor.getBlob(cursor.getColumnIndexOrThrow(THUMBNAIL));
            attachment.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow(THUMBNAIL_URL));
        }
        return attachment;
    }

    /**
     * id is left out so the database assigns it. Every other column is written, including a null
     * thumbnail.
     */
    default ContentValues setContentValues(final AttachmentData attachment){
        final ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, attachment.name);
        contentValues.put(FILE_PATH, attachment.filePath);
        contentValues.put(MIME_TYPE,attachment.mimeType);
        contentValues.put(S3_KEY, attachment.s3Key);
        contentValues.put(FILE_SIZE, attachment.fileSize);
        contentValues.put(THUMBNAIL, attachment.thumbnail);
        contentValues.put(THUMBNAIL_URL, attachment.thumbnailUrl);
        return contentValues;
    }

    /**
     * Maps fileType to mimeType, size to fileSize and blurThumbnailUrl to thumbnailUrl. filePath
     * and thumbnail are not set.
     */
    default ContentValues setContentValuesUsingAttachmentObject(final AttachmentObject attachment){
        final ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, attachment.name);
        contentValues.put(MIME_TYPE,attachment.fileType);
        contentValues.put(S3_KEY, attachment.s3Key);
        contentValues.put(FILE_SIZE, attachment.size);
        contentValues.put(THUMBNAIL_URL, attachment.blurThumbnailUrl);
        return contentValues;
    }    

}
