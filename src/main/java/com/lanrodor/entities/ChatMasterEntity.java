/*
 * Chat record tied to the chat master schema. Its fields carry Expose but no SerializedName, so
 * Gson uses the field names themselves, underscores included.
 */
package com.lanrodor.entities;

import com.google.gson.annotations.Expose;
import com.lanrodor.commons.database.schema.ChatMasterSchema;

import java.util.Date;

public class ChatMasterEntity implements ChatMasterSchema{

    @Expose
    public Integer id;
    @Expose
    public String chatId;
    @Expose
    public String userId;
    @Expose
    public Date entryTime;
    @Expose
    public Date last_activity_time;
    @Expose
    public Date block_time;
    @Expose
    public Integer errorCode;
    @Expose
    public Integer isHistoryFetched;
}
