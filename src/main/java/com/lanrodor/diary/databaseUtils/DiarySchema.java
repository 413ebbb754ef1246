/*
 * Defines the diary table's column names and CREATE statement, plus the default conversions
 * between its rows and DiaryObject, which DiaryMaster inherits. Booleans are stored as 0 or 1, and
 * the contentJson map is stored as JSON text via JSONParser. cursorToEntity and setContentValue
 * must stay mirror images of each other and of the column list.
 */
package com.lanrodor.diary.databaseUtils;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.Map;

public interface DiarySchema {
    String TABLE_DIARY = "diary";

    /**
     * A plain INT column, not a key; rows are identified by the uuid primary key below.
     */
    String COLUMN_ID = "id";
    String COLUMN_UUID = "uuid";
    String COLUMN_TITLE = "title";
    String COLUMN_DESCRIPTION = "description";
    String COLUMN_MESSAGE_DETAILS = "messageDetails";
    String COLUMN_TYPE = "type";
    String COLUMN_CONTENT_TYPE = "contentType";
    String COLUMN_SENDER_ID = "senderId";
    String COLUMN_IS_DELETED = "isDeleted";
    String COLUMN_GROUP_RECEIVER_IDS = "groupReceiverIds";
    String COLUMN_STATUS = "status";
    /**
     * -1 is the column default when an insert omits eventStatus. setContentValue always supplies a
     * value, so rows written through it never rely on the default.
     */
    String COLUMN_EVENT_STATUS = "eventStatus";
    String COLUMN_CREATED_DATE = "createdDate";
    String COLUMN_SCHEDULED_DATE = "scheduledDate";
    String COLUMN_DUE_DATE = "dueDate";
    String COLUMN_MODIFIED_DATE = "modifiedDate";
    /**
     * Also present in CREATE_DIARY_TABLE, so fresh tables have it; DiaryMaster.upgradeToV35 adds
     * it to tables created without it.
     */
    String COLUMN_CONTENT_JSON = "contentJson";
    String CREATE_DIARY_TABLE = "CREATE TABLE " + TABLE_DIARY + " ( "
    + COLUMN_ID + " INT " + ", "
    + COLUMN_UUID + " TEXT PRIMARY KEY" + ", "
    + COLUMN_TITLE + " TEXT" + ", "
    + COLUMN_DESCRIPTION + " TEXT" + ", "
    + COLUMN_MESSAGE_DETAILS + " TEXT" + ", "
    + COLUMN_TYPE + " INT" + ", "
    + COLUMN_CONTENT_TYPE + " INT" + ", "
    + COLUMN_SENDER_ID + " INT" + ", "
    + COLUMN_IS_DELETED + " INT" + ", "
    + COLUMN_GROUP_RECEIVER_IDS + " TEXT" + ", "
    + COLUMN_STATUS + " TEXT" + ", "
    + COLUMN_EVENT_STATUS + " INT DEFAULT -1" + ", "
    + COLUMN_CREATED_DATE + " LONG" + ", "
    + COLUMN_SCHEDULED_DATE + " LONG" + ", "
    + COLUMN_DUE_DATE + " LONG" + ", "
    + COLUMN_MODIFIED_DATE + " LONG" + ", "
    + COLUMN_CONTENT_JSON + " TEXT"
    + " )";

    /**
     * Every column is looked up by name, so a result set lacking one throws
     * IllegalArgumentException. A null cursor yields a DiaryObject with default fields.
     */
    default DiaryObject cursorToEntity(final Cursor cursor) {
        final DiaryObject diaryObject = new DiaryObject();
        if (cursor != null) {
            diaryObject.id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
            diaryObject.uuid = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UUID));
            diaryObject.title = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));
            diaryObject.description = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION));
            diaryObject.messageDetails = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_DETAILS));
            diaryObject.type = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE));
            diaryObject.contentType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CONTENT_TYPE));
            diaryObject.senderId = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SENDER_ID));
            // Only the stored value 1 maps to true; any other integer, such as 0 or 2, maps to
            // false, matching the != 1 filter in DiaryMaster.
            diaryObject.isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_IS_DELETED)) == 1;
            diaryObject.groupReceiverIds = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_RECEIVER_IDS));
            diaryObject.status = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATUS));
            diaryObject.eventStatus = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EVENT_STATUS));
            diaryObject.createdDate = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATED_DATE));
            diaryObject.scheduledDate = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SCHEDULED_DATE));
            diaryObject.dueDate = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DUE_DATE));
            diaryObject.modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_MODIFIED_DATE));
            // The JSON text is parsed with a Gson TypeToken for Map<String, String>, and the
            // result is assigned through a raw Map cast.
            diaryObject.contentJson = (Map) JSONParser.getFromJSON(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT_JSON)), new TypeToken<Map<String, String>>(){}.getType());
        }
        return diaryObject;
    }

    /**
     * Writes all seventeen columns, including id and eventStatus, so no column default applies to
     * rows built here.
     */
    default ContentValues setContentValue(final DiaryObject diaryObject){
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, diaryObject.id);
        contentValues.put(COLUMN_UUID, diaryObject.uuid);
        contentValues.put(COLUMN_TITLE, diaryObject.title);
        contentValues.put(COLUMN_DESCRIPTION, diaryObject.description);
        contentValues.put(COLUMN_MESSAGE_DETAILS, diaryObject.messageDetails);
        contentValues.put(COLUMN_TYPE, diaryObject.type);
        contentValues.put(COLUMN_CONTENT_TYPE, diaryObject.contentType);
        contentValues.put(COLUMN_SENDER_ID, diaryObject.senderId);
        // true is stored as 1 and false as 0, the inverse of the == 1 test in cursorToEntity.
        contentValues.put(COLUMN_IS_DELETED, diaryObject.isDeleted ? 1 : 0);
        contentValues.put(COLUMN_GROUP_RECEIVER_IDS, diaryObject.groupReceiverIds);
        contentValues.put(COLUMN_STATUS, diaryObject.status);
        contentValues.put(COLUMN_EVENT_STATUS, diaryObject.eventStatus);
        contentValues.put(COLUMN_CREATED_DATE, diaryObject.createdDate);
        contentValues.put(COLUMN_SCHEDULED_DATE, diaryObject.scheduledDate);
        contentValues.put(COLUMN_DUE_DATE, diaryObject.dueDate);
        contentValues.put(COLUMN_MODIFIED_DATE, diaryObject.modifiedDate);
        // The map is serialized to JSON text, the form that cursorToEntity parses back into a
        // Map<String, String>.
        contentValues.put(COLUMN_CONTENT_JSON, JSONParser.getToJSON(diaryObject.contentJson));
        return contentValues;
    }

}
