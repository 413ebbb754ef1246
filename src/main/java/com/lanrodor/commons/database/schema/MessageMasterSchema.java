/*
 * Describes the messages table and turns a MessageEntity into values keyed by column name.
 * entityToMap and setContentValue write the same twenty columns from the same entity fields, the
 * first into a HashMap<String, Object> and the second into ContentValues. Neither sets id, which
 * AUTOINCREMENT assigns. The two key lists must stay in step for both methods to produce the same
 * row.
 */
package com.lanrodor.commons.database.schema;

import android.content.ContentValues;

import com.lanrodor.entities.MessageEntity;

import java.util.HashMap;

public interface MessageMasterSchema {

    String MESSAGES_TABLE = "messages";

    /**
     * ID is the local AUTOINCREMENT key, separate from MESSAGES_ID (message_id), the TEXT
     * identifier that the unique constraints act on.
     */
    String ID = "id";

    String MESSAGES_ID = "message_id";

    String GROUP_ID = "group_id";

    String DESCRIPTION = "description";

    String HAS_ATTACHMENT = "hasAttachment";

    String STATUS = "status";

    String TYPE = "type";

    String CREATED_TIME = "created_time";

    /**
     * The IS_DELETED constant holds the column name message_receiver_id, so the isDeleted field is
     * stored in that column.
     */
    String IS_DELETED = "message_receiver_id";

    String CREATED_BY = "created_by";

    String MESSAGE_CONTENT_TYPE = "message_content_type";

    String  M_TYPE = "mtype";

    String STICKER_ID = "sticker_id";

    String TOKEN = "token";

    String RECEIVER_ID = "receiver_id";

    String XMPP_STATUS = "xmppStatus";

    String MESSAGE_UID = "messageUid";

    String CHAT_ID = "chat_id";

    String CHILD_ID = "child_id";

    String CONTENT_JSON = "content_json";

    String IS_DELETED_FOR_ALL = "is_deleted_for_all";

    String MSG_GRP_INDEX =
            "CREATE UNIQUE INDEX index_name on table_name (message_id,group_id)";

    String MSG_INDEX =
            "CREATE UNIQUE INDEX index_name on table_name (message_id)";

    /**
     * message_id and token are each unique, and the pair (message_id, group_id) carries ON
     * CONFLICT IGNORE. message_receiver_id, is_deleted_for_all and xmppStatus default to 0, and
     * messageUid defaults to NULL, when a caller leaves them out.
     */
    String MESSAGES_TABLE_QUERY =
            "CREATE TABLE IF NOT EXISTS messages(id INTEGER primary key AUTOINCREMENT, message_id TEXT unique, group_id INTEGER, "+
                    "message_receiver_id INTEGER DEFAULT 0, is_deleted_for_all INTEGER DEFAULT 0, description TEXT, created_by INTEGER, status TEXT, " +
                    "xmppStatus INTEGER DEFAULT 0, hasAttachment INTEGER, type TEXT, mtype TEXT, " +
                    "created_time DATETIME, token TEXT unique, messageUid TEXT default NULL, receiver_id INTEGER, " +
                    "chat_id INTEGER, child_id INTEGER, message_content_type TEXT, "+
                    "sticker_id INTEGER, content_json TEXT, unique (message_id, group_id) ON CONFLICT IGNORE)";

