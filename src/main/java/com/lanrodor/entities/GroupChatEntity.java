/*
 * Holds one group chat message and converts it between server JSON, the annotated JSON form
 * produced by JSONParser, a local database row and a free-form contentJson bag. fromJsonArray
 * feeds each array element to fromJsonObject, which fills fields from a server message and sets
 * delivery statuses by comparing the creator with the current user. toJSON goes the other way,
 * starting from the annotated form and adding the keys an outgoing message carries. Two separate
 * status tracks, tenoStatus and xmppStatus, are merged by getMessageSendStatus and tested by the
 * check methods, while ordering follows messageTimestamp and equality follows the local id.
 */
package com.lanrodor.entities;

import android.content.ContentValues;
import android.webkit.MimeTypeMap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.constants.MessageType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.schema.GroupChatSchema;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.xmpp.utils.JSONParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "NullableProblems", "WeakerAccess"})
public class GroupChatEntity extends ConversationEntity implements Serializable, Comparable<GroupChatEntity>, GroupChatSchema {

    // Local row key, read from "primaryKey" when present and written back under that key by
    // toJSON; equals relies on it, so two unsaved messages with null ids compare equal.
    public Long id;
    @Expose
    @SerializedName("version")
    public int version = 1;
    @Expose
    @SerializedName("messageId")
    public String messageId;
    @Expose
    @SerializedName("messageUid")
    public String messageUid;
    @Expose
    @SerializedName("groupId")
    public String groupId;
    // fromJsonObject always sets this to false, while isDeletedForAll takes the server's
    // "isDeleted" flag.
    @Expose
    @SerializedName("isDeleted")
    public Boolean isDeleted = false;
    @Expose
    @SerializedName("isDeletedForAll")
    public Boolean isDeletedForAll = false;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("createdBy")
    public String createdBy;
    @Expose
    @SerializedName("messageTimestamp")
    public Long messageTimestamp;
    // Neither status track is annotated for JSON; fromJsonObject sets both to SENT for the current
    // user's own messages and to RECEIVED for everyone else's.
    public MessageStatus tenoStatus;
    public MessageStatus xmppStatus;
    // Starts at NONE and becomes RECEIVED only for incoming messages parsed by fromJsonObject;
    // insertDefaultValuesIfNotAlready supplies the same NONE default for database rows.
    public MessageStatus statusOnServer = MessageStatus.NONE;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("contentJson")
    public String contentJson;
    @Expose
    @SerializedName("messageType")
    public MessageContentType messageType;
    @Expose
    @SerializedName("messageSubType")
    public MType messageSubType;
    // Serialized under "contentType" and holds a MIME type; toJSON removes that key and sends the
    // bare extension inside fileData instead.
    @Expose
    @SerializedName("contentType")
    public String mimeType;
    // Set to 0 for parsed attachments; with no serialized-name override it keeps its field name in
    // JSON.
    @Expose
    public Long progressInBytes;
    @Expose
    @SerializedName("size")
    public Long sizeInBytes;
    @Expose
    @SerializedName("fileName")
    public String fileName;
    @Expose
    @SerializedName("s3Key")
    public String s3Key;
    @Expose
    public String thumbnailURL;
    // Stays null until set, and toJSON strips it from the outgoing payload.
    @Expose
    public byte[] blurThumbnail = null;

    public String toJsonObject() throws JSONException {
        return JSONParser.getToJSON(this);
    }

    public GroupChatEntity fromJSONObject(String jsonString) {
        return JSONParser.getFromJSON(jsonString, GroupChatEntity.class);
    }

    // Checks run in a fixed order: either track at SENT, then both at SEND_PENDING, then either at
    // RECEIVED_READ, then both at RECEIVED, else tenoStatus as is. Example: xmpp SEND_PENDING with
    // teno SENT gives SENT, while xmpp SEND_PENDING with teno NONE falls through and gives NONE.
    public MessageStatus getMessageSendStatus() {
        if ((xmppStatus == MessageStatus.SENT) || (tenoStatus == MessageStatus.SENT))
            return MessageStatus.SENT;
        else if (xmppStatus == MessageStatus.SEND_PENDING && tenoStatus == MessageStatus.SEND_PENDING)
            return MessageStatus.SEND_PENDING;
        else if ((xmppStatus == MessageStatus.RECEIVED_READ) || (tenoStatus == MessageStatus.RECEIVED_READ))
            return MessageStatus.RECEIVED_READ;
        else if (xmppStatus == MessageStatus.RECEIVED && tenoStatus == MessageStatus.RECEIVED)
            return MessageStatus.RECEIVED;
        else return tenoStatus;
    }

    // Each element is taken via getString and parsed by fromJsonObject with the same groupId; a
    // JSONException from any one element aborts the whole list.
    public static ArrayList<GroupChatEntity> fromJsonArray(JSONArray chatJsonArray, String groupId) throws JSONException {
        ArrayList<GroupChatEntity> chatEntities = new ArrayList<>();
        for (int i = 0; i < chatJsonArray.length(); i++) {
            String jsonString = chatJsonArray.getString(i);
            chatEntities.add(fromJsonObject(jsonString, groupId));
        }
        return chatEntities;
    }

