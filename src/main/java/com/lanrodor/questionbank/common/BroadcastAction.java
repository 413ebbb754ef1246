/*
 * Action strings for intents that screens broadcast and register for in the question bank and
 * worksheet flows. Fields of an interface are implicitly public static final, so these are
 * compile-time constants shared by sender and receiver. A receiver only matches when its filter
 * uses exactly the same string. The values mix hyphens and underscores and do not always echo the
 * constant name, so compare against the value, not the name.
 */
package com.lanrodor.questionbank.common;

public interface BroadcastAction {
    /**
     * Generic UI events: data refresh, error and message display, progress control, and the three
     * error kinds.
     */
    String UI_UPDATE = "ui-update";
    String ON_DATA_CHANGED = "on_data_changed";
    String SHOW_ERROR = "show-error";
    String SHOW_MESSAGE = "show-message";
    String HIDE_PROGRESS = "hide-progress";
    String SHOW_PROGRESS = "show-progress";
    String SHOW_TENO_SERVER_ERROR = "show-teno-server-error";
    String SHOW_NETWORK_ERROR = "show-network-error";
    String SHOW_REVIEW_ERROR = "show-review-error";

    /**
     * Paired success and failure actions for fetching and saving boards, subjects,
     * standard-subject data and the worksheet profile, plus question submission and listing.
     */
    String TOPIC_SUBTOPIC_FETCHED = "topic-subtopic-fetched";
    String WORKSHEET_BOARDS_FETCHED = "worksheet_boards_fetched";
    String WORKSHEET_BOARDS_FETCH_FAILED = "worksheet_boards_fetch_failed";
    String WORKSHEET_SUBJECTS_FETCHED = "worksheet_subjects_fetched";
    String WORKSHEET_SUBJECTS_FETCHING_FAILED = "worksheet_subjects_fetching_failed";
    String WORKSHEET_STANDARD_SUBJECT_FETCHED = "worksheet_standard_subject_fetched";
    String WORKSHEET_STANDARD_SUBJECT_FETCH_FAILED = "worksheet_standard_subject_fetch_failed";
    String WORKSHEET_PROFILE_FETCHED = "worksheet_profile_fetched";
    String WORKSHEET_PROFILE_FETCH_FAILED = "worksheet_profile_fetch_failed";
    String WORKSHEET_PROFILE_CALL = "worksheet_profile_call";
    String WORKSHEET_PROFILE_CREATED = "worksheet_profile_created";
    String WORKSHEET_PROFILE_CREATION_FAILED = "worksheet_profile_creation_failed";
    String WORKSHEET_PROFILE_UPDATED = "worksheet_profile_updated";
    String WORKSHEET_PROFILE_UPDATION_FAILED = "worksheet_profile_updation_failed";
    String QUESTION_DETAILS = "question-details";
    String QUESTION_POSTED = "question-posted";
    /**
     * The value is "duplicate", not "duplicate-error"; filters must use that literal.
     */
    String DUPLICATE_ERROR = "duplicate";
    String MY_QUESTIONS = "my-questions";
    String FILTERED_MY_QUESTIONS = "filtered-my-questions";
    String DATA_AVAILABLE = "data-available";
    String QUESTIONS_FOR_REVIEW = "questions-for-review";
    String QUESTION_REVIEWED = "question-reviewed";
    String FILTERED_QUESTIONS_FOR_REVIEW = "filtered-questions-for-review";

    /**
     * Actions for stats, points, redemption rules and transactions.
     */
    String STATS = "stats-available";
    String REDEMPTION_RULES_FETCHED = "redemption-rules-fetched";
    String INSTRUCTION_POINTS = "instruction-points";
    String POINTS_REDEEMED = "points-redeemed";
    String TRANSACTION_LIST = "transaction-list";

    /**
     * Navigation and discard events passed as broadcasts.
     */
    String ON_BACK_PRESSED = "on_back_pressed";

    String ON_DISCARD = "on_discard";

    String MASTER_DATA_FETCHED = "master-data-fetched";

    String WORKSHEET_PROFILE = "worksheet_profile";

    /**
     * Success and failure actions for posting and updating standard-subject data.
     */
    String WORKSHEET_STANDARD_SUBJECT_POSTED = "worksheet_standard_subject_posted";
    String WORKSHEET_STANDARD_SUBJECT_POSTING_FAILED = "worksheet_standard_subject_posting_failed";
    String WORKSHEET_STANDARD_SUBJECT_UPDATED = "worksheet_standard_subject_updated";
    String WORKSHEET_STANDARD_SUBJECT_UPDATION_FAILED = "worksheet_standard_subject_updation_failed";
}
