/*
 * String action and filter tags that senders and receivers of app broadcasts must share exactly; a
 * receiver filtering on a different string never matches the broadcast. Interface fields are
 * implicitly public static final, so the explicit modifiers change nothing. The nested Upload and
 * Download groups name the stages of a transfer.
 */
package com.lanrodor.xmpp.utils;

/**
 * Filter tags used by broadcast receivers and callbacks
 *
 */

public interface BroadcastActions {

    /** Constant values acting as filter tags for upload/download broadcast receiver */
    interface Upload {
        public static final String UPLOAD_STARTED = "uploadInitiated";
        /**
         * Progress, success and failure use the same strings as the matching Download constants,
         * so these values alone cannot tell an upload event from a download one; only the start
         * tags differ.
         */
        public static final String UPLOAD_PROGRESS_UPDATE = "updateProgress";
        public static final String UPLOAD_SUCCESS = "taskCompleted";
        public static final String UPLOAD_FAILED = "taskCancelled";
    }
    interface Download {
        public static final String DOWNLOAD_STARTED = "downloadStarted";
        public static final String DOWNLOAD_PROGRESS_UPDATE = "updateProgress";
        public static final String DOWNLOAD_SUCCESS = "taskCompleted";
        public static final String DOWNLOAD_FAILED = "taskCancelled";
    }

    public  static final String PROFILE_UPDATE_STATUS_RECEIVED = "profile_update_status_received";
    public static final String UPLOAD_UPDATES = "uploadUpdates";
    public static final String DOWNLOAD_UPDATES = "downloadUpdates";
    public static final String CHAT_MESSAGE_RECEIVED = "chatMsgReceived";
    public static final String CHAT_MESSAGE_SENT = "chatMsgSent";
    public static final String GROUP_MESSAGE_RECEIVED = "groupMsgReceived";
    public static final String GROUP_MESSAGE_SENT = "groupMsgSent";
    public static final String SINGLE_GROUP_CREATED = "singleGroupCreated";
    public static final String THUMBNAIL_LOADED = "thumbnailLoaded";
    public static final String UNSUBSCRIBE_GROUP = "unsubscribeGroup";
    public static final String CONNECTION_AUTHENTICATED = "connectionAuthenticated";
    public static final String GROUP_COUNT_RECEIVED = "groupCountReceived";
    public static final String MULTIPLE_GROUPS_CREATED = "multipleGroupsCreated";
    /**
     * Creating a standards division reports success and failure through two separate actions.
     */
    public static final String STANDARDS_DIVISION_CREATED = "standards_division_created";
    public static final String STANDARDS_DIVISION_FAILED = "standards_division_failed";
}
