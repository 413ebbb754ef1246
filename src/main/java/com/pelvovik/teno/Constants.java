/*
 * Gathers the app's shared fixed values in one interface: camelCase identifier strings,
 * user-facing text, numeric limits and time spans. It has no methods and no state that changes.
 * Code either implements the interface to use the names unqualified or writes them as
 * Constants.NAME. The nested CallFrom group holds a separate set of short identifier strings.
 * Every entry is a compile-time constant, so callers copy its value in when they are compiled.
 */
package com.pelvovik.teno;

/**
 * Interface fields are implicitly public, static and final, so none can be reassigned. Because the
 * primitive and String values are compile-time constants, javac inlines them into every class that
 * uses them. A class compiled against an old value keeps that old value until it is recompiled.
 */
public interface Constants {
    String EMPTY_STRING = "";
    /**
     * MAX_RESULT_COUNT, MAX_CHAT_MESSAGES_TO_FETCH, MAX_CHAT_IDS_TO_FETCH and
     * MAX_SUBSCRIBERS_TO_FETCH are all 25 but are declared separately. Changing one leaves the
     * other three at 25.
     */
    int MAX_RESULT_COUNT = 25;

    /**
     * These three are display labels with capitals and spaces, not camelCase identifiers.
     * ALL_STUDENT is singular in its name, but its value is the plural "All Students".
     */
    String ALL_TEACHERS = "All Teachers";
    String ALL_STUDENT = "All Students";
    String ALL_PARENTS = "All Parents";

    /**
     * A nested interface is implicitly static, and its fields are also public static final, so
     * callers reach them as Constants.CallFrom.SYNC_ADAPTER. Each value is the camelCase form of
     * its constant name, and all seven values differ from one another.
     */
    interface CallFrom {
        String CREATE_GROUP_POP_UP = "createGroupPopUp";
        String SYNC_ADAPTER = "syncAdapter";
        String NOTIFICATION = "notification";
        String CHAT_WINDOW = "chatWindow";
        String RESET_DATA = "resetData";
        String SUBSCRIPTION_LIST_GROUP = "subscriptionListGroup";
        String GCM_INTENT_SERVICE = "gcmIntentService";
    }

    String ACTION_TYPE = "actionType";
    String SIZE = "size";

    /**
     * SPACE joins words that carry no separator of their own, e.g. "A" + SPACE +
     * STICKER_NOTIFICATION_CONTENT gives "A has sent you a sticker".
     */
    String SPACE = " ";
    String PHONE_NUMBER = "phoneNumber";

    String USER_DEVICE_TYPE = "deviceType";

    String USER_DEVICE_ID = "userDeviceId";

    String LAST_FB_SYNC_TIME = "lastFBSyncTime";

    String IS_SYNC_SCHEDULED = "isSyncScheduled";

    String USER_ID = "userId";

    /**
     * The country-code length limits span 1 to 4 characters. DEFAULT_COUNTRY_CODE "91" has length
     * 2, which falls inside that span. Nothing in this interface checks any value against these
     * limits.
     */
    int MAX_VALID_COUNTRY_CODE_LENGTH = 4;

    int MIN_VALID_COUNTRY_CODE_LENGTH = 1;

    /**
     * Mobile-number length limits span 7 to 15 characters. With the longest country code of 4, a
     * full number can reach 4 + 15 = 19 digits.
     */
    int MAX_VALID_MOBILE_LENGTH = 15;

    int MIN_VALID_MOBILE_LENGTH = 7;

    String MESSAGE_ID = "messageId";

    String DEVICE_MODEL = "deviceModel";

    String DEVICE_ID = "deviceId";

    String APP_VERSION_NAME = "appVersionName";

    String APP_VERSION_CODE = "appVersionCode";

    String ANDROID_VERSION_CODE = "androidVersion";

    /**
     * DEVICE_TYPE holds the literal "androidfcm". USER_DEVICE_TYPE, by contrast, holds the
     * identifier string "deviceType". The two names are alike, but they are not interchangeable.
     */
    String DEVICE_TYPE = "androidfcm";

