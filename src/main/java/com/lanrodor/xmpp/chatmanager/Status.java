/*
 * Holds a GroupAttUploadTask.TaskStatus; rawSentTime stays 0 until a caller sets it.
 */
package com.lanrodor.xmpp.chatmanager;

public class Status {
    public GroupAttUploadTask.TaskStatus value;
    public long rawSentTime;

    public Status(GroupAttUploadTask.TaskStatus value){
        this.value = value;
    }
}
