/*
 * Per-chat user state: activity, entry and block times as text, an error code and a
 * history-fetched flag.
 */
package com.lanrodor.entities;

public class UserChatEntity {
    public String lastActivityTime;
    public long chatId;
    public String entryTime;
    public String blockTime;
    public String errorCode;
    public boolean isHistoryFetched;

}