    String RECEIVER_ID = "receiverId";

    String SENDER_ID = "senderId";

    String MESSAGE_TEXT = "messageText";

    String MESSAGE_STATUS = "messageStatus";

    /**
     * The value "createdByName" does not repeat this constant's name. Search for the string itself
     * when matching it against incoming or stored data.
     */
    String MESSAGE_SENTBY_NAME = "createdByName";

    String STICKER_ID = "stickerId";

    /**
     * This text has no leading space, so it needs SPACE or another separator in front when
     * appended to a name.
     */
    String STICKER_NOTIFICATION_CONTENT = "has sent you a sticker";

    String IS_READ = "isRead";

    String CREATED_TIME = "createdTime";

    int MAX_CHAT_MESSAGES_TO_FETCH = 25;

    int MAX_CHAT_IDS_TO_FETCH = 25;

    /**
     * If this limit is compared against String.length(), the count is in UTF-16 units. A character
     * outside the basic plane, such as most emoji, counts as 2 toward the 4000.
     */
    int MAXIMUM_MESSAGE_LENGTH = 4000;

    String IS_ADDED_TO_BACKSTACK = "isAddedToBackstack";

    String PRIMARY_KEY = "primaryKey";

    String GROUP_ID = "groupId";

    String ROLE_ID = "roleId";

    String GROUP_NAME = "groupName";


    String OWNERS_COUNT = "ownersCount";

    String SUBSCRIBERS_COUNT = "subscribersCount";

    String UNREAD_MESSAGE = "unreadMessage";

    String GROUP_SUB_TIME = "groupSubscriptionTime";

    String SUBSCRIPTION_TIME = "subscriptionTime";

    String STATUS_CODE = "statusCode";

    String RESPONSE = "response";

    String RESPONSE_CODE = "responseCode";

    String IS_GCM_SUPPORTED = "isGcmSupported";

    String ANDROID_ID = "androidId";

    String PIN = "pin";

    String PIN_TYPE = "pinType";

    String SAVE_PIN = "savePin";

    String COUNT = "count";

    String TOTAL_COUNT = "totalCount";

    String NEW_MAID = "newMaid";

    String PAGE = "page";

    String MODIFIED_TIME = "modifiedTime";

    String MODIFIED_BY = "modifiedBy";

    String NEW_USER_ID = "newUserId";

    String FURL = "furl";

    String SURL = "surl";

    String LAST_USER_SYNC_TIME = "lastUserSyncTime";

    String LAST_GRP_SYNC_TIME = "lastGrpSyncTime";

    String LAST_SUBSCRIBER_SYNC_TIME = "lastSubscriberSyncTime";

    String KEY = "key";

    /**
     * A long value, not an int, holding 99.
     */
    int MAX_MSG_COUNT_TO_DISPLAY = 99;

    String REQUIRE_BROADCAST = "requireBroadcast";

    String NOTIFICATION_TITLE = "notificationTitle";

    String PUSH_MESSAGE = "pushMessage";

    String PUSH_NOTIFICATION = "pushNotification";

    String NOTIFICATION_ID = "notificationId";

    String NOTIFICATION_DATA = "notificationData";

    String MESSAGE_TITLE = "messageTitle";

    String IS_VISIBLE = "isVisible";

    String CONTENT_TITLE = "contentTitle";

    String CONTENT_TYPE = "contentType";

    /**
     * The value is "latestGroupMessageTime", which is longer than the constant's name. Match on
     * the value, not the name.
     */
    String LATEST_MESSAGE_TIME = "latestGroupMessageTime";

    String USER_LIST = "userList";

    /**
     * Three int notification ids appear in this interface: 1, 2 and 3. A new id that must stay
     * apart from them should avoid all three values.
     */
    int ONE_TO_ONE_NOTIFICATION_ID = 3;

