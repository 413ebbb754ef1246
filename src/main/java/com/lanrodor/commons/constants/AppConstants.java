/*
 * Holds the shared keys, numeric limits and time spans that the rest of the program refers to by
 * name instead of repeating literals. Every field is implicitly public, static and final because
 * it sits in an interface, and every initializer is a compile-time constant. Java copies such
 * constants into each caller's compiled code, so a changed value only takes effect after those
 * callers are recompiled. Four nested interfaces group a few keys under qualified names such as
 * AppConstants.CallFrom.NOTIFICATION, while everything else shares one flat namespace in which
 * several field names resolve to the same string. Nothing here holds mutable state or runs code,
 * so no call order applies.
 */
package com.lanrodor.commons.constants;

/**
 * A class that implements this interface inherits every field and nested interface as if it had
 * declared them itself, so a same-named field in that class hides the one here. Writing
 * AppConstants.NAME keeps the origin explicit.
 */
public interface AppConstants {

    /**
     * The multiplication runs in int arithmetic and only the result is widened to long: 1000 * 60
     * * 60 = 3,600,000 ms. That fits easily in an int, but a longer span written the same way
     * wraps once it passes 2,147,483,647 (about 24.8 days), so add an L suffix to one factor
     * before extending it.
     */
    long ONE_HOUR_IN_MILLISECOND = 1000 * 60 * 60;

    /**
     * Eight hours written as 480 minutes: 1000 * 60 * 480 = 28,800,000 ms, which is exactly 8 *
     * ONE_HOUR_IN_MILLISECOND.
     */
    long EIGTH_HOUR_IN_MILLISECOND = 1000 * 60 * 480;

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, still below the int limit, so the int product is exact
     * before widening. A week (604,800,000) would also fit, but thirty days (2,592,000,000) would
     * wrap to a negative number unless written with a long factor.
     */
    long ONE_DAY_IN_MILLISECOND = 1000 * 60 * 60 * 24;

    /**
     * From here on most String fields are lookup keys, and at runtime only the value is matched,
     * never the field name. Renaming a field is harmless, but editing a value changes what
     * previously stored or transmitted data is read back under.
     */
    String GROUP_ENTITY = "groupEntity";

    String IS_FROM_EDIT_PROFILE = "isFromEditProfile";

    /**
     * The value drops the is prefix the field name carries, so the runtime key is
     * viaDeleteAccount. IS_VIA_EDIT_PROFILE follows the same pattern with viaEditProfile.
     */
    String IS_VIA_DELETE_ACCOUNT = "viaDeleteAccount";
    String FURL = "furl";
    String SURL = "surl";
    String PRODUCT_INFO = "productInfo";
    String PAYMENTENABLEPAYNOW = "paymentEnablePayNow";
    String HASH = "hash";
    String STATUS = "status";

    String TXNID = "txnid";
    String REFUND_AMOUNT = "refundAmount";
    /**
     * The five keys udf1 through udf5 follow one numeric pattern, so building "udf" + i for i from
     * 1 to 5 yields exactly these five values and no others.
     */
    String UDF1 = "udf1";
    String UDF2 = "udf2";
    String UDF3 = "udf3";
    String UDF4 = "udf4";
    String UDF5 = "udf5";
    String NET_BANKING_TOTAL = "netBankingTotal";
    String DEBIT_CARD_TOTAL = "debitCardTotal";
    String CREDIT_CARD_TOTAL = "creditCardTotal";
    String TOTAL_AMOUNT = "totalAmount";
    String TOTAL_CHARGES = "totalCharges";
    String TOTAL_TAX = "totalTax";
    String TENOTAXSPLIT = "tenoTaxSplit";
    String SPLIT_AMOUNT = "splitAmount";
    String TXT = "txt";
    String LAST_NAME = "lastName";
    String RETURNED_RESULT = "returned_result";
    String PAYMENT_STATUS_CHANGED = "payment_status_changed";
    /**
     * These are lower-case extensions without a leading dot. Matching against a file name means
     * stripping the dot and lower-casing first, since String equality is case-sensitive:
     * "Report.PDF" only matches after its suffix becomes "pdf".
     */
    String PDF = "pdf";
    String XLS = "xls";
    String DOC = "doc";
    String DOCUMENTNAME = "documentName";
    /**
     * Unlike the keys around it, this value holds spaces and capitals, so it only equals text
     * spelled identically; a case-sensitive comparison with "Try it now" returns false.
     */
    String TRYITNOW = "TRY IT NOW";
    String MERCHANT_KEY = "merchantKey";
    String TYPE = "type";

    /**
     * Nested interfaces are implicitly public and static, so these fields are reached as
     * AppConstants.APIConstants.STR_KEY_AMOUNT or inherited by implementing classes.
     * STR_KEY_AMOUNT holds the same "amount" string as the top-level AMOUNT, so either name reads
     * or writes the same entry.
     */
    interface APIConstants {

        String STR_KEY_AMOUNT = "amount";
        /**
         * The key text is content even though the field name says DESC; only the value reaches
         * whatever it indexes.
         */
        String STR_KEY_DESC = "content";
    }

    /**
     * Both values are unique across this interface, so these two keys cannot collide with any
     * top-level key placed in the same container.
     */
    interface BundleKeys {
        String STR_FEES_TEXT = "feestext";
        String STR_FEES_AMOUNT = "feesamount";
    }

