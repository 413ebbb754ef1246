/*
 * Holds the layout of the TenoTips table and the two conversions between its rows and
 * TenoTipsEntity objects, which subclasses reach through the protected members. One entity is
 * spread across flat columns: its own fields, the fields of its nested node and the fields of its
 * nested message. The message's extra-data map and attachment list are stored as JSON text through
 * JSONParser. setContentValue produces the values for a write and cursorToEntity rebuilds an
 * entity from a read, so a new column has to be added to the create statement and to both methods.
 */
package com.lanrodor.commons.database.schema;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.lanrodor.entities.Attachment;
import com.lanrodor.entities.TenoTipsEntity;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.List;
import java.util.Map;

public abstract class TenoTipsSchema {
    protected static final String COLUMN_ID = "Id";
    protected static final String COLUMN_TENOTIPID = "TenoTipId";
    protected static final String COLUMN_TENOTIPSESIONID = "TenoTipSesionId";
    protected static final String COLUMN_CREATEDATE = "CreateDate";
    protected static final String COLUMN_SENDERJID = "SenderJid";
    protected static final String COLUMN_NODEID = "NodeId";
    protected static final String COLUMN_GROUPID = "GroupId";
    protected static final String COLUMN_ISTHISREPLY = "IsThisReply";
    protected static final String COLUMN_MESSAGETYPE = "MsgType";
    protected static final String COLUMN_MIMETYPE = "MimeType";
    protected static final String COLUMN_SUBJECT = "Subject";
    protected static final String COLUMN_TEXT = "Text";
    public static final String COLUMN_AUDIENCE = "Audience";
    protected static final String COLUMN_MESSAGE_EXTRA_DATA = "MsgExtraData";
    protected static final String COLUMN_ATTACHMENTS = "Attachments";
    protected static final String COLUMN_MESSAGE_READ_STATUS = "MsgReadStatus";
    protected static final String COLUMN_MESSAGE_DELIVERY_STATUS = "MsgDeliveryStatus";
    public static final String TABLE_TENOTIPS = "TenoTips";


    /**
     * Has no IF NOT EXISTS, so it must run only when the table is first created; executing it
     * against an existing table raises an SQL error. SQLite assigns Id. TenoTipId is UNIQUE, so
     * inserting a second row with the same TenoTipId hits a constraint conflict unless the insert
     * names a conflict strategy.
     */
    protected static final String TENOTIPS_TABLE_QUERY = "CREATE TABLE " + TABLE_TENOTIPS + " ( " + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TENOTIPID + " TEXT UNIQUE, " + COLUMN_TENOTIPSESIONID
            + " TEXT, " + COLUMN_CREATEDATE + " TEXT, " + COLUMN_SENDERJID + " TEXT, " + COLUMN_NODEID
            + " TEXT, " + COLUMN_GROUPID + " TEXT, " + COLUMN_ISTHISREPLY + " INT, " + COLUMN_MESSAGETYPE + " TEXT, "
            + COLUMN_MIMETYPE + " TEXT, " + COLUMN_SUBJECT + " TEXT, " + COLUMN_TEXT + " TEXT, " + COLUMN_MESSAGE_EXTRA_DATA
            + " TEXT, " + COLUMN_ATTACHMENTS + " TEXT, " +COLUMN_MESSAGE_READ_STATUS + " INT, "+ COLUMN_MESSAGE_DELIVERY_STATUS + " INT )";