    /**
     * Both PRIVATE_MESSAGE and NEW_NOTIFICATION begin with a space so they can be appended
     * directly. For example, TENO + NEW_NOTIFICATION yields "Teno New message".
     */
    String PRIVATE_MESSAGE = " One-to-One";

    String NEW_NOTIFICATION = " New message";

    String PAYMENT_FOR = "paymentFor";

    String LAST_PROMPT_ID = "lastPromptId";

    String NEW_PROMPT_IDS = "newPromptIds";

    String TYPE = "type";

    String STATUS = "status";

    String TARGET_FRAGMENT = "targetFragment";

    String DATA = "data";

    String HEADER = "header";

    String ALLOW_REPLY = "allowReply";

    String ALLOW_REPLY_FLAG = "allowReplyFlag";

    String PROMPT_ID = "promptId";

    String DESCRIPTION = "description";

    String DESCRIPTION_ID = "descriptionId";

    String IS_RATE_US_CANCELLED = "isRateUsCancelled";

    String ALREADY_RATED = "alreadyRated";

    String IS_FILL_PROFILE_CANCELLED = "isFillProfileCancelled";

    String ALREADY_HAVE_COMPLETED_PROFILE = "alreadyHaveCompletedProfile";

    String IS_DESCRIPTION_NULL = "isDescriptionNull";

    String IS_DETAIL_FOUND = "isDetailFound";

    String FORWARD = "forward";

    String EDIT = "edit";

    String IS_FROM_EDIT_PROFILE = "isFromEditProfile";

    String BACKWARD = "backward";

    String DENSITY = "density";

    String SERVICE = "service";

    String NETWORK_TYPE = "networkType";

    String MODEL = "model";

    String SHOW_ALERT = "showAlert";

    String MEDIA = "Media";

    String DOCUMENTS = "Documents";

    String OTP = "otp";

    String PENDING_PROMPT_IDS = "pendingPromptIds";

    String PENDING = "pending";

    String HAS_SELECTED_SCHOOL = "hasSelectedSchool";

    String ERROR_CODE = "errorCode";

    String ERROR = "error";

    String POPUP_RATING = "popupRating";

    /**
     * The extension constants are bare lowercase strings with no leading dot. A file named
     * report.PDF therefore matches PDF only after the dot is dropped and the case is folded, or
     * when equalsIgnoreCase is used. JPG and JPEG are separate entries.
     */
    String PDF = "pdf";

    String DOCX = "docx";

    String DOC = "doc";

    String XLS = "xls";

    String PPT = "ppt";

    String TXT = "txt";

    String JPG = "jpg";

    String JPEG = "jpeg";

    String PNG = "png";

    String REFERRER = "referrer";

    String ANDROID = "android";

    String ID = "id";

    String ACCESS_TOKEN = "accessToken";

    String TOKEN = "token";

    String FILE_ID = "fileId";

    String CHAT_ID = "chatId";

    String CHAT_IDS = "chatIds";

    String SCHOOL_ID = "schoolId";

    String SCHOOL_NAME = "schoolName";

    String SCHOOL = "school";

    String USER_SCHOOL_DETAILS = "userSchoolDetails";

    String ORDER = "order";

    String CALL_FROM = "callFrom";

    String SENT_MSG_COUNT_SINCE_LAST_LOGIN = "sentMsgCountSinceLastLogin";

    String PAYMENTS = "payments";

    String TRANSFER = "transfer";

    String START = "start";

    String FEEDBACK_DESCRIPTION = "feedbackDescription";

    String FEEDBACK_ID = "feedbackId";

    String FEEDBACK_LIST = "feedbackList";

    String EVENT_ACTION = "eventAction";

    String EVENT_CATEGORY = "eventCategory";

    String MESSAGE_DETAILS = "messageDetails";

    String ATTACHMENT_DETAILS = "attachmentDetails";

    String CHAT_ROOM_GROUP_DELETED_ERR_MSG = "This group will be removed because school admin has deleted";