    String HANDLE_BACK_PRESS = "handleBackPress";
    String TRY_PAYMENT = "tryPayment";
    String SELECTED_POS = "selectedPos";
    String IS_FROM_FORCE_STANDARD_SELECTION = "isFromForceStandardSelection";
    String IS_ALLOW_REPLY = "isAllowReply";
    String MESSAGE_TIME_IN_MILLIS = "messageTimeInMillis";
    String GROUP_OBJ = "groupObj";
    String SELECTED_ROLE = "selectedRole";
    String GROUP_ACTION = "groupAction";
    String STANDARD_DIVISION_MAPPING = "standardDivisionMapping";
    String SCHOOL_DETAILS = "schoolDetails";
    String SCHOOL_ID = "schoolId";
    String USER_ID = "userId";
    String ACTION_TYPE = "actionType";
    String GROUP_DETAILS = "groupDetails";
    String MESSAGE_DETAILS = "messageDetails";
    String CONTENT_JSON = "contentJson";
    String IDENTIFIER = "identifier";
    String USER_SCHOOL_DETAILS = "userSchoolDetails";
    String CAN_VIEW_MESSAGE = "canViewMessage";
    String SERVICE = "service";
    String STATUS_CODE = "statusCode";
    String SCHOOL_NAME = "schoolName";
    String CHILD_ID = "childId";
    String IS_ALREADY_SHARED = "isAlreadyShared";
    String P2P_GROUP_ID = "p2pGroupId";
    String SENT_MSG_COUNT_SINCE_LAST_LOGIN = "sentMsgCountSinceLastLogin";
    String SELECTED_CHILD_NAME = "selectedChildName";
    String SELECTED_CHILD_STANDARD = "selectedChildStandard";
    String SELECTED_CHILD_BOARD = "selectedChildBoard";
    String SHOW_INVITE_BTN = "showInviteBtn";
    String CHILD_LIST = "childList";
    String SELECTED_CHILD_ID = "selectedChildId";
    String SELECTED_CHILD_POSITION = "selectedChildPosition";
    String DATA = "data";
    String GROUP_ID = "groupId";
    String NUMBER_OF_STUDENTS = "numberOfStudents";
    String VERSION = "version";
    String ALREADY_SUBSCRIBED_CHAT_GROUPS = "alreadySubscribedChatGroups";
    String UNSUBSCRIBED_CHAT_GROUPS = "unsubscribedChatGroups";
    String SUBSCRIBERLIMITEXCEEDED = "subscriberLimitExceeded";
    String SUBSCRIBED_CHAT_GROUPS = "subscribedChatGroups";
    String GROUP_NAME = "groupName";
    String SUBSCRIPTION_TIME = "subscriptionTime";
    String ACTION = "action";
    String HEADER = "header";
    String SUBTITLE = "subtitle";
    String ID = "id";
    String NAME = "name";
    /**
     * Same text as RESPONSE_CODE_ERROR, so the two names are interchangeable in any comparison.
     */
    String ERROR = "error";
    String CHAT_IDS = "chatIds";
    String TIME_STAMP = "timeStamp";
    String USER_DESIGNATION = "userDesignation";
    String INITIAL_SUBSCRIPTION_COMPLETE = "initial_subscription_complete";
    String AID = "YOUR_AID_HERE";
    String EXLINE = "exline";
    String TITLE = "title";
    String INLINE = "inline";
    String SHARE = "share";
    String RESPONCE_MESSAGE = "responseMessage";
    String IS_ADMIN = "isAdmin";
    String MOBILE_NUMBER = "mobileNumber";
    String EDIT = "edit";
    /**
     * Read as inclusive bounds, a check of length >= 7 and length <= 15 accepts 7 through 15
     * characters: a 6-digit number fails and a 15-digit one passes.
     */
    int MIN_VALID_MOBILE_LENGTH = 7;
    int MAX_VALID_MOBILE_LENGTH = 15;
    /**
     * Country codes are bounded the same way, from 1 to 4 characters.
     */
    int MIN_VALID_COUNTRY_CODE_LENGTH = 1;
    int MAX_VALID_COUNTRY_CODE_LENGTH = 4;
    /**
     * Its two characters fall inside the 1-to-4 country-code range above, so the default passes
     * the same length check that a user-entered code would face.
     */
    String DEFAULT_COUNTRY_CODE = "91";
    String ENROLLMENT_ID = "enrollmentId";
    String MESSAGE = "message";
    String COUNT = "count";
    String REQUEST_ID = "requestId";
    String ASSESSMENT_ID = "assessmentId";
    String ASSESSMENT_SCORE = "assessmentScore";
    String ATTEMPTED_ANSWER = "attemptedAnswer";
    String CORRECT_ANSWER = "correctAnswer";
    String QUESTION = "question";
    String DESCRIPTION_ID = "descriptionId";
    String OBTAINED_MARKS = "obtainedMarks";
    String TOTAL_MARKS = "totalMarks";
    String TOTAL_QUESTIONS = "totalQuestions";
    String FIRST_NAME = "firstName";
    String PARENT_NAME = "parentName";
    String EMAIL = "email";
    String STUDENT_CLASS_NAME = "studentClassName";
    String PHONE_NUMBER = "phoneNumber";
    String VERIFYPINCODE = "verifyPinCode";
    String DEFAULT_DIVISION_CODE = "3692822213";
    String DEFAULT_DIVISION = "defaultDivision";
    String DEFAULT_STANDARD = "defaultStandard";
    String SCHOOLGSTIN = "schoolGSTIN";
    String SCHOOLADDR = "schoolAddr";
    String ISSCHOOLBLOCKEDBYTENO = "isSchoolBlockedByTeno";
    String STD_NAME = "stdName";
    String SERVICETAX = "serviceTax";
    /**
     * ROLLNUMBER further down holds the identical "rollNumber", so writing through one name and
     * reading through the other reaches the same entry.
     */
    String ROLL_NO = "rollNumber";
    String PRINCIPALPHONE = "principalPhone";
    String SUCCESSFULFEES = "totalSuccess";
    String PENDINGFEES = "totalPending";
    String FAILEDFEES = "totalFail";
    String REFUNDED = "refundedFees";
    String CONVINIENCE_CHARGES = "convinienceCharge";
    String PAYMENTSDATA = "payments_data";
    String CONVENIENCECHARGESFETCHED = "convenience_charges_fetched";
    String ENROLMENTDETAILSFETCHED = "enrolment_details_fetched";
    String ENROLMENTDETAILSNOTFETCHED = "enrolment_details_not_fetched";
    String ENROLMENTDETAILS = "enrolment_details";
    /**
     * This is a plain int rather than a key, so it can be compared directly with a count; 99 is
     * the largest value that stays within two digits.
     */
    int MAX_MSG_COUNT_TO_DISPLAY = 99;
    String FIRST_RESULT = "firstResult";
    String START = "start";
    String TOKEN = "token";
    String MESSAGE_TOKEN = "messageToken";
    String START_MESSAGE_TOKEN = "startMessageToken";
    String PREVIOUS_MESSAGE_TOKEN = "previousMessageToken";
    String USER_NAME = "userName";
    String IDS = "ids";
    String ORDER = "order";
    /**
     * MESSAGE_TEXT further down has the same value, so both names address one entry and cannot
     * hold two separate texts in the same map.
     */
    String MESSAGETEXT = "messageText";
    /**
     * The capital R matters: a case-sensitive lookup treats "Role" and "role" as different keys.
     */
    String ROLE = "Role";
    String USER_ID_LIST = "userIdList";
    String GROUP_NAME_TO_SELECT = "groupNameToSelect";
    String SENDER_ID = "senderId";
    String SENDER_DETAILS = "senderDetails";
    String MESSAGE_LIST = "messageList";
    String MESSAGE_TOKEN_LIST = "messageTokenList";
    /**
     * These three values use underscores while most neighbours use camel case, and
     * CAN_UNSUBSCRIBED's value has no trailing d. The exact spelling must match wherever the key
     * is produced, so read it through these fields rather than retyping it.
     */
    String CAN_POST_MESSAGE = "can_post_message";
    String CAN_UNSUBSCRIBED = "can_unsubscribe";
    String CAN_SUBSCRIBED = "can_subscribe";
    String IS_READ = "isRead";
    String SUBSCRIBED_LIST = "subscribedList";
    String UNREAD_MESSAGE = "unreadMessage";
    String P2P_GROUP_DETAILS = "p2pGroupDetails";
    String LATEST_MESSAGE_TIME = "latestGroupMessageTime";
    String SELECTED_TAB = "selectedTab";
    String GROUP_OPERATION = "groupOperation";
    String OPERATION = "operation";
    String STUDENT_NAME = "studentName";
    String STUDENT_ID = "studentId";
    String PIN = "pin";
    String OTP = "otp";
    String PASSWORD = "password";
    String USER_DETAILS = "userDetails";
    String RESPONSE = "response";
    String ROLE_NAME = "roleName";
    String TIMESTAMP = "timestamp";
    String PARENT_ID = "parentId";
    String IS_SCHOOL_DELETED = "isSchoolDeleted";
    String LAUNCHED_FROM = "launchedFrom";
    String CALL_FROM = "callFrom";
    String CONTENT_TITLE = "contentTitle";
    String CONTENT_TYPE = "contentType";
    String FEEDBACK_ID = "feedbackId";
    String FEEDBACK_TYPE_ID = "feedbackTypeId";
    String FEEDBACK_DESCRIPTION = "feedbackDescription";
    String LATEST_MSG_TIME = "latestMsgTime";
    String UNANSWERED_QUESTION_COUNT = "unansweredQuestionCount";
    String SELECTED_VALUE = "selectedValue";
    String SELECTED_TEXT = "selectedText";
    String PRINCIPAL = "principal";
    String TEACHERS_PIN = "teachersPin";
    String AUTHORIZED_SENDERS = "authorizedSenders";
    String MODIFIED_TIME = "modifiedTime";
    String MESSAGE_CONTENT_TYPE = "messageContentType";
    String SELECTED_SCHOOL = "selectedSchool";
    String ROLE_ID = "roleId";
    String AUTHORIZED_SENDERS_IDS = "authorizedSendersIds";
    String MESSAGE_STATUS = "messageStatus";
    String SCHOOL = "school";
    String STANDARD = "standard";
    String SHOW_ALERT = "showAlert";
    String ALERT_TYPE = "alertType";
    String MESSAGE_TITLE = "messageTitle";
    String RECEIVER_ID = "receiverId";
    String IS_DELETED_FOR_ALL = "isDeletedForAll";
    String IS_USER_INVITED = "isUserInvited";
    String LOGGED_IN_USER_ID = "loggedInUserId";
    String LOGGED_IN_NODE_ID = "loggedInNodeId";
    String REQUEST_CODE = "request_code";
    String IS_INVALID_GRP_ALARM_SET = "IsInvalidGrpNameAlarmSet";
    String EMPTY_STRING = "";
    /**
     * The other notification ids in this interface are 1, 2, 3, 4 and 6, so all six are distinct.
     * A new id that reuses one of these numbers shares that id with the existing one.
     */
    int GROUP_NOTIFICATION_ID = 5;
    /**
     * Zero here is an option id, distinct from the zero in EMAILRECEIPTFORFEEPAIDDETAILS; the two
     * are unrelated despite being equal.
     */
    int DEFAULT_OPTION_ID = 0;
    String LOGGED_IN_USER_MAP = "loggedInUserMap";
    String IS_RATE_US_CANCELLED = "isRateUsCancelled";
    String RATE_US_CANCEL_TIME = "rateUsCancelTime";
    String POPUP_RATING = "popupRating";
    String LAST_SUBSCRIBER_SYNC_TIME = "lastSubscriberSyncTime";
    String LAST_USER_SYNC_TIME = "lastUserSyncTime";
    String SYNC_SUBSCRIBERS = "syncSubscribers";
    String LAST_GROUP_MODIFIED_TIME = "lastGroupModifiedTime";
    String MARK_AS_READ = "markAsRead";
    /**
     * This value is not named after its field: the string deviceType belongs to USER_DEVICE_TYPE,
     * and this field carries a different text.
     */
    String DEVICE_TYPE = "androidfcm";
    String DEVICE_ID = "deviceId";
    String DATERANGE = "dateRange";
    String FILTERBY = "filterBy";
    String FILTERVALUE1 = "filterValue1";
    String FILTERVALUE2 = "filterValue2";
    String PROMPT_ID = "promptId";
    String PENDING_PROMPT_IDS = "pendingPromptIds";
    String FILE_NAME = "fileName";
    String FILE_PATH = "filePath";
    String BOARD = "board";
    String IS_ACTIVE = "isActive";
    String DESCRIPTION = "description";
    String NEW_TEMPLATE_AVAILABLE = "newTemplateAvailable";
    String TEACHERS = "Teachers";
    String TOTAL_COUNT = "totalCount";
    String STATE = "state";
    String REGION = "region";
    String ADMIN = "admin";
    String TEACHER = "teacher";
    String PARENT = "parent";
    String STUDENT = "student";
    String STUDENTS = "Students";
    String PARENTS = "Parents";
    /**
     * The key is payloadType, although the field is named SOURCE_TYPE; SOURCE holds the separate
     * key source.
     */
    String SOURCE_TYPE = "payloadType";
    /**
     * Seven caller tags, reached as AppConstants.CallFrom.X. All seven values differ from one
     * another, so a receiver can tell callers apart by plain string equality.
     */
    interface CallFrom {
        String SUBSCRIPTION_LIST_GROUP = "subscriptionListGroup";
        String NOTIFICATION = "notification";
        String SYNC_ADAPTER = "syncAdapter";
        String RESET_DATA = "resetData";
        String GCM_INTENT_SERVICE = "gcmIntentService";
        String CREATE_GROUP_POP_UP = "createGroupPopUp";
        String CHAT_WINDOW = "chatWindow";

    }
    String SYNC_PROFILES = "syncProfiles";
    String LAST_SYNC_TIME = "lastSyncTime";
    String MODEL = "model";
    String BRAND = "brand";
    /**
     * A count rather than a key: three messages per feed entry.
     */
    int NUMBER_OF_MESSAGES_TO_DISPLAY_IN_FEEDS = 3;
    String IS_UNREAD_ALERT_TIMER_SET = "isUnreadAlertTimerSet";
    String LAST_ALERT_TIME = "lastAlertTime";
    String APP_URL_KEY = "appUrlKey";
    /**
     * Fetch sizes come in two values: 25 for chat messages, results, chat ids and subscribers, and
     * 10 for payment history and fee-paid details. Reading 60 items 25 at a time takes three
     * batches (25, 25, 10).
     */
    int MAX_CHAT_MESSAGES_TO_FETCH = 25;
    int MAX_RESULT_COUNT = 25;
    int MAX_PAYMENT_HISTORY_TO_FETCH = 10;
    int MAX_FEE_PAID_DETAILS_TO_FETCH = 10;
    /**
     * A length cap of 4000. A text of exactly 4000 characters sits on the boundary, so whether it
     * is accepted depends on whether the caller compares with <= or <.
     */
    int MAXIMUM_MESSAGE_LENGTH = 4000;
    int MAX_CHAT_IDS_TO_FETCH = 25;
    int MAX_SUBSCRIBERS_TO_FETCH = 25;
    String TEXT = "text";
    String SOURCE = "source";
    String PREFIX = "prefix";
    String SUB_TOPIC = "subTopic";
    String OWNERS_COUNT = "ownersCount";
    String SUBSCRIBERS_COUNT = "subscribersCount";
    String MEMBER_COUNT = "memberCount";
    String GROUP_MEMBER_COUNT = "groupMemberCount";
    String STUDENTS_RANGE = "studentsRange";
    String IS_FROM_ENABLE_PAYMENT_FRAGMENT = "isFromEnablePaymentFragment";
    String IS_GOVERMENT_AIDED = "isGovernmentAided";
    String PAYMENTDATA = "paymentData";
    String ACTIVE_RELATION_DETAILS = "active_relation_details";
    String PAYMENT_ENABLED = "paymentEnabled";
    String ACCOUNT_DETAILS = "account_details";
    String BANKACCOUNTTYPE="bankAccountType";



