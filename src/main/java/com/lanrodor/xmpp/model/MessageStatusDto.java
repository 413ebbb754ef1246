/*
 * Gson model of a message status payload. It identifies a chat or group message and carries
 * per-user read and received acknowledgement lists. Every field has @Expose, so all of them take
 * part even when Gson only accepts exposed fields.
 */
package com.lanrodor.xmpp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.main.chatmanager.ChatType;

import java.util.Date;
import java.util.List;

public class MessageStatusDto {

    @SerializedName("chatId")
    @Expose
    public String chatId;
    @SerializedName("groupId")
    @Expose
    public String groupId;
    /**
     * Both acknowledgement lists start null and stay null, not empty, when the JSON omits them.
     */
    @SerializedName("readMessageAckEvents")
    @Expose
    public List<ReadMessageAckEvent> readMessageAckEvents = null;
    @SerializedName("receivedMessageAckEvents")
    @Expose
    public List<ReceivedMessageAckEvent> receivedMessageAckEvents = null;
    /**
     * Gson maps these enum fields by constant name; an unrecognised value becomes null.
     */
    @SerializedName("contentType")
    @Expose
    public MessageContentType contentType;
    @SerializedName("createdBy")
    @Expose
    public String createdBy;
    /**
     * Parsing createdTime follows the date format configured on the Gson instance.
     */
    @SerializedName("createdTime")
    @Expose
    public Date createdTime;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("messageStatus")
    @Expose
    public String messageStatus;
    @SerializedName("messageToken")
    @Expose
    public String messageToken;
    @SerializedName("schoolId")
    @Expose
    public String schoolId;
    @SerializedName("msgType")
    @Expose
    public MType msgType;
    @SerializedName("chatType")
    @Expose
    public ChatType chatType;
    @SerializedName("messageId")
    @Expose
    public String messageId;
}