    String GROUP_OPERATION = "groupOperation";

    String GROUP_ACTION = "groupAction";

    String ENROLLMENT_ID = "enrollmentId";

    String STUDENT_NAME = "studentName";

    String GROUP_DETAILS = "groupDetails";

    String MESSAGE_RECEIVER_ID = "messageReceiverId";

    String GROUP_SUBSCRIBE = "subscribe";

    String SUB_ACTION = "subAction";

    String GROUP_UNSUBSCRIBE = "unsubscribe";

    String GROUP_PIN = "groupPin";

    String SHOW_CHAT_GROUPS = "showChatGroups";

    String SUBSCRIBED_CHAT_GROUPS = "subscribedChatGroups";

    String UNSUBSCRIBED_CHAT_GROUPS = "unsubscribedChatGroups";

    /**
     * GROUPS_TABLE_NAME and GROUPS (next) both equal "groups". Equal string literals are interned,
     * so the two even compare equal with ==. Editing one does not change the other.
     */
    String GROUPS_TABLE_NAME = "groups";

    String GROUPS = "groups";

    String SCHOOL_PIN = "schoolPin";

    String IS_VERIFIED = "isVerified";

    String DESIGNATION = "designation";

    String OPERATION = "operation";

    String FIRST_NAME = "firstName";

    String LAST_NAME = "lastName";

    String EMAIL = "email";

    String PASSWORD = "password";

    /**
     * The default country code is a string of digits with no plus sign. Compare it with equals,
     * not ==, against parsed input, and note that any "+" must be removed before comparing.
     */
    String DEFAULT_COUNTRY_CODE = "91";

    /**
     * The rupee sign is a non-ASCII character. The source must be compiled with the encoding it
     * was saved in, such as UTF-8 via javac -encoding, or this constant will hold different
     * characters.
     */
    String RUPEE_SYMBOL = "₹";

    String COUNTRY_CODE = "countryCode";

    String MOBILE_NUMBER = "mobileNumber";

    String PRINCIPALPHONE = "principalPhone";

    String POSTAL_CODE = "postal_code";

    String SEARCH_TERM = "searchTerm";

    String FIRST_RESULT = "firstResult";

    String MAX_RESULTS = "maxResults";

    String DELETE_GROUP = "delete";

    /**
     * Unlike most entries, CAN_POST_MESSAGE, CAN_UNSUBSCRIBED, CAN_SUBSCRIBED, POSTAL_CODE,
     * BLOCK_TIME and INITIAL_SUBSCRIPTION_COMPLETE use snake_case values. String comparison is
     * exact, so casing and underscores must match.
     */
    String CAN_POST_MESSAGE = "can_post_message";

    String CAN_UNSUBSCRIBED = "can_unsubscribe";

    /**
     * The value is plural ("createGroupsAccess"), though the constant's name is singular.
     */
    String CREATE_GROUP_ACCESS = "createGroupsAccess";

    String IS_ADMIN = "isAdmin";

    String IS_ACTIVE = "isActive";

    String IS_DELETED = "isDeleted";

    String GROUP_CREATE = "create";

    String CREATE_PIN = "createPin";

    String UNSUBSCRIBERS = "unsubscribers";

    String LAST_ACC_RESET_TIME = "lastAccResetTime";

    String LAST_SCHOOL_RESET_TIME = "lastSchoolResetTime";

    String FEEDBACK_TYPE_ID = "feedbackTypeId";

    String FEEDBACK = "feedback";

    int MAX_SUBSCRIBERS_TO_FETCH = 25;

    int DEFAULT_OPTION_ID = 0;

    String OTP_SUBMITTED = "otpSubmitted";

    String ENTERED_OTP = "enteredOtp";

    /**
     * The value's casing is exactly "generatedOTp". Any stored or compared string must use the
     * same casing, since Java string equality is case-sensitive.
     */
    String GENERATED_OTP = "generatedOTp";