    /**
     * Three distinct action strings under a qualified name; none of them repeats a top-level
     * value.
     */
    interface BroadcastActions {

        String ON_ONE_TO_ONE_CHAT_RESPONSE = "onOneToOneChatFetched";
        String SELF_PROFILE_FETCHED = "selfProfileFetched";
        String ON_MESSAGE_STATUS_RESPONSE = "onMessageStatusResponse";

    }
    String AUDIO = "audio";
    String WORKSHEET_ID = "worksheetId";
    String CHAT_OPERATIONS = "chat-operations";
    String GROUP_SUB_TIME = "groupSubscriptionTime";
    String GROUPS = "groups";
    /**
     * Equal to RESPONSE_CODE_SUCCESS, just as FAILURE pairs with nothing while ERROR pairs with
     * RESPONSE_CODE_ERROR.
     */
    String SUCCESS = "success";
    String FAILURE = "failure";
    String USER_DEVICE_ID = "userDeviceId";
    String USER_DEVICE_TYPE = "deviceType";
    String INVITATION_TEXT = "invitationText";
    String HAS_SELECTED_SCHOOL = "hasSelectedSchool";
    String IS_TNC_ACCEPTED = "isTncAccepted";
    String ACCESS_TOKEN = "accessToken";
    int P2P_NOTIFICATION_ID = 2;
    String STICKER_ID = "stickerId";
    /**
     * This is a lower-case sentence fragment, so a sender name followed by SPACE and this text
     * forms a complete notification line.
     */
    String STICKER_NOTIFICATION_CONTENT = "has sent you a sticker";
    String GROUP_WITH_STATUS_UPDATE = "groupWithStatusUpdate";

