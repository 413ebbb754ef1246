/*
 * String keys shared across the worksheet code, plus the single int SEPARATOR_SIZE, all implicitly
 * public static final as interface fields. Several constant names differ from their values, so the
 * value, not the name, is what gets stored or sent.
 */
package com.lanrodor.worksheets.common;

public interface WorksheetsConstants {
    int SEPARATOR_SIZE = 5;
    String TEXT = "text";
    String TAG = "tag";
    String WORKSHEET = "worksheet";
    String WORKSHEETS = "worksheets";
    String WORKSHEET_MODULE = "worksheetModule";
    String WORKSHEET_ID = "worksheetId";
    String WORKSHEET_NAME = "worksheetName";
    String WORKSHEET_LEVEL = "worksheetLevel";
    String QUESTION_COUNT = "questionCount";
    String REMEDIAL_DETAILS = "remedialDetails";
    String WORKSHEET_BOARD = "wsBoard";
    String WORKSHEET_STANDARD = "wsStandard";
    String WORKSHEET_SUBJECT = "wsSubject";
    String WORKSHEET_TOPIC = "wsTopic";
    String DATA = "data";
    String SELECTED_QUESTIONS = "selectedQuestions";
    String RESUME_ACTIVITY = "resume_activity";
    /**
     * Its value "worksheet-id" is not the same key as WORKSHEET_ID's "worksheetId", so the two
     * cannot be used in place of each other.
     */
    String WS_ID = "worksheet-id";
    String TASK_ID = "task-id";
    String OPEN_TAB_ID = "openTabId";
    String OPEN_MY_WORKSHEET_TAB_ID = "open_my_worksheet_tab_id";
    String USER_ID = "userId";
    String SUBMISSION_DATE = "submissionDate";
    String GROUP_ID = "group-id";
    String SCHOOL_ID = "schoolId";
    String QUESTIONS = "questions";
    String QUESTION_IDS = "questionIds";
    String AUTHOR_ID = "authorId";
    String PAGE = "page";
    String SIZE = "size";
    /**
     * The stored key is "volleyErrorData", which does not match the constant's name.
     */
    String ERROR_DATA = "volleyErrorData";
    String SUCCESS_DATA = "successData";
    String TENO_ERROR_DATA = "tenoErrorData";
    String REASON = "reason";
    String SUB_TOPIC = "sub-topic";
    String ERROR_SUB_TYPE = "error-sub-type";
    String RESPONSE_STATE = "responseState";
    String WORKSHEET_TOPICS = "worksheet_topics";
    String WORKSHEET_SOURCE = "wrksrc";

    String CLASS = "class";
    String SUBJECT = "subject";
    String BOARD = "board";
    String TOPIC = "topic";
    String STANDARD = "standard";
    String LITE = "lite";

    String LAUNCH_TYPE = "launchType";

    /**
     * Four status strings grouped as a nested interface, which is implicitly static and read as
     * WorksheetsConstants.ResponseState.ERROR and so on.
     */
    interface ResponseState {
        String ERROR = "error";
        String TENO_ERROR = "tenoError";
        String NETWORK_ERROR = "networkError";
        String SUCCESS = "success";
    }
}