    String SENT = "sent";

    String INVITATION_TEXT = "invitationText";

    String IS_INVITE_INSTRUCTION_EMAIL_SENT = "isInviteEmailSent";

    String SENDER_DETAILS = "senderDetails";

    String USER_NAME = "userName";

    String USER_DETAILS = "userDetails";

    String TIMESTAMP = "timestamp";

    String CHILD_LIST = "childList";

    String ENTRY_TIME = "entryTime";

    String LAST_MESSAGE_SYNC_TIME = "lastMessageSyncTime";

    String CAN_VIEW_MESSAGE = "canViewMessage";

    String CHILD_ID = "childId";

    String PARENT_ID = "parentId";

    String PARENT_NAME = "parentName";

    String PARENT = "parent";

    String ENQUEUE_DOWNLOAD = "enqueueDownload";

    String DISPLAY_FILE_NAME = "displayFileName";

    String PROGRESS_IN_BYTES = "progressInBytes";

    String PROGRESS_IN_PERCENTAGE = "progressInPercentage";

    String PERMISSION_GRANTED = "permissionGranted";

    String MERCHANT_RESPONSE = "merchantResponse";

    String MERCHANT_KEY = "merchantKey";

    String PRODUCT_INFO = "productInfo";

    String TXNID = "txnid";

    String TEXT = "text";

    String TOTAL_CHARGES = "totalCharges";

    String LOGGED_IN_USER_ID = "loggedInUserId";

    String AID = "YOUR_APP_ID";

    String CONVINIENCE_CHARGES = "convinienceCharge";

    String CREDIT_CARD_TOTAL = "creditCardTotal";

    String DEBIT_CARD_TOTAL = "debitCardTotal";

    String NET_BANKING_TOTAL = "netBankingTotal";

    String TOTAL_TAX = "totalTax";

    String MAID = "maid";

    String INLINE = "inline";

    String EXLINE = "exline";

    String MTYPE = "mtype";

    String TRANSACTION_ID = "transactionId";

    String NUMBER_OF_STUDENTS = "numberOfStudents";

    String ANNUAL_FEES = "annualFees";

    String TEACHERS_PIN = "teachersPin";

    String LAST_ALERT_TIME = "lastAlertTime";

    String GROUP_MEMBER_COUNT = "groupMemberCount";

    String IS_GOVERMENT_AIDED = "isGovernmentAided";

    String IS_REGISTERED = "isRegistered";

    String LAST_FORCE_UPGRADE_TIME = "lastForceUpgradeTime";

    String CAN_SUBSCRIBED = "can_subscribe";

    /**
     * UDF1 to UDF5 are five numbered strings whose values are the lowercase forms of their names.
     */
    String UDF1 = "udf1";

    String UDF2 = "udf2";

    String UDF3 = "udf3";

    String UDF4 = "udf4";

    String UDF5 = "udf5";

    /**
     * Its limit is 10, which is smaller than the 25 used by the other fetch limits above.
     */
    int MAX_PAYMENT_HISTORY_TO_FETCH = 10;

    String IS_PAYMENT_ENABLED = "isPaymentEnabled";

    String SUBSCRIBED_LIST = "subscribedList";

    String TOTAL_AMOUNT = "totalAmount";

    String SPLIT_AMOUNT = "splitAmount";

    String FEE_TYPE = "feeType";

    String PHONE = "phone";

    String AMOUNT = "amount";

    String INITIAL_SUBSCRIPTION_COMPLETE = "initial_subscription_complete";

    String IS_FIRST_TIME_USER = "isFirstTimeUser";

    String BOARDS = "board";

    String MESSAGE_CONTENT_TYPE = "messageContentType";

    String SHARE = "share";

    String RAW_SENT_TIME = "rawSentTime";

    String MESSAGE_TIME_IN_MILLIS = "messageTimeInMillis";

    String NOTIFICATION_CHECK_MESSAGE = "notificationCheckMessage";