    /**
     * Same value as GROUPS above. A table name and a map key that share "groups" stay unambiguous
     * only because they are used in different places.
     */
    String GROUPS_TABLE_NAME = "groups";
    String IS_SUBSCRIBED = "isSubscribed";
    String IS_VERIFIED = "isVerified";
    String JABBER_ID = "jabberedId";
    String JABBER_PASSWORD = "jabberedPassword";
    String IS_XMPP_USER = "isXmppUser";
    String SYNC_GROUPS = "syncGroups";
    String IS_TEST_SERIES_AVAILABLE = "isTestSeriesAvailable";
    String IS_SEND_MESSAGE_ALLOWED = "isSendMessageAllowed";
    String IS_PAYMENT_ENABLED = "isPaymentEnabled";
    String IS_NOTIFICATION_SYSTEM_IN_USE = "isNotificationSystemInUse";
    String IS_VIDEO_ALLOWED = "isVideoAllowed";
    String CHILD_COUNT = "childCount";
    String IS_FIRST_VISIT_TO_CHAT_ROOM = "isFirstVisitToChatRoom";
    String IS_WORKSHEET_ALLOWED = "isWorksheetAllowed";
    String XMPP_STATUS = "xmppStatus";
    String PARENTS_ROOM = "Parents' Room";
    String TEACHERS_LIST = "teachersList";
    String HAS_COMPLETED_DELETE_ACCOUNT_CYCLE = "hasCompletedDeleteAccountCycle";
    String IS_FORCE_VERIFY = "isForceVerify";

    String LAST_ACC_RESET_TIME = "lastAccResetTime";
    String LAST_SCHOOL_RESET_TIME = "lastSchoolResetTime";
    String LAST_FORCE_UPGRADE_TIME = "lastForceUpgradeTime";
    String IS_INVITE_INSTRUCTION_EMAIL_SENT = "isInviteEmailSent";
    String PERMISSION_GRANTED = "permissionGranted";
    String PINCODE = "pincode";
    String PEBCAST_FLAG = "pebcastFlag";
    String SCHOOL_PIN_REQUESTED = "schoolPinRequested";
    String GROUP_TYPE_ID = "groupTypeId";
    String CHILD_NAME = "childName";
    String CREATED_BY = "createdBy";


    String S3_KEY = "s3Key";
    String CUSTOM_INTENT_ACTION = "customIntentAction";
    /**
     * Together with EMAILRECEIPTFORPAYMENT = 1, this gives two distinct int codes, so an equality
     * test on one of them can pick between two receipt kinds.
     */
    int EMAILRECEIPTFORFEEPAIDDETAILS = 0;
    /**
     * The stored key ends in a doubled t. Any reader or writer must go through this field rather
     * than retyping the text, or the spellings will not match.
     */
    String IS_ALL_SYNC_TIME_RESET = "isAllSyncTimeResett";

    /**
     * The highest notification id declared here; the six ids run from 1 to 6 with no gaps.
     */
    int BUSTRACKER_NOTIFICATION_ID = 6;
    /**
     * The field name and the value are spelled differently; lookups use the value
     * isBusTrackingAllowed.
     */
    String IS_BUS_TRACKIN_ALLOED = "isBusTrackingAllowed";
    String PHONE = "phone";

