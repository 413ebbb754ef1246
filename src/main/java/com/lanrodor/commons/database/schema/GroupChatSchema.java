/*
 * Defines the GroupChat table and converts between its rows and GroupChatEntity in both
 * directions. cursorToEntity reads every column of the current cursor row into a new entity,
 * turning stored integers back into booleans and enum values. setContentValue flattens an entity
 * into ContentValues for an insert or update, turning booleans into 1 or 0 and enums into their
 * integer values. Both are default methods, so an implementing class supplies the instance, and
 * the column constants tie the creation statement to both converters.
 */
package com.lanrodor.commons.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.entities.GroupChatEntity;

public interface GroupChatSchema {

    String TABLE_GROUP_CHAT = "GroupChat";

    String COLUMN_ID = "id";

    String COLUMN_MESSAGE_ID = "messageId";

    String COLUMN_MESSAGE_UID = "messageUid";

    String COLUMN_GROUP_ID = "groupId";

    String COLUMN_IS_DELETED = "isDeleted";

    String COLUMN_IS_DELETED_FOR_ALL = "isDeletedForAll";

    String COLUMN_DESCRIPTION = "description";

    String COLUMN_CREATED_BY = "createdBy";

    String COLUMN_MESSAGE_TIMESTAMP = "messageTimestamp";

    String COLUMN_TENO_SERVER_TIMESTAMP = "tenoServerTimestamp";

    String COLUMN_TENO_STATUS = "tenoStatus";

    String COLUMN_XMPP_STATUS = "xmppStatus";

    String COLUMN_STATUS_ON_SERVER = "statusOnServer";

    String COLUMN_TOKEN = "token";

    String COLUMN_CONTENT_JSON = "contentJson";

    String COLUMN_MSG_CONTENT_TYPE = "messageType";

    String COLUMN_MSG_CONTENT_SUBTYPE = "messageContentSubtype";

    String COLUMN_ATTACHMENT_CONTENT_TYPE = "attachmentContentType";

    String COLUMN_PROGRESS = "progress";

    String COLUMN_SIZE = "size";

    String COLUMN_FILE_NAME = "fileName";

    String COLUMN_S3KEY = "s3Key";

    String COLUMN_THUMBNAIL_URL = "thumbnailUrl";

    String COLUMN_BLUR_THUMBNAIL = "blurThumbnail";

    /**
     * A plain CREATE TABLE without IF NOT EXISTS errors if the table already exists, so this must
     * run only when the table is first created. messageId and token are each unique, so a repeated
     * value in either fails under SQLite's default abort rule unless the caller picks another
     * conflict algorithm. statusOnServer defaults to MessageStatus.NONE's value, which fills the
     * column whenever setContentValue omits it.
     */
    String GROUP_CHAT_TABLE_QUERY = "CREATE TABLE "
            + TABLE_GROUP_CHAT
            + " ( "
            + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_MESSAGE_ID
            + " TEXT unique, "
            + COLUMN_MESSAGE_UID
            + " TEXT, "
            + COLUMN_GROUP_ID
            + " TEXT, "
            + COLUMN_IS_DELETED
            + " INT, "
            + COLUMN_IS_DELETED_FOR_ALL
            + " INT, "
            + COLUMN_DESCRIPTION
            + " TEXT, "
            + COLUMN_CREATED_BY
            + " TEXT, "
            + COLUMN_MESSAGE_TIMESTAMP
            + " INTEGER, "
            + COLUMN_TENO_STATUS
            + " INT, "
            + COLUMN_XMPP_STATUS
            + " INT, "
            + COLUMN_STATUS_ON_SERVER
            + " INT DEFAULT " + MessageStatus.NONE.value + ", "
            + COLUMN_TOKEN
            + " TEXT unique, "
            + COLUMN_CONTENT_JSON
            + " TEXT, "
            + COLUMN_MSG_CONTENT_TYPE
            + " TEXT, "
            + COLUMN_MSG_CONTENT_SUBTYPE
            + " TEXT, "
            + COLUMN_ATTACHMENT_CONTENT_TYPE
            + " TEXT, "
            + COLUMN_PROGRESS
            + " INT, "
            + COLUMN_SIZE
            + " INT, "
            + COLUMN_FILE_NAME
            + " TEXT, "
            + COLUMN_S3KEY
            + " TEXT, "
            + COLUMN_THUMBNAIL_URL
            + " TEXT,"
            + COLUMN_BLUR_THUMBNAIL
            + " BLOB DEFAULT NULL" + ")";