    String PINCODE = "pincode";

    String APP_UPGRADE_TIME = "appUpgradeTime";

    String GENDER = "gender";

    String ROLE_NAME = "roleName";

    String MESSAGE_CREATED_TIME = "messageCreatedTime";

    String RAW_CREATED_TIME= "rawCreatedTime";

    String STUDENT = "student";

    String TEACHER = "teacher";

    String PAYMENT_MODE = "paymentMode";

    String LOGGED_IN_NODE_ID = "loggedInNodeId";

    String IS_MOBILE_CONFIRMED = "isMobileConfirmed";

    String IS_USER_IDENTIFIED_TO_CLEVERTAP = "isUserIdentifiedToUser";

    String NEW_USER = "newUser";

    String LAST_SYNC_TIME = "lastSyncTime";

    String GROUP_TYPE_ID = "groupTypeId";

    String GROUP_OBJ = "groupObj";

    String LAST_ACTIVITY_TIME = "lastActivityTime";

    String TEACHER_NAME = "teacherName";

    String TEACHERS_LIST = "teachersList";

    String GROUP_LIST = "groupList";

    /**
     * SHOW_PROMPT holds "showContent", not "showPrompt".
     */
    String SHOW_PROMPT = "showContent";

    String LOGGED_IN_USER_MAP = "loggedInUserMap";

    String GROUP_WITH_STATUS_UPDATE = "groupWithStatusUpdate";

    /**
     * The value starts with an uppercase "I", unlike the other is-prefixed values. A lookup with
     * "isInvalidGrpNameAlarmSet" would not match it.
     */
    String IS_INVALID_GRP_ALARM_SET = "IsInvalidGrpNameAlarmSet";

    String IS_UNREAD_ALERT_TIMER_SET = "isUnreadAlertTimerSet";

    String BRAND = "brand";

    String ACTION = "action";

    String ACTION_UPDATE_UI = "updateUi";

    String COMMAND = "command";

    String UPDATE_PEBCAST_STATUS_COMMAND = "update-pebcast-status";

    String MESSAGE = "message";

    String SUBJECT = "subject";

    String CHILD_DETAILS = "childDetails";

    String MESSAGE_LIST = "messageList";

    String LAST_GROUP_MODIFIED_TIME = "lastGroupModifiedTime";

    String IS_HISTORY_FETCHED = "isHistoryFetched";

    String IS_FIRST_VISIT_TO_CHAT_ROOM = "isFirstVisitToChatRoom";

    String STUDENTS_RANGE = "studentsRange";

    String PEBCAST_FLAG = "pebcastFlag";

    String RESULT = "result";

    String START_MESSAGE_ID = "startMessageId";

    String SUBSCRIBERS = "subscribers";

    String MARK_AS_READ = "markAsRead";

    String OS_VERSION = "osVersion";

    String USER_DESIGNATION = "userDesignation";

    String USER_ONE_ID = "userOneId";

    String USER_TWO_ID = "userTwoId";

    String AUTHORIZED_SENDERS_IDS = "authorizedSendersIds";

    String ATTACHMENTS = "attachments";

    String PREVIOUS_MESSAGE_ID = "previousMessageId";

    String SYNC_SUBSCRIBERS = "syncSubscribers";

    String SYNC_GROUPS = "syncGroups";

    String SYNC_PROFILES = "syncProfiles";

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000. The L suffix makes this a long, so multiplying
     * it by a day count in long arithmetic does not overflow the way int arithmetic would past
     * about 24 days.
     */
    long ONE_DAY_IN_MILLISECOND = 86400000L;

    /**
     * 60 min × 60 s × 1000 ms = 3,600,000. This is exactly 1/24 of ONE_DAY_IN_MILLISECOND.
     */
    long ONE_HOUR_IN_MILLISECOND = 3600000L;

    String BLOCK_TIME = "block_time";

    String USER_CREDENTIALS = "userCredentials";

    String SCHOOL_DATA = "schoolData";

