/*
 * Shared chat and file-transfer limits; interface fields are implicitly static final, even where
 * final is not written.
 */
package com.lanrodor.xmpp.utils;

import java.util.ArrayList;
import java.util.Arrays;

public interface ChatConfig {
	/**
	 * 3,000,000 ms, which is 50 minutes.
	 */
	public static final long PENDING_MSG_SEND_TIME_INTERVAL = 3000000L;
    //file upload/download param

	public static final String  EMPTY_STRING = "";
    /**
     * 50 MiB, which is 52,428,800 bytes.
     */
    public static final long  maxFileSize = 50 * 1024 * 1024;

    public static ArrayList<String> mimeTypesList = new ArrayList<String>(Arrays.asList("jpg", "jpeg", "png", "gif", "msword", "pdf", "doc", "xls" ,"xlsx" , "pptx" ,"ppt" ,"docx" ,"mp4", "mp3" ,"3gp" ,"aac", "wav", "m4a", "ogg"));

    public static int MAX_RESULT_COUNT_SERVER = 25;
    public static int MAX_RESULT_COUNT_DATABASE = 50;
    public static int DIFFERENCE_COUNT = 10;
}