    /**
     * Returns an entity holding only its field defaults when the cursor is null. Otherwise the
     * cursor must already sit on a row, and a column missing from its projection makes
     * getColumnIndexOrThrow throw.
     */
    default GroupChatEntity cursorToEntity(Cursor cursor) {
        final GroupChatEntity entity = new GroupChatEntity();
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(COLUMN_ID);
            entity.id = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_ID);
            entity.messageId = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_UID);
            entity.messageUid = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID);
            entity.groupId = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_IS_DELETED);
            // Only a stored 1 reads as true; 0 or any other integer reads as false, which matches
            // the 1/0 that setContentValue writes.
            entity.isDeleted = cursor.getInt(columnIndex) == 1;

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_IS_DELETED_FOR_ALL);
            entity.isDeletedForAll = cursor.getInt(columnIndex) == 1;

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION);
            entity.description = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CREATED_BY);
            entity.createdBy = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_TIMESTAMP);
            entity.messageTimestamp = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_TENO_STATUS);
            // Each status column is rebuilt from its stored integer through
            // MessageStatus.getEnumByIntValue, the inverse of the getValue calls in
            // setContentValue.
            entity.tenoStatus = MessageStatus.getEnumByIntValue(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_XMPP_STATUS);
            entity.xmppStatus = MessageStatus.getEnumByIntValue(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_STATUS_ON_SERVER);
            entity.statusOnServer = MessageStatus.getEnumByIntValue(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_TOKEN);
            entity.token = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_CONTENT_JSON);
            entity.contentJson = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MSG_CONTENT_TYPE);
            // messageType comes from MessageContentType.getContentType and messageSubType from
            // MType.getEnumValue, and each is fed the integer that setContentValue wrote.
            entity.messageType = MessageContentType.getContentType(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_MSG_CONTENT_SUBTYPE);
            entity.messageSubType = MType.getEnumValue(cursor.getInt(columnIndex));

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_ATTACHMENT_CONTENT_TYPE);
            entity.mimeType = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_PROGRESS);
            // progressInBytes and sizeInBytes are read as longs from INT columns; SQLite INTEGER
            // storage holds up to 64 bits, so large byte counts come back intact.
            entity.progressInBytes = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_SIZE);
            entity.sizeInBytes = cursor.getLong(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_FILE_NAME);
            entity.fileName = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_S3KEY);
            entity.s3Key = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_THUMBNAIL_URL);
            entity.thumbnailURL = cursor.getString(columnIndex);

            columnIndex = cursor.getColumnIndexOrThrow(COLUMN_BLUR_THUMBNAIL);
            // The blurred thumbnail is read as raw bytes, and a NULL column, which is the table
            // default, comes back as null.
            entity.blurThumbnail = cursor.getBlob(columnIndex);
        }
        return entity;
    }

    /**
     * Builds values for every column except id, which SQLite assigns through AUTOINCREMENT.
     * tenoStatus, xmppStatus, messageType and messageSubType are dereferenced without a check, so
     * each must be non-null or a NullPointerException is thrown.
     */
    default ContentValues setContentValue(GroupChatEntity groupChatEntity) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_MESSAGE_ID, groupChatEntity.messageId);
        values.put(COLUMN_MESSAGE_UID, groupChatEntity.messageUid);
        values.put(COLUMN_GROUP_ID, groupChatEntity.groupId);
        // Booleans go in as 1 or 0, the form that cursorToEntity tests against 1.
        values.put(COLUMN_IS_DELETED, groupChatEntity.isDeleted ? 1 : 0);
        values.put(COLUMN_IS_DELETED_FOR_ALL, groupChatEntity.isDeletedForAll ? 1 : 0);
        values.put(COLUMN_DESCRIPTION, groupChatEntity.description);
        values.put(COLUMN_CREATED_BY, groupChatEntity.createdBy);
        values.put(COLUMN_MESSAGE_TIMESTAMP, groupChatEntity.messageTimestamp);
        values.put(COLUMN_TENO_STATUS, groupChatEntity.tenoStatus.getValue());
        values.put(COLUMN_XMPP_STATUS, groupChatEntity.xmppStatus.getValue());
        // When statusOnServer is null the key is left out. An insert then takes the column default
        // MessageStatus.NONE, and an update leaves the stored status unchanged.
        if (groupChatEntity.statusOnServer != null) {
            values.put(COLUMN_STATUS_ON_SERVER, groupChatEntity.statusOnServer.getValue());
        }

        values.put(COLUMN_TOKEN, groupChatEntity.token);
        values.put(COLUMN_CONTENT_JSON, groupChatEntity.contentJson);
        values.put(COLUMN_MSG_CONTENT_TYPE, groupChatEntity.messageType.getValue());
        values.put(COLUMN_MSG_CONTENT_SUBTYPE, groupChatEntity.messageSubType.getValue());
        values.put(COLUMN_ATTACHMENT_CONTENT_TYPE, groupChatEntity.mimeType);
        values.put(COLUMN_PROGRESS, groupChatEntity.progressInBytes);
        values.put(COLUMN_SIZE, groupChatEntity.sizeInBytes);
        values.put(COLUMN_FILE_NAME, groupChatEntity.fileName);
        values.put(COLUMN_S3KEY, groupChatEntity.s3Key);
        // No blurThumbnail entry is written, so an insert leaves that column NULL and an update
        // keeps whatever bytes are already stored.
        values.put(COLUMN_THUMBNAIL_URL, groupChatEntity.thumbnailURL);
        return values;
    }
}
