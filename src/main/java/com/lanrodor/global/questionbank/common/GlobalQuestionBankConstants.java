/*
 * Constant-only interface whose members are implicitly public static final, so classes can
 * implement it or use qualified names to share the values. They are compile-time constants and get
 * inlined into callers, so changing a value requires recompiling every class that uses it.
 */
package com.lanrodor.global.questionbank.common;

public interface GlobalQuestionBankConstants {
    /**
     * Nested members are implicitly public and static, reached as
     * GlobalQuestionBankConstants.ResponseState.SUCCESS. The three outcome strings are distinct
     * from each other.
     */
    interface ResponseState{
        String SUCCESS="success";
        String TENO_ERROR="tenoError";
        String NETWORK_ERROR="networkError";
    }
    /**
     * The key values mix camelCase, snake_case and hyphenated forms. Each must stay exactly as
     * written, because a value stored under one spelling is not found under another.
     */
    String SUB_ACTION ="subAction";
    String TYPE = "type";
    String ACTION = "action";
    String PAGE = "page";
    String SIZE = "size";
    String AUTHOR_USER_ID = "authorUserId";
    String AUTHOR_ID = "authorId";
    String AUTHOR_PROFILE_ID = "authorProfileId";
    String REVIEWER_PROFILE_ID = "reviewerProfileId";
    String TO_FRAGMENT = "toFragment";
    String USER_ID = "userId";
    String QUESTION_ID = "questionId";
    String IS_FIRST_VISIT_TO_REVIEW_QUESTIONS = "is_first_visit_to_review_questions";
    String RESPONSE_STATE = "responseState";
    String ERROR_CODE = "errorCode";
    /**
     * The only int member; every other constant here is a String.
     */
    int SEPARATOR_SIZE = 5;
    String LITE="lite";
    String TASK_ID="task-id";
    String DATA= "data";
    String EXTRA_DATA="extra-data";
    String COMMENT = "comment";
    String USER_NAME = "userName";
    String IS_WORKSHEET_GET_STARTED_SHOWN = "is_worksheet_get_started_shown";
    String IS_QUESTION_BANK_GET_STARTED_SHOWN = "is_question_bank_get_started_shown";
    String IS_FROM_EDIT_PROFILE = "is_from_edit_profile";
    String BOARDS_LIST = "boards_list";
    String ACCESS_KEY = "access-key";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String PHONE = "phone";
    String EMAIL = "email";
    String PAN = "pan";
    String ADDRESS= "address";
    String CITY = "city";
    String PINCODE = "pincode";
    String ARE_INSTRUCTIONS_ALREADY_SHOWN = "are_instructions_already_shown";
    String AUTHOR_STANDARD_SUBJECT_MAPPING = "author_standard_subject_mapping";
    String KEY_SUBJECTS = "key-subjects";
    String S3_BUCKET = "";
    String S3_ZONE = "";
    String S3_URL_PREFIX = "https://s3.ap-south-1.amazonaws.com/example-cms/";
    String REVIEW_STATE = "reviewState";
    String FEATURE_MODULE = "feature-module";
    String ERROR_SUB_TYPE = "error-sub-type";
    String REDEMPTION_RULES = "redemptionRules";
    String POINTS_TRANSACTION = "pointsTransaction";
    String AMOUNT = "amount";
    String TOTAL_POINTS = "points";
    String AUTHOR_QUESTION_POINTS = "questionPoints";
    String AUTHOR_REVIEW_POINTS = "reviewPoints";
    String AUTHOR_BOARDS = "author_boards";
    String REVIEWER_ID = "reviewerId";



}
