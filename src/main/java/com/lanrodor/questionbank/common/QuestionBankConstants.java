/*
 * Gathers shared string keys and a few numeric and storage settings as interface fields, which are
 * implicitly public static final and can be imported statically. DATA, TASK_ID and ERROR_SUB_TYPE
 * form the payload of the filter broadcasts. TYPE names the parameter of the filter request.
 * ResponseState groups three outcome labels under a nested name.
 */
package com.lanrodor.questionbank.common;

public interface QuestionBankConstants {

    String S3_BUCKET = "";
    String S3_ZONE = "";
    String S3_URL_PREFIX = "https://files.example/cms/";
    int SEPARATOR_SIZE = 5;
    String BOARDS_LIST = "boards_list";

    String IS_FIRST_VISIT_TO_REVIEW_QUESTIONS = "is_first_visit_to_review_questions";
    String TO_FRAGMENT = "toFragment";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String EMAIL = "email";
    String IS_FROM_EDIT_PROFILE = "is_from_edit_profile";
    String PHONE = "phone";
    String POINTS_TRANSACTION = "pointsTransaction";
    String TOTAL_POINTS = "points";
    String REDEMPTION_RULES = "redemptionRules";
    String SIZE = "size";
    String PAGE = "page";
    String AUTHOR_PROFILE_ID = "authorProfileId";
    String AUTHOR_USER_ID = "authorUserId";
    String USER_NAME = "userName";
    String AUTHOR_QUESTION_POINTS = "questionPoints";
    String AUTHOR_REVIEW_POINTS = "reviewPoints";

    String QUESTION_ID = "questionId";
    String AMOUNT = "amount";
    String ADDRESS = "address";
    String CITY = "city";
    String PINCODE = "pincode";
    String PAN = "pan";
    String REVIEW_STATE = "reviewState";
    String RESPONSE_STATE = "responseState";
    String SUB_ACTION = "subAction";
    String ERROR_CODE = "errorCode";
    String REVIEWER_ID = "reviewerId";
    String REVIEWER_PROFILE_ID = "reviewerProfileId";
    String COMMENT = "comment";
    String IS_WORKSHEET_GET_STARTED_SHOWN = "is_worksheet_get_started_shown";
    String IS_QUESTION_BANK_GET_STARTED_SHOWN = "is_question_bank_get_started_shown";
    String FEATURE_MODULE = "feature-module";
    /**
     * FilterDialogApi uses this as the parameter key that carries the requested filter type.
     */
    String TYPE = "type";
    String AUTHOR_STANDARD_SUBJECT_MAPPING = "author_standard_subject_mapping";
    String AUTHOR_BOARDS = "author_boards";
    String AUTHOR_ID = "authorId";
    String ARE_INSTRUCTIONS_ALREADY_SHOWN = "are_instructions_already_shown";
    /**
     * TASK_ID, DATA and ERROR_SUB_TYPE are written by FilterDialogApi's error broadcast and read
     * back by FilterDialogFragment. Both sides must keep referring to these constants, or the keys
     * stop matching and errors are silently ignored.
     */
    String TASK_ID = "task-id";
    String DATA = "data";
    String ERROR_SUB_TYPE = "error-sub-type";
    String EXTRA_DATA = "extra-data";
    String KEY_SUBJECTS = "key-subjects";
    String ACCESS_KEY = "access-key";
    String USER_ID = "userId";
    String ACTION = "action";
    String LITE = "lite";

    /**
     * Constants in a nested interface are also implicitly static, so they are referenced as
     * ResponseState.SUCCESS and so on.
     */
    interface ResponseState {
        String SUCCESS = "success";
        String TENO_ERROR = "tenoError";
        String NETWORK_ERROR = "networkError";

    }


}
