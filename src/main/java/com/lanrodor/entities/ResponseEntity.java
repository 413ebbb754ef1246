/*
 * Generic reply wrapper holding status and error codes, a message, a timestamp and data of type T.
 */
package com.lanrodor.entities;

public class ResponseEntity <T> {
   public String responseCode;
   public String responseMessage;
   public String statusCode;
   public T data;
   public int errorCode;
   public long timeStamp;
}