    String INSTANCE_ID = "instanceId";
    String ANDROID = "android";
    String BUS_TRACKER_PARENT_STATUS = "busTrackerParentStatus";
    String TINY_APP_ID = "tinyAppId";
    String GROUP_SUBJECT_FOR_STUDENT_AND_PARENT = "groupSubjectForStudentAndParent";
    String DEVICE_ADDED_VERSION = "addDeviceVersionCode";
    String IS_REGISTERED = "isRegistered";
    String IS_INTERESTED_IN_PAYMENT_SHOWN = "isInterestedInPaymentShown";
    String ERROR_CODE = "errorCode";
    int EMAILRECEIPTFORPAYMENT = 1;
    /**
     * An hour in seconds, exactly ONE_HOUR_IN_MILLISECOND / 1000. Passing one where the other is
     * expected is off by a factor of 1000.
     */
    int ONE_HOUR_IN_SECOND = 3600;
    String WORKSHEET_SOURCE = "worksheetSource";
    String REALTIME_PROMPT = "realtimePrompt";
    String REQUIRE_BROADCAST = "requireBroadcast";
    String NEW_USER = "newUser";

    int ONE_TO_ONE_NOTIFICATION_ID = 3;
    String ROLE_IN_SCHOOL = "roleInSchool";
    String TINY_APP = "tinyapp";
    String GROUP_PIN = "groupPin";
    String CHILD_BOARD_STANDARD="Child_Board_Standard";

    String BUSINESSFILINGSTATUS = "businessFilingStatus";

    String IS_USER_IDENTIFIED_TO_CLEVERTAP = "isUserIdentifiedToUser";
    String EVENT_CATEGORY = "eventCategory";
    String EVENT_ACTION = "eventAction";

    String CREATE_PIN= "createPin";
    String ENTERED_OTP= "enteredOtp";
    String SAVE_PIN= "savePin";
    /**
     * The value mixes cases as generatedOTp, while ENTERED_OTP uses enteredOtp, so the two keys
     * differ in more than their prefix.
     */
    String GENERATED_OTP= "generatedOTp";

    String ISGSTENABLED = "isGSTEnabled";

    String COUNTRY_CODE = "countryCode";

    /**
     * Takes id 1 of the six distinct notification ids; the next field takes 4.
     */
    int TENO_NOTIFICATION_ID = 1;
    int TENO_TIP_NOTIFICATION_ID = 4;

    /**
     * These values are display-style names with spaces and capitals rather than camel-case keys,
     * so they must be matched verbatim.
     */
    String Pan_Card = "Pan Card";
    String Cancelled_Cheque = "Cancelled Cheque";
    String TENO_QUESTION = "Teno Questions";
    String TENO_TIPS = "Teno Tips";
    String TENO_TEMP_PAYMENTS_DOCUMENTS = "Teno Temp Payments Documents";
    String TENO_SUPPORT = "Teno Support";
    String MEDIA="Media";

    String GROUP_PERMISSIONS = "permissions";

    String NORMAL = "NORMAL";
    String MINIMUM_APP_VERSION = "minAppVersion";
    String DOWNLOAD_TINY_APP = "downloadTinyApp";
    String MEDIUM = "medium";

    String ROUTE_SELECTED = "routeSelected";

    String USER_ONE_ID = "userOneId";
    String USER_TWO_ID = "userTwoId";
    String START_MESSAGE_ID = "startMessageId";
    String PREVIOUS_MESSAGE_ID = "previousMessageId";
    String HASHES = "hashes";
    String ISPRESCHOOL = "isPreSchool";
    String FILE_NAME_DECLARATION_FORM = "declarationForm";
    String FILE_NAME_CANCELLED_CHEQUE = "cancelledCheque";
    String FILE_NAME_PAN_CARD = "schoolPanCard";
    String FILE_NAME_ENROLLMENT_FILE = "enrollmentNo";

    String FEE_TYPE = "feeType";
    /**
     * The three refund status values repeat their field names in upper case. Each one has a
     * display text declared next to it with the _UI_NAME suffix, and REFUND_COMPLETED_UI_STATUS
     * gives a shorter completed label.
     */
    String REFUND_INITIATED = "REFUND_INITIATED";
    String REFUND_COMPLETED = "REFUND_COMPLETED";
    String REFUND_FAILED = "REFUND_FAILED";
    String REFUND_INITIATED_UI_NAME = "Refund in Process...";
    String REFUND_COMPLETED_UI_NAME = "Refunded Amount";
    String REFUND_FAILED_UI_NAME = "Refund failed";
    /**
     * Written as a Unicode escape, which Java translates before parsing. The string is therefore
     * one character long and the source file stays ASCII.
     */
    String RUPEE_SYMBOL = "\u20B9";
    /**
     * Joining parts, RUPEE_SYMBOL + SPACE + "500" builds a string of length 5: one symbol, one
     * space and three digits.
     */
    String SPACE = " ";
    String REFUND_COMPLETED_UI_STATUS = "Refunded";
    String GROUP_SUBSCRIBE = "subscribe";
    String GROUP_UNSUBSCRIBE = "unsubscribe";
    String CREATED_TIME = "createdTime";
    String GROUP_CREATE = "create";
    String DELETE_GROUP = "delete";
    /**
     * Stored as an int cap of 5. A list of five children is at the cap, so whether a sixth is
     * refused depends on the caller's comparison.
     */
    int MAX_CHILD_ALLOWED = 5;

    String LAST_FB_SYNC_TIME = "lastFBSyncTime";
    String LAST_MESSAGE_SYNC_TIME = "lastMessageSyncTime";
    String LAST_PROMPT_ID = "lastPromptId";

    String NOTIFICATION_CHECK_MESSAGE = "notificationCheckMessage";
    String NOTIFICATION_DATA = "notificationData";
    String JS_MODULE_NAME = "jsModuleName";

    String DETAILS_UPDATED = "detailsUpdated";
    String DETAILS_UPDATION_FAILED = "detailsUpdationFailed";

    String PROFILE_UPDATED = "profileUpdated";
    String PROFILE_UPDATE_FAILED = "profileUpdateFailed";

    String NEW_USER_ID = "newUserId";
    String NEW_MAID = "newMaid";
    String MAID = "maid";
    String PAYMENT_MODE = "paymentMode";
    String JPEG = "jpeg";
    String JPG = "jpg";
    String PNG = "png";
    String DOCX = "docx";

    String TENO_PAYMENTS_DOCUMENTS = "Teno Declaration Form";