    /**
     * A null cursor does not throw; it yields a freshly constructed entity with its default
     * values. Otherwise the cursor must be on a row, and getColumnIndexOrThrow raises
     * IllegalArgumentException if the query left out any column read here. The node and message
     * objects of the new entity are written into directly, so they must already exist after
     * construction.
     */
    protected TenoTipsEntity cursorToEntity(Cursor cursor) {
        TenoTipsEntity tenoTipsEntity = new TenoTipsEntity();
        if (cursor != null) {
            tenoTipsEntity.id = cursor.getInt(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_ID));
            tenoTipsEntity.tenoTipId = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_TENOTIPID));
            tenoTipsEntity.tenoTipSesionId = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_TENOTIPSESIONID));
            tenoTipsEntity.createdAt = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_CREATEDATE));
            tenoTipsEntity.senderJid = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_SENDERJID));
            tenoTipsEntity.node.nodeId = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_NODEID));
            tenoTipsEntity.node.groupId = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_GROUPID));
            // Only a stored 1 gives true for isReply.
            tenoTipsEntity.isReply = cursor.getInt(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_ISTHISREPLY)) == 1;
            tenoTipsEntity.message.messageType = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_MESSAGETYPE));
            tenoTipsEntity.message.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_MIMETYPE));
            tenoTipsEntity.message.subject = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_SUBJECT));
            tenoTipsEntity.message.messageText = cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_TEXT));
            // The anonymous TypeToken subclass keeps the generic type Map<String, String>
            // available at runtime, so the JSON text is parsed into a typed map. The attachments
            // line below does the same for List<Attachment>.
            tenoTipsEntity.message.messageExtraData = JSONParser.getFromJSON(cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_MESSAGE_EXTRA_DATA)), new TypeToken<Map<String, String>>() {
            }.getType());
            tenoTipsEntity.message.attachments = JSONParser.getFromJSON(cursor.getString(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_ATTACHMENTS)), new TypeToken<List<Attachment>>() {
            }.getType());
            tenoTipsEntity.message.readStatus = cursor.getInt(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_MESSAGE_READ_STATUS));
            tenoTipsEntity.message.deliveryStatus = cursor.getInt(cursor.getColumnIndexOrThrow(TenoTipsSchema.COLUMN_MESSAGE_DELIVERY_STATUS));
        }
        return tenoTipsEntity;
    }
    /**
     * Builds the values for an insert or update of one entity. Id is left out so that SQLite
     * assigns it on insert.
     */
    protected ContentValues setContentValue(TenoTipsEntity tenoTipsEntity){
        ContentValues cv = new ContentValues();
        cv.put(TenoTipsSchema.COLUMN_TENOTIPID, tenoTipsEntity.tenoTipId);
        cv.put(TenoTipsSchema.COLUMN_TENOTIPSESIONID, tenoTipsEntity.tenoTipSesionId);
        cv.put(TenoTipsSchema.COLUMN_CREATEDATE, tenoTipsEntity.createdAt);
        cv.put(TenoTipsSchema.COLUMN_SENDERJID, tenoTipsEntity.senderJid);
        cv.put(TenoTipsSchema.COLUMN_NODEID, tenoTipsEntity.node.nodeId);
        cv.put(TenoTipsSchema.COLUMN_GROUPID, tenoTipsEntity.node.groupId);
        // isReply is put as a Boolean, which Android binds as 1 or 0, matching the == 1 check in
        // cursorToEntity.
        cv.put(TenoTipsSchema.COLUMN_ISTHISREPLY, tenoTipsEntity.isReply);
        cv.put(TenoTipsSchema.COLUMN_MESSAGETYPE, tenoTipsEntity.message.messageType);
        cv.put(TenoTipsSchema.COLUMN_MIMETYPE, tenoTipsEntity.message.mimeType);
        cv.put(TenoTipsSchema.COLUMN_SUBJECT, tenoTipsEntity.message.subject);
        cv.put(TenoTipsSchema.COLUMN_TEXT, tenoTipsEntity.message.messageText);
        // The map and the list are serialized to JSON text here and parsed back with matching
        // TypeToken types in cursorToEntity. Changing the element type of either field therefore
        // means changing both sides.
        cv.put(TenoTipsSchema.COLUMN_MESSAGE_EXTRA_DATA, JSONParser.getToJSON(tenoTipsEntity.message.messageExtraData));
        cv.put(TenoTipsSchema.COLUMN_ATTACHMENTS, JSONParser.getToJSON(tenoTipsEntity.message.attachments));
        cv.put(TenoTipsSchema.COLUMN_MESSAGE_DELIVERY_STATUS, tenoTipsEntity.message.deliveryStatus);
        cv.put(TenoTipsSchema.COLUMN_MESSAGE_READ_STATUS, tenoTipsEntity.message.readStatus);
        return cv;
    }
}
