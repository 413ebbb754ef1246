/*
 * Shared string keys and limits for the diary feature. Fields of an interface are implicitly
 * public, static and final, so any class can read them by name without an instance. The response
 * handler here uses the page size, the access-token key and the new-events broadcast action.
 */
package com.lanrodor.diary.utils;

public interface DiaryConstants {

    /**
     * Serves both as the page size sent to the server and as the threshold: a received or sent
     * list of this many items or more causes another page to be requested.
     */
    int DIARY_PAGINATION_SIZE = 25;

    String RECEIVED = "received";
    String SENT = "sent";

    String FILE_ID = "fileId";
    String FILE_DATA = "fileData";
    String MESSAGE_ID = "messageId";
    String S3_KEY = "s3Key";
    String MESSAGE_TYPE = "messageType";
    String CONTENT_TYPE = "contentType";
    String SENDER_ROLE_ID = "senderRoleId";

    String USER_ID = "userId";
    String DELETED = "deleted";
    String STUDENT = "student";
    /**
     * Key under which UserManager holds the token that goes with each diary page request.
     */
    String ACCESS_TOKEN = "accessToken";

    /**
     * Names the stored value that only moves forward once the final page of a sync is stored.
     */
    String LAST_DIARY_SYNC_TIME = "lastDiarySyncTime";
    String AMOUNT = "amount";

    String UPDATED_EVENT = "updatedEvent";
    String DELETED_EVENT = "deletedEvent";
    String NEW_EVENT = "newEvent";

    String NOTIFICATION_TITLE = "title";
    String NOTIFICATION_BODY = "body";

    String TOKEN = "token";
    String MODIFIED_DATE = "modifiedDate";
    String RESPONSE_ARRAY_LIST = "responseArrayList";
    String APP_GROUP_LIST = "appGroupList";
    /**
     * Action of the local broadcast sent after each stored page of diary events.
     */
    String LIST_OF_NEW_EVENTS = "listOfNewEvents";

    String TOPIC = "topic";
    String MODIFIED_BY = "modifiedBy";
    String TITLE = "title";
    String CREATED_DATE = "createdDate";
    String DATA = "data";
    String DATA_WORKSHEET = "data_worksheet";

    String SCHEDULED_DATE = "scheduleDate";
    String CREATED_MILLISECONDS = "createdMillis";
    String MODIFIED_MILLISECONDS = "modifiedMillis";
    String SCHEDULED_MILLISECONDS = "scheduleMillis";

    String DESCRIPTION = "description";
    String SUBJECT = "subject";
    String BOARD = "board";
    String ID = "id";
    String UUID = "uuid";


    String STANDARD = "standard";
    String DIARY_EVENT = "diaryEvent";
    String SENDER_ID = "senderId";
    String SENDER_NAME = "senderName";

    String IS_SUBJECT_ADDED = "isSubjectAdded";

    String CREATE_TIME = "createdTime";
    String GROUP_LIST = "groupList";
    String SCHOOL = "school";
    String TYPE = "type";
    String IS_DELETED = "isDeleted";

    String SCHOOL_ID = "schoolId";
    String SENT_TIME = "sentTime";
    String CONTENT = "content";
    String CONTENT_JSON = "cotentJson";
    String SELECTED_GROUP_ID = "selectedGroupId";
    String FILE_NAME = "fileName";
    String SIZE = "size";
    String DIARY_TYPE = "diaryType";
    String DIARY_TYPE_FILTER = "diaryTypeFilter";
    String DUE_DATE = "dueDate";
    String DUE_DATE_MILLISECONDS = "dueDateMillis";
    String START_DATE = "startDate";
    String END_DATE = "endDate";
    String TEACHER = "teacher";
    String PARENT = "parent";
    String IS_GLOBAL_WORKSHEET = "is_global_worksheet";
    String DATA_GLOBAL_WORKSHEET = "data_global_worksheet";
    String VIDEO_TO_BE_SHARED = "video_to_be_shared";
    String DO_BACK_AFTER_SHARING_WORKSHEET = "doBackAfterSharingWorksheet";
    String PAGE = "page";


}
