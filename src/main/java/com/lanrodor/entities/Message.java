/*
 * A Gson-mapped message payload with text, type, subject, extra string pairs and attachments; both
 * collections start empty rather than null.
 */
package com.lanrodor.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Message {

    @Expose
    @SerializedName("messageText")
    public String messageText;
    @Expose
    @SerializedName("messageType")
    public String messageType;
    @Expose
    @SerializedName("messageSubject")
    public String subject;


    // Marked transient, so Gson and Java serialization both skip deliveryStatus and readStatus,
    // which stay local and start at 0.
    public transient int deliveryStatus = 0;
    public transient int readStatus = 0;
    @Expose
    @SerializedName("messageExtraData")
    public Map<String, String> messageExtraData = new HashMap<>();
    @Expose
    @SerializedName("messageMimeType")
    public String mimeType;

    @Expose
    @SerializedName("attachments")
    public List<Attachment> attachments = new ArrayList<>();
}
