/*
 * Holds an upload task status and its raw sent-time text.
 */
package com.lanrodor.main.chatmanager;

public class Status {
    public UploadTask.TaskStatus value;
    public String rawSentTime;

    public Status(UploadTask.TaskStatus value) {
        this.value = value;
    }
}