    String HAS_ATTACHMENT = "hasAttachment";

    String SHOW_INVITE_BTN = "showInviteBtn";

    String REQUEST_ID = "requestId";

    String OWNER_LIST = "ownerList";

    String GROUP_PERMISSIONS = "permissions";

    String MEMBER_COUNT = "memberCount";

    String P2P_GROUP_ID = "p2pGroupId";

    String CREATED_BY = "createdBy";

    String CREATED_ON = "createdOn";

    String IS_SUBSCRIBED = "isSubscribed";

    String TENO = "Teno";

    String YOU = "You";

    String P2P_GROUP_DETAILS = "p2pGroupDetails";

    String SCHOOL_NOT_IN_THE_LIST = "School not in the list";

    String PRINCIPALS_DESK = "Principal's Desk";

    String PARENTS_ROOM = "Parents' Room";

    /**
     * Unlike the other constants, this name is lowerCamelCase. Its value is a String, not an int,
     * so compare it with equals against string school ids.
     */
    String cathedralSchoolId = "243";

    String SCHOOL_DETAILS = "schoolDetails";

    String RESPONCE_MESSAGE = "responseMessage";

    String ROLE_IN_SCHOOL = "roleInSchool";

    String SUCCESS = "success";

    String FAILURE = "failure";

    String TERMS_OF_USE_LINK = "http://app.example/termsOfUse";

    String PRIVACY_POLICY_LINK = "http://app.example/privacy";

    String LOGIN_OR_REGISTER_TIME = "loginOrRegisterTime";

    String IS_FIRST_SYNC_COMPLETED = "isFirstSyncCompleted";

    String IS_NOTIFICATION_SYSTEM_IN_USE = "isNotificationSystemInUse";

    String ALREADY_COMPLETED_PROFILE = "alreadyCompletedProfile";

    String APP_OPEN_COUNT_FOR_PROFILE = "appOpenCountForProfile";

    String APP_OPEN_COUNT = "appOpenCount";

    String IS_VIA_EDIT_PROFILE = "viaEditProfile";

    String HASH = "hash";

    String HASHES = "hashes";

    String TEACHERS = "Teachers";

    String PARENTS = "Parents";

    String SHOW_NOTIFICATION = "showNotification";

    String LAST_UPDATE_POPUP_TIME = "lastUpdatePopupTime";

    String VERSION_NAME = "versionName";

    String RATE_US_CANCEL_TIME = "rateUsCancelTime";

    String DEVICE_ADDED_VERSION = "addDeviceVersionCode";

    String CURRENT_VERSION = "currentVersion";

    String RECOMMENDED_VERSION = "recommendedVersion";

    String SELECTED_SCHOOL = "selectedSchool";

    String SCHOOL_PIN_REQUESTED = "schoolPinRequested";

    String FILE_DATA = "fileData";

    String TENO_SUPPORT = "Teno Support";

    String SELECTED_ROLE = "selectedRole";

    String VIA_SCHOOL_SELECT = "viaSchoolSelect";

    String AUTHORIZED_SENDERS = "authorizedSenders";

    String REALTIME_PROMPT = "realtimePrompt";

    String SOURCE = "source";

    /**
     * SOURCE_TYPE holds "payloadType", not "sourceType".
     */
    String SOURCE_TYPE = "payloadType";

    String FILE_NAME = "fileName";

    String TENO_SENT_DOCUMENTS = "Teno sent docs";

    String TENO_DOCUMENTS = "Teno documents";

    /**
     * TENO_NOTIFICATION_ID is 1 and P2P_NOTIFICATION_ID is 2, which keeps both apart from
     * ONE_TO_ONE_NOTIFICATION_ID, which is 3.
     */
    int TENO_NOTIFICATION_ID = 1;

    int P2P_NOTIFICATION_ID = 2;

    String IS_FORCE_VERIFY = "isForceVerify";

    String IS_PIN_PROTECTED = "isPinProtected";
}