    String PIN_TYPE = "pinType";
    String ALLOW_REPLY = "allowReply";
    String BLOCK_REPLY = "blockReply";
    /**
     * REPLY_ON and REPLY_OFF are upper-case values distinct from ALLOW_REPLY and BLOCK_REPLY
     * above, so a reply state stored under one pair is not recognised by code checking the other.
     */
    String REPLY_ON = "REPLY_ON";
    String REPLY_OFF = "REPLY_OFF";
    String MSG_DELETED_BY_OTHERS = "This message has been deleted";
    String MSG_DELETED_BY_ME = "You deleted this message";
    String YOU = "You";
    /**
     * T_N_C_VERSION further down holds the same "tncVersion", so both names address one entry.
     */
    String TNC_VERSION = "tncVersion";
    String APP_VERSION_CODE = "appVersionCode";
    String APP_VERSION_NAME = "appVersionName";
    /**
     * This value is payment_mode, different from PAYMENT_MODE's paymentMode, so the two fields
     * address separate entries despite similar names.
     */
    String IS_PAYMENT_MODE = "payment_mode";
    String ALLOW_ALL = "allowAll";
    String BLOCK_ALL = "blockAll";
    String ENTRY_TIME = "entryTime";
    String BUS_RUNNING_STATUS = "busRunningStatus";
    String ANDROID_VERSION_CODE = "androidVersion";
    String IS_REFRESH_ACCOUNT = "isRefreshAccount";

    String TARGET_FRAGMENT = "targetFragment";
    String LAUNCH_TYPE = "launchType";
    String ALREADY_HAVE_COMPLETED_PROFILE = "alreadyHaveCompletedProfile";
    String IS_FIRST_TIME_USER = "isFirstTimeUser";

    String LOGIN_OR_REGISTER_TIME = "loginOrRegisterTime";
    String LAST_ACTIVITY_TIME = "lastActivityTime";

    String PROVIDER_ID = "providerId";
    String PRIME_STATUS = "primeStatus";
    String PRIME_DIGEST = "primeDigest";
    String PRIME_END_DATE = "primeEndDate";
    String LATEST_PRIME_TRANSACTION_ID = "latest_prime_transaction_id";

    String IS_TOKEN_SAVED_IN_NEW_SYSTEM = "isTokenSavedInNewSystem";
    String LAST_ACTIVE_PING_TIME = "lastActivePingTime";

    String SPONSORSHIP_MESSAGE = "sponsorshipMessage";

    String TRANSFER = "transfer";
    String RECOMMENDED_VIDEO = "recommendedVideo";
    String DISPLAY_FILE_NAME = "displayFileName";
    String SCHOOL_DATA = "schoolData";
    String RECOMMENDED_VERSION = "recommendedVersion";

    String WORKSHEET_SOLVED_BY = "worksheetSolvedBy";
    String WORKSHEET_LEVEL = "worksheetLevel";
    String SIZE = "size";

    String SELECTED_FAB = "selectedFab";
    String SUB_ACTION = "subAction";
    String FILE = "file";

    String IS_FROM_REACT_NATIVE = "isFromReactNative";
    String SUBJECT_WORKSHEET = "subjectWorksheet";

    String DRIVER = "driver";

    /**
     * The plural field name still holds the singular "board", identical to BOARD, so both fields
     * reach the same entry.
     */
    String BOARDS = "board";

    String DIVISIONS = "divisions";
    String CLASSES = "classes";
    String CLASS = "Class";
    String DIVISION = "division";
    String SUBJECT = "subject";
    String TOPIC = "topic";

    String ALL_TEACHERS = "All Teachers";

    String ALL_STUDENT = "All Students";

    String ALL_PARENTS = "All Parents";
    String CLASS_DIV_MAP_OBJ = "classDivMapObj";
    String TEMP = "temp";
    String MIGRATED_TO_SCOPED_STORAGE = "isMigratedToScopedStorage";

    String SCHOOL_LOGO_FILE_NAME = "schoolLogoFileName";

    /**
     * The leading dot is part of the name, so a directory created with this value starts with a
     * dot.
     */
    String CACHE_DIR = ".cache";

    String SCHOOL_NOT_IN_THE_LIST="School not in the list";
   String Schedule_C="Schedule C";
    String Enrollment_Documents="Enrollment Documents";
     String TENO_DOCUMENTS="Teno documents";
    String TENO_SENT_DOCUMENTS="Teno sent docs";
    String CHAT_ROOM_GROUP_DELETED_ERR_MSG = "This group will be removed because school admin has deleted";

    String AIT_EXAM_FEEDBACK = "ait_exam_feedback";
    String AIT_FORFEIT_EXAM = "ait_forfeit_exam";
    String IS_FIRST_SYNC_COMPLETED = "isFirstSyncCompleted";
    String IS_FIRST_USER_GROUP_SYNC_COMPLETED = "isFirstUserGroupSyncCompleted";
    String STANDARD_ID = "standardId";

    String USER_REGION = "userRegion";
    String USER_PINCODE = "userPincode";
    String USER_STATE = "userState";
    String IS_DIARY_EVENTS_SYNC = "isDiaryEventsSync";
    String HAS_ATTACHMENT = "hasAttachment";
    String IS_FROM_DELETE_ACCOUNT = "isFromDeleteAccount";

    String SHOW_CHAT_GROUPS = "showChatGroups";
    String IS_VISIBLE = "isVisible";
    String SCHOOL_PIN = "schoolPin";
    String STAGES_FETCHED = "stagesFetched";
    String ANSWERS_OPTIONS = "answersOptions";
    /**
     * Six answer keys (four numbered plus true and false) each pair with an ...ID... key below,
     * giving twelve distinct keys for one question's options.
     */
    String OPTION_ANSWER_ONE = "optionAnswerOne";
    String OPTION_ANSWER_TWO = "optionAnswerTwo";
    String OPTION_ANSWER_THREE = "optionAnswerThree";
    String OPTION_ANSWER_FOUR = "optionAnswerFour";
    String OPTION_ANSWER_TRUE = "optionAnswerTrue";
    String OPTION_ANSWER_FALSE = "optionAnswerFalse";
    String OPTION_ANSWER_ID_ONE = "optionAnswerIdOne";
    String OPTION_ANSWER_ID_TWO = "optionAnswerIdTwo";
    String OPTION_ANSWER_ID_THREE = "optionAnswerIdThree";
    String OPTION_ANSWER_ID_FOUR = "optionAnswerIdFour";
    String OPTION_ANSWER_ID_TRUE = "optionAnswerIdTrue";
    String OPTION_ANSWER_ID_FALSE = "optionAnswerIdFalse";
    String QUESTION_COUNT = "questionCount";
    String ANSWER = "answer";
    String IS_ATTENDANCE_ENABLED = "isAttendanceEnabled";
    String IS_ATTENDANCE_FLAG_FETCHED = "isAttendanceFlagFetched";

