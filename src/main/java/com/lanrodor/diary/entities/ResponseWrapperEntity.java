/*
 * Generic response envelope: a status, timestamp, error code, message and a typed payload.
 */
package com.lanrodor.diary.entities;

public class ResponseWrapperEntity<T> {
    public String statusCode;
    public long timeStamp;
    public int errorCode;
    public String responseMessage;
    public T data;
}
