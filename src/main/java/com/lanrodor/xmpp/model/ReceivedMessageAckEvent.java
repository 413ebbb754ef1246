/*
 * Gson model of one user's received acknowledgement: a user id and a string timestamp.
 */
package com.lanrodor.xmpp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceivedMessageAckEvent {

    @SerializedName("userId")
    @Expose
    public Integer userId;
    @SerializedName("timestamp")
    @Expose
    public String timestamp;

}
