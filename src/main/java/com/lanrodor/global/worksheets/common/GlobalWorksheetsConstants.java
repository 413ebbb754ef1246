/*
 * Shared key strings, one int and a nested set of response-state strings, grouped in an interface
 * so every field is implicitly public static final. The values mix camelCase, hyphenated and
 * snake_case spellings, so each must be used exactly as written; changing a value changes the key
 * it names.
 */
package com.lanrodor.global.worksheets.common;

public interface GlobalWorksheetsConstants {

    String CLASS = "class";
    String TAG = "tag";
    String WORKSHEETS = "worksheets";
    String WORKSHEET = "worksheet";
    String WORKSHEET_ID = "worksheetId";
    String TITLE = "title";
    String WORKSHEET_MODULE = "worksheetModule";
    String WORKSHEET_TYPE = "worksheetType";
    String WORKSHEET_LEVEL = "worksheetLevel";
    String REASON = "reason";
    String AUTHOR_ID = "authorId";
    String USER_ID = "userId";
    String CREATE_DATE = "createDate";
    String QUESTION_COUNT = "questionCount";
    String TOTAL_MARKS = "totalMarks";
    String SHARE_COUNT = "shareCount";
    String REMEDIAL_DETAILS = "remedialDetails";
    String QUESTIONS = "questions";
    String QUESTION_IDS = "questionIds";
    String WORKSHEET_SUBJECT = "wsSubject";
    String WORKSHEET_TOPIC = "wsTopic";
    String SUBJECT = "subject";
    String TOPIC = "topic";
    String SUB_TOPIC = "sub-topic";
    String WORKSHEET_TOPICS = "worksheet_topics";
    String LAUNCH_TYPE = "launchType";
    String SCHOOL_ID = "schoolId";
    String OPEN_TAB_ID = "openTabId";
    String OPEN_MY_WORKSHEET_TAB_ID = "open_my_worksheet_tab_id";
    String LITE = "lite";
    String TEXT = "text";
    String SIZE = "size";
    String DATA = "data";
    String SUCCESS_DATA = "successData";
    /**
     * The value differs from the constant's name, so anything that matches this key by its text
     * must use the value.
     */
    String ERROR_DATA = "volleyErrorData";
    String TENO_ERROR_DATA = "tenoErrorData";
    String RESPONSE_STATE = "responseState";
    String GROUP_ID = "group-id";
    String SUBMISSION_DATE = "submissionDate";
    String TASK_ID = "task-id";
    String WORKSHEET_SOURCE = "wrksrc";
    String WS_ID = "worksheet-id";
    String ERROR_SUB_TYPE = "error-sub-type";
    String RESUME_ACTIVITY = "resume_activity";
    String PAGE = "page";

    /**
     * As a compile-time constant it is inlined into callers, so changing it needs those callers
     * recompiled.
     */
    int SEPARATOR_SIZE = 5;

    /**
     * Outcome strings; all four values differ, so equals can tell each one apart.
     */
    interface ResponseState {
        String SUCCESS = "success";
        String ERROR = "error";
        String TENO_ERROR = "tenoError";
        String NETWORK_ERROR = "networkError";
    }
}