    // Required keys are token, rawSentTime and mtype, plus contentType, size, displayFileName and
    // s3Key inside attachmentDetails; a missing one throws JSONException, while optional keys fall
    // back to defaults.
    public static GroupChatEntity fromJsonObject(String chatJson, String groupId) throws JSONException {
        JSONObject hookMessageJSONObject = new JSONObject(chatJson);
        GroupChatEntity chatEntity = new GroupChatEntity();
        if (hookMessageJSONObject.has("primaryKey"))
            chatEntity.id = hookMessageJSONObject.getLong("primaryKey");
        // messageId and token both come from "token"; getString here throws when it is absent, so
        // the later optString never has to fall back.
        chatEntity.messageId = hookMessageJSONObject.getString("token");
        chatEntity.messageUid = hookMessageJSONObject.optString("messageUid", null);
        chatEntity.groupId = groupId;
        chatEntity.isDeleted = false;
        chatEntity.isDeletedForAll = hookMessageJSONObject.optBoolean("isDeleted", false);
        chatEntity.description = Helper.getMultilingualString(hookMessageJSONObject.optString("description"));
        // optString yields an empty string when createdBy is missing, so the comparison below does
        // not hit null and such a message is treated as received.
        chatEntity.createdBy = hookMessageJSONObject.optString("createdBy");
        chatEntity.messageTimestamp = Helper.dateTimeToTimeStamp(hookMessageJSONObject.getString("rawSentTime"));
        if (chatEntity.createdBy.equals(UserManager.getInstance().getUserId())) {
            chatEntity.tenoStatus = MessageStatus.SENT;
            chatEntity.xmppStatus = MessageStatus.SENT;
        } else {
            chatEntity.tenoStatus = MessageStatus.RECEIVED;
            chatEntity.xmppStatus = MessageStatus.RECEIVED;
            chatEntity.statusOnServer = MessageStatus.RECEIVED;
        }
        chatEntity.token = hookMessageJSONObject.optString("token");
        chatEntity.contentJson = hookMessageJSONObject.optString("contentJson", null);
        // The mere presence of attachmentDetails decides ATTACHMENT versus TEXT.
        chatEntity.messageType = hookMessageJSONObject.has("attachmentDetails") ? MessageContentType.ATTACHMENT : MessageContentType.TEXT;
        chatEntity.messageSubType = MType.getEnumValue(hookMessageJSONObject.getString("mtype"));
        if (chatEntity.messageType == MessageContentType.ATTACHMENT) {
            JSONObject attachmentDetails = new JSONObject(hookMessageJSONObject.getString("attachmentDetails"));
            // The server's contentType holds a file extension; it is lowercased before the
            // MimeTypeMap lookup, so "PDF" becomes "pdf" and maps to application/pdf, while an
            // unknown extension leaves mimeType null.
            String ext = attachmentDetails.getString("contentType").toLowerCase();
            chatEntity.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            chatEntity.progressInBytes = 0L;
            chatEntity.sizeInBytes = attachmentDetails.getLong("size");
            chatEntity.fileName = attachmentDetails.getString("displayFileName");
            chatEntity.s3Key = attachmentDetails.getString("s3Key");
            chatEntity.thumbnailURL = attachmentDetails.optString("s3ThumbURL", null);
        }
        return chatEntity;
    }