    /**
     * Static, so it needs no implementing instance. Each value goes into the map as an Object with
     * its entity field's Java type, boxed if it is a primitive.
     */
    static HashMap<String, Object> entityToMap(MessageEntity msgEntity) {
        HashMap<String, Object> valueMap = new HashMap<String, Object>();

        valueMap.put(MessageMasterSchema.MESSAGES_ID, msgEntity.messageId);
        // The keys are the column constants, so the map can be matched column by column against
        // the messages table.
        valueMap.put(MessageMasterSchema.CHAT_ID, msgEntity.chatId);
        valueMap.put(MessageMasterSchema.CHILD_ID, msgEntity.childId);
        valueMap.put(MessageMasterSchema.CONTENT_JSON, msgEntity.contentJson);
        valueMap.put(MessageMasterSchema.CREATED_TIME, msgEntity.created_time);
        valueMap.put(MessageMasterSchema.DESCRIPTION, msgEntity.description);
        valueMap.put(MessageMasterSchema.GROUP_ID, msgEntity.groupId);
        valueMap.put(MessageMasterSchema.HAS_ATTACHMENT, msgEntity.hasAttachment);
        valueMap.put(MessageMasterSchema.IS_DELETED, msgEntity.isDeleted);
        valueMap.put(MessageMasterSchema.IS_DELETED_FOR_ALL, msgEntity.isDeletedForAll);
        valueMap.put(MessageMasterSchema.CREATED_BY, msgEntity.createdBy);
        valueMap.put(MessageMasterSchema.MESSAGE_CONTENT_TYPE, msgEntity.message_content_type);
        valueMap.put(MessageMasterSchema.M_TYPE, msgEntity.mtype);
        valueMap.put(MessageMasterSchema.RECEIVER_ID, msgEntity.receiver_id);
        valueMap.put(MessageMasterSchema.STATUS, msgEntity.status);
        valueMap.put(MessageMasterSchema.XMPP_STATUS, msgEntity.xmppStatus);
        valueMap.put(MessageMasterSchema.STICKER_ID, msgEntity.stickerId);
        valueMap.put(MessageMasterSchema.TOKEN, msgEntity.token);
        valueMap.put(MessageMasterSchema.TYPE, msgEntity.type);
        valueMap.put(MessageMasterSchema.MESSAGE_UID, msgEntity.messageUid);

        return valueMap;
    }

    /**
     * A default method, so it needs an instance of an implementing class. Each put call resolves
     * to the ContentValues overload for the field's declared type, and a null object field is
     * stored as SQL NULL.
     */
    default ContentValues setContentValue(MessageEntity msgEntity) {
        final ContentValues values = new ContentValues();
        values.put(MessageMasterSchema.MESSAGES_ID, msgEntity.messageId);
        values.put(MessageMasterSchema.CHAT_ID, msgEntity.chatId);
        values.put(MessageMasterSchema.CHILD_ID, msgEntity.childId);
        values.put(MessageMasterSchema.CONTENT_JSON, msgEntity.contentJson);
        values.put(MessageMasterSchema.CREATED_TIME, msgEntity.created_time);
        values.put(MessageMasterSchema.DESCRIPTION, msgEntity.description);
        values.put(MessageMasterSchema.GROUP_ID, msgEntity.groupId);
        values.put(MessageMasterSchema.HAS_ATTACHMENT, msgEntity.hasAttachment);
        values.put(MessageMasterSchema.IS_DELETED, msgEntity.isDeleted);
        values.put(MessageMasterSchema.IS_DELETED_FOR_ALL, msgEntity.isDeletedForAll);
        values.put(MessageMasterSchema.CREATED_BY, msgEntity.createdBy);
        values.put(MessageMasterSchema.MESSAGE_CONTENT_TYPE, msgEntity.message_content_type);
        values.put(MessageMasterSchema.M_TYPE, msgEntity.mtype);
        values.put(MessageMasterSchema.RECEIVER_ID, msgEntity.receiver_id);
        values.put(MessageMasterSchema.STATUS, msgEntity.status);
        values.put(MessageMasterSchema.XMPP_STATUS, msgEntity.xmppStatus);
        values.put(MessageMasterSchema.STICKER_ID, msgEntity.stickerId);
        values.put(MessageMasterSchema.TOKEN, msgEntity.token);
        values.put(MessageMasterSchema.TYPE, msgEntity.type);
        values.put(MessageMasterSchema.MESSAGE_UID, msgEntity.messageUid);

        return values;
    }
}
