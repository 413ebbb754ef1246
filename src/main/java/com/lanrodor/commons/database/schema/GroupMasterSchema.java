/*
 * Defines the groups table and maps a row of it to a GroupEntity. The creation statement spells
 * out its column names as literals, and these must match the constants that cursorToEntity looks
 * up. cursorToEntity reads only a subset of the columns and does not touch is_subscribed,
 * is_visible or list_priority, among others. It reads from the cursor's current row without moving
 * the cursor.
 */
package com.lanrodor.commons.database.schema;

import android.database.Cursor;

import com.lanrodor.entities.GroupEntity;

import java.util.Date;

public interface GroupMasterSchema {

    int CHAT_ROOM_ID = -10;

    String TABLE_NAME = "groups";

    String _ID = "id";

    String GROUP_ID = "group_id";

    String GROUP_NAME = "name";

    String MEMBER_COUNT = "member_count";

    String IS_SUBSCRIBED = "is_subscribed";

    String IS_VISIBLE = "is_visible";

    String CAN_SUBSCRIBE = "can_subscribe";

    String CAN_UNSUBSCRIBE = "can_unsubscribe";

    String CAN_VIEW_MESSAGE = "can_view_message";

    String CAN_POST_MESSAGE = "can_post_message";

    String LATEST_MSG_TIME = "latest_msg_time";

    String CREATED_TIME = "created_time";

    String SUBSCRIPTION_TIME = "subscription_time";

    String ENTRY_TIME = "entry_time";

    String SUBSCRIBER_SYNC_TIME = "subscriber_sync_time";

    String IS_PIN_PROTECTED = "is_pin_protected";

    String GROUP_PIN = "group_pin";

    String CREATED_BY = "created_by";

    String AUTHORIZED_SENDERS = "authorizedSenders";

    String LATEST_MESSAGE_ID = "latest_message_id";

    String READ_MESSAGE_IDS = "read_message_ids";

    String ALLOW_REPLY = "allow_reply";

    String GROUP_TYPE_ID = "group_type_id";

    String LIST_PRIORITY = "list_priority";

    String SHOW_NOTIFICATION = "show_notification";

    String IS_SUBSCRIBER_SYNCED = "is_subscriber_synced";

    String NODE_ID = "nodeId";

    String XMPP_TYPE = "xmppType";

    String P2P_SUFFIX = "_P2P";

    /**
     * unique (group_id) has no conflict clause, so inserting a group_id that already exists fails
     * under SQLite's default abort rule unless the caller picks another conflict algorithm; IF NOT
     * EXISTS lets the statement run repeatedly without error.
     */
    String GROUPS_TABLE_QUERY =
            "CREATE TABLE IF NOT EXISTS groups(id INTEGER primary key AUTOINCREMENT, group_id INTEGER, name TEXT, member_count INTEGER, " +
                    "is_subscribed INTEGER, is_visible INTEGER, can_subscribe INTEGER, can_unsubscribe INTEGER, can_view_message INTEGER, " +
                    "created_time DATETIME, latest_msg_time INTEGER, subscription_time DATETIME, entry_time DATETIME, subscriber_sync_time DATETIME, " +
                    "is_pin_protected INTEGER, group_pin TEXT, created_by INTEGER, authorizedSenders TEXT, can_post_message INTEGER, latest_message_id INTEGER," +
                    " read_message_ids TEXT, allow_reply INTEGER, group_type_id INTEGER, list_priority INTEGER," +
                    "show_notification INTEGER, is_subscriber_synced INTEGER,  nodeId TEXT, xmppType INTEGER, unique (group_id))";

    /**
     * Uses getColumnIndex, which returns -1 for a column absent from the cursor's projection
     * rather than throwing; the cursor must already be positioned on a row.
     */
    static GroupEntity cursorToEntity(Cursor cursor) {
        GroupEntity mGroup = new GroupEntity();
        mGroup.id = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema._ID));

        // group_id is an INTEGER column read as a string, so a stored 15 arrives as "15".
        mGroup.groupId = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.GROUP_ID));

        mGroup.groupName = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.GROUP_NAME));

        mGroup.member_count = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.MEMBER_COUNT));

        // A created_time of zero or below becomes a null Date; for example, 1000 gives a Date one
        // second after the epoch, while 0 gives null.
        long created_timestamp = cursor.getLong(cursor.getColumnIndex(GroupMasterSchema.CREATED_TIME));
        mGroup.created_time = (created_timestamp > 0) ? new Date(created_timestamp) : null;

        // latest_msg_time stays a raw long instead of being converted to a Date the way
        // created_time is.
        mGroup.latest_msg_time = cursor.getLong(cursor.getColumnIndex(GroupMasterSchema.LATEST_MSG_TIME));

        mGroup.is_pin_protected = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.IS_PIN_PROTECTED));

        mGroup.group_pin = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.GROUP_PIN));

        mGroup.created_by = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.CREATED_BY));

        mGroup.authorizedSenders = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.AUTHORIZED_SENDERS));

        mGroup.can_post_message = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.CAN_POST_MESSAGE));

        mGroup.group_type_id = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.GROUP_TYPE_ID));

        mGroup.show_notification = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.SHOW_NOTIFICATION));

        mGroup.nodeId = cursor.getString(cursor.getColumnIndex(GroupMasterSchema.NODE_ID));

        mGroup.xmppType = cursor.getInt(cursor.getColumnIndex(GroupMasterSchema.XMPP_TYPE));

        return mGroup;
    }
}
