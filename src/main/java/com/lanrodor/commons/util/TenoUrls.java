/*
 * Holds the endpoint addresses the app calls, as static strings built by concatenation from a few
 * roots. BASE_URL is read from Firebase Remote Config under the key "url_" + BUILD_TYPE when the
 * class initializes, PAYMENT_URL reads the same key again, and TENO_INFRA_URL is fixed. Static
 * fields are initialized in textual order, so each root must stay above the fields built from it.
 * Entries containing %s are templates to be filled with String.format. setURL swaps BASE_URL at
 * run time but rebuilds only four fields, and the other fields of this class keep the string they
 * were given at initialization.
 */
package com.lanrodor.commons.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class TenoUrls {

    /**
     * Must stay declared above BASE_URL and PAYMENT_URL, whose initializers append it to "url_" to
     * pick the Remote Config key, so "production" selects "url_production".
     */
    public static String BUILD_TYPE = "production";
    public static String ERROR_EMAIL_SERVICE = "https://app.example/utility/sendemail";
    public final static String WEB_URL = "https://app.example";
    public final static String tenoAppUrl = "https://goo.gl/tvKOui";

    /**
     * Read once, when TenoUrls is first initialized; the fields below copy its value by
     * concatenation at that moment and never read it again.
     */
    public static String BASE_URL = FirebaseRemoteConfig.getInstance().getString("url_" + BUILD_TYPE);

    public static final Boolean VIEW_DB = false;
    // Web service used for getting all the data for display.
    public static String TENO_JAVA_SERVICE = BASE_URL + "/TenoJava/controller.do";

    public static String TENO_JAVA_ATTACHMENT_SERVICE = BASE_URL + "/Attachment/upload";
    public static String DOWNLOAD_ATTACHMENT_URL = BASE_URL + "/Attachment/download-attachment";
    public static String GET_LOGO_URL = BASE_URL + "/Attachment/download-school-logo";

    // Web service related to payment details.

    public static String PAYMENT_URL = FirebaseRemoteConfig.getInstance().getString("url_" + BUILD_TYPE);
    /**
     * PAYMENT_URL comes from the same key as BASE_URL, but setURL does not touch it, so the
     * payment endpoints keep the initial value. PAY_API ends in a slash, so the entries below
     * append paths to it.
     */
    public static String PAY_API = PAYMENT_URL + "/pay-api/v1/";
    public static String GET_CONVINIENCE_CHARGE = PAY_API + "merchants/charges/school/";
    public static String PAYMENTS = PAY_API + "payments/";
    /**
     * SURL and FURL hold the same status address, so success and failure both return to one
     * endpoint.
     */
    public static String SURL = PAYMENT_URL + "/payu/status";
    public static String FURL = PAYMENT_URL + "/payu/status";
    public static String PAYMENT_HISTORY = PAY_API + "payments/user/";
    public static String CHECK_IS_DOMESTIC = PAY_API + "/payu/card/";
    public static String PAYU_ENVIRONMENT = "Production";// Production/Test

    // Platform
    public static final String TINY_APP_PLATFORM = BASE_URL + "/tinyapp/v2/";
    public static String FEEPAIDDETAILS = PAY_API + "school/";
    public static String EXPORTFEEPAIDDETAILS = PAY_API + "payments/export/";
    public static String TENO_INFRA_URL = "https://api.app.example/infra";
    public static String PARENT_INTERESTED_IN_PAYMENT = TENO_INFRA_URL + "/interestedPayment";
    /**
     * Ends in a slash and equals GET_ENROLLMENT_DETAILS and GET_GROUP_SUBSCRIBERS; each is a
     * prefix to which the caller appends the rest of the path.
     */
    public static String DELETE_ACCOUNT_URL = TENO_INFRA_URL + "/teno/school/";
    public static String TENO_JAVA_UPLOAD_DOCUMENT = TENO_INFRA_URL + "/objstore/paymentdocs";
    public static String TENO_JAVA_ATTACHMENT = TENO_INFRA_URL + "/attachment";
    public static String DECLARATION_FORM_DOWNLOAD_LINK =
            "https://s3.ap-south-1.amazonaws.com/s3-mktg-bucket/schedule-c/shedule-c-form.doc";
    public static String GET_ENROLLMENT_DETAILS = TENO_INFRA_URL + "/teno/school/";
    public static String SEND_MAIL = TENO_INFRA_URL + "/teno/utils/issues";
    public static String OLD_SEND_MAIL = TENO_INFRA_URL + "/teno/utils/sendMail";
    public static String GET_GROUP_SUBSCRIBERS = TENO_INFRA_URL + "/teno/school/";
    public static String SET_ACTIVE_PING = TENO_INFRA_URL + "/teno/users/";
    public static String SET_LAST_LOGIN = TENO_INFRA_URL + "/teno/users/";

    public static String GET_ALL_DIARY_EVENTS = BASE_URL + "/diary/users/";
    /**
     * Template for String.format with two arguments, school first and user second:
     * format(GET_ALL_CHILDREN, "7", "42") yields BASE_URL +
     * "/attendance/schools/7/user/42/childs".
     */
    public static String GET_ALL_CHILDREN = BASE_URL + "/attendance/schools/%s/user/%s/childs";

    public static String GET_LEADERBOARD_FOR_MATH_GAME = BASE_URL + "/games/topscores";
    public static String GET_PROFILE_FOR_MATH_GAME = BASE_URL + "/games/user-profile";
    public static String UPDATE_SCORE_FOR_GAME = BASE_URL + "/games/score";
    public static String UPDATE_SCORE_FOR_PRACTICE = BASE_URL + "/games/practice/score";

    public static String DELETE_DIARY_EVENT = BASE_URL + "/diary/";

    public final static String CACHE_STATUS = TENO_INFRA_URL + "/cache/status/";

    //worksheets----------
    public static String GET_WORKSHEETS = BASE_URL + "/worksheets";
    public final static String SEARCH_WORKSHEETS = BASE_URL + "/worksheets/search";

    public static String GET_SUBJECTS = BASE_URL + "/cms/subjects";
    public static String CREATE_WORKSHEET_PROFILE = BASE_URL + "/cms/authorprofile";
    public static String GET_WORKSHEET_PROFILE = BASE_URL + "/cms/authorprofile";

    public static String CREATE_STANDARD_SUBJECT_MAPPING = "/classnsubjects";
    public static String GET_STANDARD_SUBJECT_MAPPING = "/classnsubjects";
    public static String UPDATE_WORKSHEET_PROFILE = BASE_URL + "/cms/authorprofile";

    public static String GET_WORKSHEET_BOARDS = BASE_URL + "/cms/boards";

    public static String HOW_IT_WORKS = BASE_URL + "/website/worksheetInstrnEarnPt";

    public static String TENO_PRIME_INTRO = BASE_URL + "/website/tenoPrimeNative";

    public static String POST_ACK_EVENT = BASE_URL + "/teno/message/ack";

    public static String GET_ACK_EVENTS_FOR_MESSAGE = BASE_URL + "/teno/message/receipts";

    public static String GET_MASTER_STANDARD_DATA = TENO_INFRA_URL + "/teno/master/standard";

    public static String BASE_URL_VIDEO_THUMBNAIL = FirebaseRemoteConfig.getInstance().getString("url_video_thumbnail");
    /**
     * The first placeholder becomes the bucket host prefix and the second the object key.
     */
    public static String S3_BUCKET_URL = "https://%s.s3.ap-south-1.amazonaws.com/%s";
    public static String PRIVACY_POLICY_LINK = "https://app.example/privacy";
    public static String TERMS_OF_USE_LINK = "https://app.example/termsOfUse";
    public static String ABOUT_US_LINK = "https://app.example/aboutus";
    public static String PRIME_PAYMENT_POST_REGISTRATION_LINK = FirebaseRemoteConfig.getInstance().getString("url_prime_payment_post_registration");

    /**
     * Fields of a nested interface are implicitly public static final and are set when that
     * interface is first used, not when TenoUrls loads. They therefore take BASE_URL as it stands
     * at that first use: a setURL call made earlier carries into them, and one made later does
     * not. The same holds for WORKSHEET and PRIME.
     */
    public interface QUESTIONBANK {
        String REPORT_QUESTION_ERROR = BASE_URL + "/cms/questions/%s/flag";
        String GET_FILTERS = BASE_URL + "/cms/filters";
        /**
         * Placeholders fill in order the object id, the bucket name and the region name.
         */
        String GET_PRE_SIGNED_S3_URL = TenoUrls.TENO_INFRA_URL + "/objstore?objId=%s&bucketName=%s&regionName=%s";
        String CREATE_QUESTION = BASE_URL + "/cms/questions";
        String GET_MASTER_DATA = TenoUrls.BASE_URL + "/cms/masterdata";
        String GET_TOPIC_N_SUBTOPIC = BASE_URL + "/cms/boards/%s/classes/%s/subjects/%s/topicsnsubtopics";

    }

    public interface WORKSHEET {
        String URL = BASE_URL + "/worksheets/";
        String SHARE = URL + "/share";
        String GET_SHARED_WORKSHEETS = WORKSHEET.URL + "/share";
        String SHARE_WORKSHEET = WORKSHEET.URL + "/share";
        String GET_BOOKMARKED_WORKSHEETS = WORKSHEET.URL + "/bookmark";
        String BOOKMARK_WORKSHEET = WORKSHEET.URL + "/bookmark";
        String DELETE_SAVED_WORKSHEET = WORKSHEET.URL + "/bookmark";
        /**
         * format(GET_WORKSHEETS_SCORES, "9") puts the id between "/share/" and "/scores".
         */
        String GET_WORKSHEETS_SCORES = WORKSHEET.URL + "/share/%s/scores";
        String GET_WORKSHEETS_ASSESSMENT = WORKSHEET.URL + "/assessment/%s";

        String GET_WORKSHEET_TOPICS = WORKSHEET.URL + "/teacher-topicswise";
        String GET_TOPICS_WISE_WORKSHEET_LIST = WORKSHEET.URL + "/topicswise/worksheets-with-share-count";

        String MY_WORKSHEET = WORKSHEET.URL + "/myworksheets";
    }

    public interface PRIME {
        String INTRO = "/tenoprime/restriction";
        String GET_PRIME_PLANS = BASE_URL + "/prime/subscriptions/plans/";
        String GET_PRIME_PLANS_V2 = BASE_URL + "/prime/subscriptions/master-plans/";
        String CREATE_PRIME_INTENT = BASE_URL + "/prime/subscriptions/transaction/create";
        String GET_SUBSCRIPTIONS = BASE_URL + "/prime/subscriptions/%s";
        String CREATE_SUBSCRIPTION = BASE_URL + "/prime/subscriptions";
        String POST_IN_APP_TRANSACTION_STATUS = BASE_URL + "/prime/subscriptions/transaction/event/android";
        String POST_PAYU_TRANSACTION_STATUS = BASE_URL + "/prime/subscriptions/transaction/event/payu";


        //BENOW | UPI Transaction
        String GET_UPI_DEEP_LINK = BASE_URL + "/prime/subscriptions/benow/upi/deeplink";
        String GET_UPI_TX_STATUS = BASE_URL + "/prime/subscriptions/benow/upi/status";
        String BENOW_TX_INTENT_CALLBACK = BASE_URL + "/prime/subscriptions/transaction/event/benowupi";
    }

    /*
     * Sets a new base URL and rebuilds the URLs derived from it
     * param URL as new URL
     * */

    public static void setURL(String URL) {
        // BASE_URL is assigned first because the next four lines read it. For example, setURL("B")
        // makes TENO_JAVA_SERVICE "B/TenoJava/controller.do".
        BASE_URL = URL;
        TenoUrls.TENO_JAVA_SERVICE = BASE_URL + "/TenoJava/controller.do";
        TenoUrls.TENO_JAVA_ATTACHMENT_SERVICE = BASE_URL + "/Attachment/upload";
        TenoUrls.DOWNLOAD_ATTACHMENT_URL = BASE_URL + "/Attachment/download-attachment";
        TenoUrls.GET_LOGO_URL = BASE_URL + "/Attachment/download-school-logo";
    }
}