    // Drops blurThumbnail, contentType and messageType from the annotated form, then adds subject,
    // schoolId, sender name and type keys from the entity and UserManager. Any exception,
    // including a null messageType or messageSubType, is logged and the method returns null, so
    // callers have to check the result.
    public JSONObject toJSON() {
        JSONObject sendObj = null;
        try {
            sendObj = new JSONObject(this.toJsonObject());
            sendObj.remove("blurThumbnail");
            sendObj.remove("contentType");
            sendObj.remove("messageType");
            sendObj.put("subject", this.description);
            UserManager userManager = UserManager.getInstance();
            sendObj.put("schoolId", userManager.getValue("schoolId"));
            // JSONObject.put with a null value removes the key, so an unsaved message goes out
            // with no primaryKey.
            sendObj.put("primaryKey", this.id);
            sendObj.put("rawSentTime", this.messageTimestamp);
            sendObj.put("type", MessageType.GROUP.getStrValue());
            sendObj.put("mtype", this.messageSubType.getStrValue());
            sendObj.put("createdByName", userManager.getFirstName() + " " + userManager.getLastName());

            // Attachments carry a nested fileData object whose fileId repeats s3Key and whose
            // contentType is the bare extension from getExtension, not the MIME type.
            if (messageType.equals(MessageContentType.ATTACHMENT)) {
                sendObj.put("hasAttachment", true);
                JSONObject json = new JSONObject();
                json.put("size", this.sizeInBytes);
                json.put("fileName", this.fileName);
                json.put("s3Key", this.s3Key);
                json.put("fileId", this.s3Key);
                json.put("contentType", this.getExtension());
                sendObj.put("fileData", json);
            } else {
                sendObj.put("hasAttachment", false);
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return null;
        }
        return sendObj;
    }

    // True when either track shows SENT, RECEIVED or RECEIVED_READ, or when xmppStatus is NONE;
    // tenoStatus is dereferenced first, so it has to be non-null.
    public boolean checkIfStatusIsSentOrReceivedOrRead() {
        return (this.tenoStatus.equals(MessageStatus.SENT) || this.tenoStatus.equals(MessageStatus.RECEIVED) || this.tenoStatus.equals(MessageStatus.RECEIVED_READ) || xmppStatus == MessageStatus.SENT || xmppStatus == MessageStatus.RECEIVED || xmppStatus == MessageStatus.RECEIVED_READ || xmppStatus == MessageStatus.NONE);
    }

    // True only when both tracks are SEND_PENDING, the same condition as the SEND_PENDING branch
    // of getMessageSendStatus.
    public boolean checkIfStatusIsPending() {
        return (this.tenoStatus.equals(MessageStatus.SEND_PENDING) && this.xmppStatus.equals(MessageStatus.SEND_PENDING));
    }

    // Ascending by messageTimestamp, so sorting puts the oldest message first; both timestamps are
    // unboxed and have to be non-null.
    @Override
    public int compareTo(GroupChatEntity o) {
        if (this.messageTimestamp > o.messageTimestamp)
            return 1;
        else if (this.messageTimestamp < o.messageTimestamp)
            return -1;
        return 0;
    }

    // Another entity matches by id and a String matches by messageId; any other argument falls
    // back to identity.
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupChatEntity)
            return Objects.equals(this.id, ((GroupChatEntity) obj).id);
        else if (obj instanceof String)
            return obj.equals(messageId);
        else
            return super.equals(obj);
    }

    // Strips every dot from what TenoFile.getFileExt returns for fileName; if that is ".pdf" the
    // result is "pdf".
    public String getExtension() {
        return TenoFile.getFileExt(fileName).replace(".", "");
    }

    // Joins s3Key and the extension, so s3Key "abc" with an extension of "pdf" gives "abc.pdf".
    public String getFileName() {
        return s3Key + "." + getExtension();
    }

    // Each call reparses contentJson, sets or replaces the key and reserializes, so a repeated key
    // keeps the last value; malformed existing text throws JSONException.
    public void addToContentJson(String key, String value) throws JSONException {
        JSONObject jsonObject;
        if (this.contentJson != null)
            jsonObject = new JSONObject(this.contentJson);
        else jsonObject = new JSONObject();
        jsonObject.put(key, value);
        this.contentJson = jsonObject.toString();
    }

    // Same as the String overload but stores a Long; a null value removes the key.
    public void addToContentJson(String key, Long value) throws JSONException {
        JSONObject jsonObject;
        if (this.contentJson != null)
            jsonObject = new JSONObject(this.contentJson);
        else jsonObject = new JSONObject();
        jsonObject.put(key, value);
        this.contentJson = jsonObject.toString();
    }

    // JSONObject.get throws JSONException when the key is absent, including when contentJson is
    // null, so this cannot serve as a presence test.
    public Object getFromContentJson(String key) throws JSONException {
        JSONObject jsonObject = this.contentJson != null ? new JSONObject(this.contentJson) : new JSONObject();
        return jsonObject.get(key);
    }

    // blurThumbnail prints as an array reference, not as its bytes.
    @Override
    public String toString() {
        return "GroupChatEntity{" +
                "version=" + version +
                ", id=" + id +
                ", messageId='" + messageId + '\'' +
                ", messageUid='" + messageUid + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isDeleted=" + isDeleted +
                ", isDeletedForAll=" + isDeletedForAll +
                ", description='" + description + '\'' +
                ", createdBy='" + createdBy + '\'' +
                ", messageTimestamp=" + messageTimestamp +
                ", tenoStatus=" + tenoStatus +
                ", xmppStatus=" + xmppStatus +
                ", statusOnServer=" + statusOnServer +
                ", token='" + token + '\'' +
                ", contentJson='" + contentJson + '\'' +
                ", messageType=" + messageType +
                ", messageSubType=" + messageSubType +
                ", mimeType='" + mimeType + '\'' +
                ", progressInBytes=" + progressInBytes +
                ", sizeInBytes=" + sizeInBytes +
                ", fileName='" + fileName + '\'' +
                ", s3Key='" + s3Key + '\'' +
                ", thumbnailURL='" + thumbnailURL + '\'' +
                ", blurThumbnail=" + blurThumbnail +
                '}';
    }

    // Fills statusOnServer with NONE.value and blurThumbnail with null only when the caller did
    // not set them, mutating and returning the same ContentValues so existing values are kept.
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues contentValues) {
        if (!contentValues.containsKey("statusOnServer"))
            contentValues.put("statusOnServer", MessageStatus.NONE.value);
        if (!contentValues.containsKey("blurThumbnail"))
            contentValues.put("blurThumbnail", (byte[]) null);
        return contentValues;
    }
}
