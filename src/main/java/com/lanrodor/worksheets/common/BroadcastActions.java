/*
 * Action strings that name broadcasts for plan lists, transaction status, several kinds of error,
 * and worksheet fetch, search, bookmark, share, save, delete, score, assessment and topic results.
 * As interface fields they are implicitly public static final. Their values mix camelCase, hyphens
 * and underscores, so senders and receivers should share these constants rather than retype the
 * strings.
 */
package com.lanrodor.worksheets.common;

public interface BroadcastActions
{
    String PLAN_LIST_RESPONSE = "planListResponse";

    String POST_TRANSACTION_STATUS = "postTransactionStatus";

    /**
     * Error actions are kept apart by kind: generic, network, server, and one carrying a message.
     */
    String SHOW_ERROR = "show-error";
    String SHOW_NETWORK_ERROR = "show-network-error";
    String SHOW_TENO_SERVER_ERROR = "show-teno-server-error";
    String SHOW_ERROR_MESSAGE = "show-error-message";
    String SHARED_WITH_GROUPS = "shared-with-groups";

    String QUESTION_ERROR_REPORTED = "question_error_reported";

    /**
     * Worksheet result actions, one per kind of operation outcome.
     */
    String WORKSHEETS_FETCHED = "worksheetsFetched";
    String WORKSHEETS_SEARCHED = "worksheetsSearched";
    String DUPLICATE_ERROR = "duplicate";
    String BOOKMARKED_WORKSHEETS = "bookmarkedWorksheets";
    String SHARED_WORKSHEETS = "sharedWorksheets";
    String GET_SHARED_WORKSHEET_RESPONSE = "getSharedWorksheetResponse";
    String GET_WORKSHEET_BY_ID_RESPONSE = "getWorksheetByIdResponse";
    String WORKSHEET_HAS_BEEN_SAVED = "worksheet-has-been-saved";
    String WORKSHEET_HAS_BEEN_DELETED = "worksheet-has-been-deleted";
    String WORKSHEET_SHARED_SUCCESSFULLY = "worksheet-shared-successfully";
    String DATA_CONFLICT = "data_conflict";
    String WORKSHEET_DETAILS = "worksheet-details";
    String WORKSHEET_SCORE_FETCHED = "worksheet_score_fetched";
    String WORKSHEET_ASSESSMENT_DETAILS = "worksheet-assessment-details";
    String WORKSHEET_TOPICS_FETCHED = "worksheet_topics_fetched";
}
