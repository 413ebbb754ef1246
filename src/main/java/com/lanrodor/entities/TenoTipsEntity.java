/*
 * Describes one tip message. Gson maps the annotated fields, including a nested Message and Node,
 * under keys such as createDate, sender, sessionId and tipId. The transient fields are skipped by
 * Gson and by Java serialization, so they must be set locally. The constants name the Room table
 * and its columns for queries, and compareTo orders tips by createDate.
 */
package com.lanrodor.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.io.Serializable;

public class TenoTipsEntity extends ConversationEntity implements Serializable , Comparable<TenoTipsEntity>{
    /** The Room table and its date column (TenoDatabase_Impl); the DAO's queries name them. */
    public static final String TABLE_NAME = "TenoTips";
    public static final String COLUMN_DATE_TIME = "CreateDate";
    public static final String COLUMN_PRIMARY_KEY = "Id";
    public static final String COLUMN_MESSAGE_ID = "TenoTipId";
    public static final String COLUMN_MESSAGE_STATUS = "MsgDeliveryStatus";
    @Expose
    @SerializedName("message")
    public Message message = new Message();
    public transient String senderName = "Team Teno";
    public transient MType mType;
    public transient int createdBy;
    @Expose
    @SerializedName("createDate")
    public String createdAt;
    public transient int id;
    @Expose
    @SerializedName("sender")
    public String senderJid;
    @Expose
    @SerializedName("sessionId")
    public String tenoTipSesionId;
    @Expose
    @SerializedName("tipId")
    public String tenoTipId;
    @Expose
    @SerializedName("audience")
    public String audience = null;
    @Expose
    @SerializedName("node")
    public Node node = new Node();

    /**
     * Both createdAt texts go through DatetimeUtility.getTimeInSeconds with the millisecond
     * pattern below, and the difference is cast to int. For example, values 100 and 105 give -5,
     * which sorts this tip first.
     */
    @Override
    public int compareTo(TenoTipsEntity o) {
        final String dateformat  = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        return (int) (DatetimeUtility.getTimeInSeconds(dateformat,this.createdAt)-DatetimeUtility.getTimeInSeconds(dateformat,o.createdAt));
    }

    @Expose
    @SerializedName("isReply")
    public boolean isReply ;

}