    /**
     * These duplicate SUCCESS and ERROR, so comparing a response against either name gives the
     * same result.
     */
    String RESPONSE_CODE_SUCCESS = "success";
    String RESPONSE_CODE_ERROR = "error";
    /**
     * Declared from three down to one; the order here has no runtime effect, since each field is
     * an independent constant. ISSTAGE1COMPLETE through ISSTAGE3COMPLETE hold the matching
     * completion keys.
     */
    String STAGE3 = "stage3";
    String STAGE2 = "stage2";
    String STAGE1 = "stage1";
    String IS_DELETED = "isDeleted";
    String THUMBNAIL_FOR = "thumbnailFor";
    String CAMPAIGN_NAME = "campaignName";
    String REFERRER = "referrer";
    String MAINTENANCE_SCREEN_MESSAGE = "maintenanceScreenMessage";
    String ELIGIBILITY_SCREEN_CLOSE_APP = "eligibilityScreenCloseApp";
    String LIMIT_EXCEEDED_CLOSE_APP = "limitExceededCloseApp";
    String LAUNCH_FRAGMENT = "launch_fragment";
    String IS_MOBILE_CONFIRMED = "isMobileConfirmed";
     String APP_NAME = "appName";
    String MESSAGE_UID = "messageUid";
    String XMPP_TYPE = "xmppType";
    String COMMAND = "command";
    String IS_DETAIL_FOUND = "isDetailFound";
    String IS_SYNC_ALARM_SET = "isSyncAlarmSet";
    String IS_GCM_SUPPORTED = "isGcmSupported";
    String PROGRESS_IN_PERCENTAGE = "progressInPercentage";

    String UPDATE_PEBCAST_STATUS_COMMAND = "update-pebcast-status";
    String ANNUAL_FEES = "annualFees";
    /**
     * The value is spelled aprroxFees, unlike the field name, so lookups must go through this
     * field rather than a retyped string.
     */
    String APPROX_FEES = "aprroxFees";

    String CHILD_PROFILE_ENTITY = "childProfileEntity";

    String SELECTED_GROUP = "selectedGroup";
    String FILE_ID = "fileId";
    String UPLOAD_STATUS = "uploadStatus";
    String PROGRESS_IN_BYTES = "progressInBytes";
    String UPLOAD_TASK = "uploadTask";
    String DOWNLOAD_TASK = "downloadTask";
    String ENQUEUE_DOWNLOAD = "enqueueDownload";
    /**
     * The value is spelled thumbanail; only this exact text matches entries written through this
     * field.
     */
    String THUMBNAIL = "thumbanail";
    String DIVISION_NAME = "divisionName";
    String DIARY = "diary";
    String CURRENT_VERSION = "currentVersion";
    String CREATE_GROUP_ACCESS = "createGroupsAccess";
    String STARTDATE = "startDate";
    String ENDDATE = "endDate";

    String DOCUMENT_TYPE = "documentType";
    String APP_OPEN_COUNT = "appOpenCount";

    String GLOBAL_NODE_ID = "globalNodeId";
    String SHOW_NOTIFICATION = "showNotification";
    /**
     * The key is showContent although the field says PROMPT.
     */
    String SHOW_PROMPT = "showContent";

    String APP_UPGRADE_TIME = "appUpgradeTime";

    String BLOCK_UNBLOCK_ALL = "blockUnblockAll";
    String MESSAGE_RECEIVER_ID = "messageReceiverId";
    String BLOCK_UNBLOCK = "blockUnblock";
    String ALLOW_BLOCK_TIME = "allowBlockTime";
    String BLOCK_TIME = "block_time";
    String APP_OPEN_COUNT_FOR_PROFILE = "appOpenCountForProfile";
    String LAST_UPDATE_POPUP_TIME = "lastUpdatePopupTime";
    String TINY_APP_NAME = "tinyAppName";
    String TINY_APP_PARAMS = "tinyAppParams";
    String ALLOW_BLOCK_ALL_TIME = "allowBlockAllTime";
    String LAST_ALLOW_BLOCK_ALL_SYNC_TIME = "lastAllowBlockAllSyncTime";
    String TINY_APP_DETAILS = "tinyAppDetails";
    String DURATION = "duration";
    String GALLERY = "gallery";
    String IS_SYNC_SCHEDULED = "isSyncScheduled";
    String VIA_SCHOOL_SELECT = "viaSchoolSelect";
    String IS_BLUR_THUMBNAIL_REQUIRED = "isBlurThumbnailRequired";
    String BLUR_THUMBNAIL = "blurThumbnail";
    String UPDATE_THUMBNAIL = "updateThumbnail";
    String WORKSHEET_TITLE = "worksheetTitle";
    String WORKSHEET_TOPIC = "worksheetTopic";
    String DENSITY = "density";

