/*
 * Represents one chat message three ways: Gson maps the exposed fields to JSON keys, fromJson
 * reads an org.json object with a partly different key set, and insertDefaultValuesIfNotAlready
 * completes a ContentValues row. contentJson keeps nested JSON as text, and both content-JSON
 * helpers parse it again on every call.
 */
package com.lanrodor.entities;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.constants.MessageState;
import com.lanrodor.commons.database.schema.MessageMasterSchema;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


public class MessageEntity implements Serializable , MessageMasterSchema{

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("stickerId")
    public String stickerId;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * Gson reads this from xmppServerTimestamp, but fromJson reads it from rawSentTime.
     */
    @Expose
    @SerializedName("xmppServerTimestamp")
    public String created_time;

    @Expose
    public byte[] blurThumbnail;

    @Expose
    @SerializedName("contentJson")
    public String contentJson;

    @Expose
    @SerializedName("mtype")
    public String mtype;

    @Expose
    @SerializedName(value = "createdBy", alternate = "senderId")
    public String createdBy;

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("xmppStatus")
    public Integer xmppStatus = 0;

    @Expose
    @SerializedName("isDeleted")
    public Boolean isDeleted = false;

    @Expose
    @SerializedName("isDeletedForAll")
    public Boolean isDeletedForAll = false;

    @Expose
    @SerializedName("chatId")
    public String chatId;

    @Expose
    @SerializedName("childId")
    public String childId;

    @Expose
    @SerializedName("token")
    public String token;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("hasAttachment")
    public Integer hasAttachment;

    @Expose
    @SerializedName("groupId")
    public String groupId;

    /**
     * Reading accepts receiverId or messageReceiverId, and writing uses receiverId. fromJson
     * leaves this field null.
     */
    @Expose
    @SerializedName(value = "receiverId", alternate = "messageReceiverId")

    public String receiver_id;

    @Expose
    @SerializedName("messageId")
    public String messageId;

    @Expose
    @SerializedName("messageUid")
    public String messageUid;

    @Expose
    @SerializedName("messageContentType")
    public String message_content_type;

    @Expose
    @SerializedName("attachmentDetails")
    public HashMap<String,String> attachmentDetails;

    @Expose
    @SerializedName("stanzaId")
    public String stanzaId;


    /**
     * Gson and fromJson both build through this constructor, so the initial xmppStatus, isDeleted
     * and isDeletedForAll values stay in place when a key is absent.
     */
    public MessageEntity() {

    }



    /**
     * Parses contentJson, or starts an empty object when it is null, puts the pair over any old
     * value and stores the new text. For example, null plus ("a","1") gives {"a":"1"}. Text that
     * is not a JSON object, even an empty string, throws JSONException and leaves the field
     * unchanged.
     */
    public void addToContentJson(String key , String value) throws JSONException {
        JSONObject mainjson = null;
        if (contentJson !=null){
            mainjson = new JSONObject(contentJson);
        }else {
            mainjson = new JSONObject();
        }

       mainjson.put(key , value);

       contentJson = mainjson.toString();

    }

    /**
     * Throws JSONException for an absent key, so it always throws while contentJson is null.
     */
    public Object getFromContentJson(String key) throws JSONException {
        JSONObject mainjson = null;
        if (contentJson !=null){
            mainjson = new JSONObject(contentJson);
        }else {
            mainjson = new JSONObject();
        }

        return mainjson.get(key);

    }

    /**
     * getString and getBoolean throw JSONException when createdBy, status, rawSentTime,
     * hasAttachment, description, type, mtype, messageId, groupId or token is missing. The opt
     * reads fall back to "" or false instead. id, receiver_id, attachmentDetails, stanzaId and
     * blurThumbnail stay null.
     */
    public static MessageEntity fromJson(JSONObject jo) throws JSONException {
        MessageEntity msg = new MessageEntity();
        msg.createdBy = jo.getString("createdBy");
        msg.status = jo.getString("status");
        msg.isDeleted = jo.optBoolean("isDeleted");
        msg.isDeletedForAll = jo.optBoolean("isDeletedForAll");

        msg.created_time = jo.getString("rawSentTime");

        msg.hasAttachment = (jo.getBoolean("hasAttachment") ? 1 : 0);
        msg.description = jo.getString("description");
        msg.contentJson = jo.optString("contentJson");
        msg.type = jo.getString("type");
        msg.mtype = jo.getString("mtype");
        msg.messageId = jo.getString("messageId");
        msg.messageUid = jo.optString("messageUid");

        msg.groupId = jo.getString("groupId");
        msg.token = jo.getString("token");
        msg.chatId = jo.optString("chatId");
        msg.childId = jo.optString("childId");
        msg.stickerId = jo.optString("stickerId");


        msg.message_content_type = jo.optString("messageContentType");
        return msg;
    }

    /**
     * Throws NullPointerException while status is null.
     */
    public boolean checkIfStatusIsPending() {
        if (this.status.equals(MessageState.PENDING.getStringValue())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a default only for absent keys, so supplied values are kept, explicit nulls included.
     * The same object is changed and returned. For example, {xmppStatus=2} gains
     * message_receiver_id=0, is_deleted_for_all=0 and messageUid=null, while xmppStatus stays 2.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues cv){

        if (!cv.containsKey("message_receiver_id"))
            cv.put("message_receiver_id",0);

        if (!cv.containsKey("is_deleted_for_all"))
            cv.put("is_deleted_for_all",0);

        if (!cv.containsKey("xmppStatus"))
            cv.put("xmppStatus",0);

        // The cast selects put(String, String) so that a null is stored; a bare null would match
        // several overloads and not compile.
        if (!cv.containsKey("messageUid"))
            cv.put("messageUid", (String) null);

        return cv;

    }
}
