/*
 * Sorts recent chats so the newest come first. Two chats that both have a latest message are
 * ordered by that message's creation-time text, compared as plain strings with the larger string
 * first. Chats with a message come before chats without one. Chats with no message on either side
 * are ordered by their chat's activity time, newest first. Null entries go after everything else.
 */
package com.lanrodor.main.onetoone.list;

import com.lanrodor.entities.ChatMasterEntity;
import com.lanrodor.entities.MessageEntity;
import com.lanrodor.entities.RecentChatEntity;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders recent chats newest first: by the latest message's time (stored as sortable date-time
 * text), then chats without messages by their last activity; empty entries go last.
 */
public class RecentChatComparator implements Comparator<RecentChatEntity> {

    @Override
    public int compare(RecentChatEntity first, RecentChatEntity second) {
        // The same reference, including two nulls, compares equal before any field is read.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return 1;
        }
        if (second == null) {
            return -1;
        }
        String firstTime = messageTime(first.getLatestMessage());
        String secondTime = messageTime(second.getLatestMessage());
        if (firstTime != null && secondTime != null) {
            // The operands are reversed, so the larger (later) text sorts first; this holds only
            // while every time string uses one fixed-width format.
            return secondTime.compareTo(firstTime);
        }
        if (firstTime != null) {
            return -1;
        }
        if (secondTime != null) {
            return 1;
        }
        Date firstActivity = activityTime(first.getChatEntity());
        Date secondActivity = activityTime(second.getChatEntity());
        if (firstActivity != null && secondActivity != null) {
            return secondActivity.compareTo(firstActivity);
        }
        // Here at most one side has an activity time, and that side goes first; with neither, the
        // two chats tie.
        return firstActivity != null ? -1 : (secondActivity != null ? 1 : 0);
    }

    private static String messageTime(MessageEntity message) {
        return message == null ? null : message.created_time;
    }

    private static Date activityTime(ChatMasterEntity chat) {
        if (chat == null) {
            return null;
        }
        // A chat with no last_activity_time falls back to its entryTime, so a chat that was
        // created but never used still gets a place.
        return chat.last_activity_time != null ? chat.last_activity_time : chat.entryTime;
    }
}