    String ACTION_UPDATE_UI = "updateUi";
    String ADAPTER_POSITION = "adapterPosition";
    String ALLOW_REPLY_FLAG = "allowReplyFlag";
    String ALREADY_COMPLETED_PROFILE = "alreadyCompletedProfile";
    String ALREADY_RATED = "alreadyRated";
    String AMOUNT = "amount";
    String ANDROID_ID = "androidId";
    String ARGUMENTS = "arguments";
    String ATTACHMENTS = "attachments";
    String ATTACHMENT_DETAILS = "attachmentDetails";
    String ATTEMPT_ID = "attemptId";
    String AUDIENCE = "audience";
    String BACKWARD = "backward";
    String BIRTH_DATE = "birthDate";
    String BOARD_STANDARD_SUBJECT_MAP = "boardStandardSubjectMap";
    String BUILD = "build";
    String BUNDLE_ASSET_NAME = "bundleAssetName";
    String BUNDLE_LOCATION = "bundleLocation";
    String CAN_SHOW_FORCE_POP_UP_TO_ENTER_STANDARD = "canShowForcePopUpToEnterStandard";
    String CHAT_ID = "chatId";
    String CHILD_DETAILS = "childDetails";
    String CONTINUE_WATCHING_VIDEO = "continueWatchingVideo";
    /**
     * Snake case here versus camel case in CONTINUE_WATCHING_VIDEO directly above, so the two keys
     * differ in more than their suffix.
     */
    String CONTINUE_WATCHING_VIDEO_LIST = "continue_watching_video_list";
    String CREATED_ON = "createdOn";
    String DELETE_MESSAGE = "DELETE_MESSAGE";
    String DESIGNATION = "designation";
    String DEVICE_MODEL = "deviceModel";
    String DIVISION_ID = "divisionId";
    String DOCUMENT = "document";
    String DOCUMENTS = "Documents";
    /**
     * The leading hyphen makes this a suffix: appending it to "abc" gives "abc-license".
     */
    String DRIVER_LICENSE_FILE_NAME = "-license";
    /**
     * Its extension after the final dot is doc, matching DOC above, so an extension check against
     * DOC accepts this file name.
     */
    String DeclarationFormName = "TenoScheduleCForm.doc";
    String FEEDBACK = "feedback";
    String FEEDBACK_LIST = "feedbackList";
    String FILE_DATA = "fileData";
    String FORWARD = "forward";
    String GENDER = "gender";
    String GROUPS_COUNT = "groupsCount";
    String GROUP_CHAT_ENTITY = "groupChatEntity";
    String GROUP_LIST = "groupList";
    String GROUP_WORKSHEET_ID_FOR_STUDENT_AND_PARENT = "groupWorksheetIdForStudentAndParent";
    String ISSTAGE1COMPLETE = "isStage1Complete";
    String ISSTAGE2COMPLETE = "isStage2Complete";
    String ISSTAGE3COMPLETE = "isStage3Complete";
    String IS_ADDED_TO_BACKSTACK = "isAddedToBackstack";
    String IS_AIT_PREF_PUSHED_TO_SERVER = "is_ait_pref_pushed_to_server";
    String IS_DESCRIPTION_NULL = "isDescriptionNull";
    String IS_FILL_PROFILE_CANCELLED = "isFillProfileCancelled";
    String IS_HISTORY_FETCHED = "isHistoryFetched";
    String IS_PIN_PROTECTED = "isPinProtected";
    String IS_VIA_EDIT_PROFILE = "viaEditProfile";
    String IS_VIDEO_FOR_DIARY_RESET = "isVideoForDiaryReset";
    String KEY = "key";
    String LANGUAGE_WORKSHEET = "languageWorksheet";
    String LAST_GRP_SYNC_TIME = "lastGrpSyncTime";
    String LOCATION = "location";
    String MAX_RESULTS = "maxResults";
    String MERCHANT_RESPONSE = "merchantResponse";
    String MESSAGES = "messages";
    String MESSAGE_CREATED_TIME = "messageCreatedTime";
    String MESSAGE_ID = "messageId";
    String MESSAGE_ID_LIST = "messageIdList";
    /**
     * The key is createdByName, not a sentBy form, so reading it under the field name's wording
     * finds nothing.
     */
    String MESSAGE_SENTBY_NAME = "createdByName";
    String MESSAGE_TEXT = "messageText";
    String MESSAGE_TIMESTAMP = "messageTimestamp";
    String MODIFIED_BY = "modifiedBy";
    String M_TYPE = "mtype";
    String NETWORK_TYPE = "networkType";
    /**
     * The leading space is part of the value, so "3" + NEW_NOTIFICATION gives "3 New message"
     * without inserting a separator.
     */
    String NEW_NOTIFICATION = " New message";
    String NEW_PROMPT_IDS = "newPromptIds";
    String NODE_ID = "nodeId";
    String NOTIFICATION_ID = "notificationId";
    String NOTIFICATION_TITLE = "notificationTitle";
    String OS_VERSION = "osVersion";
    String OTP_SUBMITTED = "otpSubmitted";
    String OWNER_LIST = "ownerList";
    String PAGE = "page";
    String PAYMENTS = "payments";
    String PAYMENT_ENABLED_COUNT = "payment_enabled_count";
    String PAYMENT_FOR = "paymentFor";
    String PENDING = "pending";
    String PINCODEOBJ = "pincodeObj";
    String PINCODERANK = "pincodeRank";
    String POSITION = "position";
    String POSTAL_CODE = "postal_code";
    String PPT = "ppt";
    String PRESCHOOL = "preSchool";
    String PRIMARY_KEY = "primaryKey";
    String PRINCIPALS_DESK = "Principal's Desk";
    /**
     * This value also starts with a space, so appending it directly after a name leaves one space
     * between them.
     */
    String PRIVATE_MESSAGE = " One-to-One";
    String PUSH_MESSAGE = "pushMessage";
    String PUSH_NOTIFICATION = "pushNotification";
    String RATING = "rating";
    String RAW_CREATED_TIME = "rawCreatedTime";
    String RAW_SENT_TIME = "rawSentTime";
    String RECEIVER_ROLE_ID = "receiverRoleId";
    String RESPONSE_CODE = "responseCode";
    String RESULT = "result";
    String RESULT_CODE = "result_code";
    /**
     * Same value as ROLL_NO, so these two names cannot hold separate roll numbers in one map.
     */
    String ROLLNUMBER = "rollNumber";
    String SEARCH_TERM = "searchTerm";
    String SELECTEDFROMDATE = "selectedFromDate";
    String SELECTEDTODATE = "selectedToDate";
    String SELECTED_CLASSES = "selectedClasses";
    String SENT = "sent";
    String SGST = "SGST";
    String STAGES_UPDATED = "stagesUpdated";
    String STANDARDS = "standards";
    String STANDARD_NAME = "standardName";
    String STANDARD_SUBJECT_MAP = "standardSubjectMap";
    String STUDENTINFO = "studentInfo";
    String STUDENT_STANDARDDIVISIONMAPPING = "student_standardDivisionMapping";
    String SUBJECTS = "subjects";
    String SUBMITTER_CHILD_ID = "submitterChildId";
    String SUBMITTER_CHILD_NAME = "submitterChildName";
    String SUBMITTER_ID = "submitterId";
    String SUBMITTER_NAME = "submitterName";
    String SUBMITTER_ROLE_ID = "submitterRoleId";
    String SUBSCRIBERS = "subscribers";
    String TEACHER_NAME = "teacherName";
    String TENO = "Teno";
    String TENO_STATUS = "tenoStatus";
    /**
     * The value is s3ThumbURL, unrelated to S3_KEY's s3Key apart from the prefix.
     */
    String THUMB_URL = "s3ThumbURL";
    String TIME = "time";
    String TOTAL_QUESTIONS_ATTEMPTED = "totalQuestionsAttempted";
    String TRANSACTION_ID = "transactionId";
    /**
     * Duplicates TNC_VERSION, so the two names are interchangeable wherever "tncVersion" is looked
     * up.
     */
    String T_N_C_VERSION = "tncVersion";
    String Team_Teno = "Team Teno";
    String UNSUBSCRIBERS = "unsubscribers";
    String USER_CREDENTIALS = "userCredentials";
    String USER_LIST = "userList";
    String VERSION_NAME = "versionName";
    String WEB_VIEW_URL = "webViewUrl";
    String WORKSHEET_STATUS = "worksheetStatus";
    String cathedralSchoolId = "243";
}
