/*
 * Shared constants for the home screens, implicitly public static final as interface fields. They
 * cover service URLs built by appending paths to TenoUrls.BASE_URL, names of stored template text
 * files, and string keys for version numbers, request headers, response state and UI actions.
 */
package com.lanrodor.home.utils;

import com.lanrodor.commons.util.TenoUrls;

public interface HomeConstants {
    /**
     * Ends with a slash, so a caller can append a further path segment directly.
     */
    String HOME_BASE_URL = TenoUrls.BASE_URL + "/infra/teno/schools/";

    String NEW_HOME_BASE_URL = TenoUrls.BASE_URL + "/infra/teno/home-page/template";

    String TENO_JSON_FILE_FOR_HOME = "TenoJson.txt";

    String TENO_JSON_FILE_FOR_NEW_HOME = "TenoNewJson.txt";

    String TENO_JSON_FILE_FOR_PRINCIPAL_DASHBOARD = "PrincipalTemplate.txt";
    String TENO_JSON_FILE_FOR_SCHOOL_MANAGEMENT = "SchoolManagementTemplate.txt";

    String NEW_HOME_VERSION_NUMBER = "newHomeVersionNumber";

    String PRINCIPAL_DASHBOARD_VERSION_NUMBER = "principalDashboardVersionNumber";
    String SCHOOL_MANAGEMENT_VERSION_NUMBER = "schoolManagementVersionNumber";


    String VERSION_NUMBER = "versionNumber";

    String BOARD = "board";

    String STANDARD = "standard";

    String ROLE_ID = "roleId";

    String IS_BANNER_CLOSED_BY_USER = "isBannerClosedByUser";

    String HOME_BOTTOM_SECTION_STATE = "homeBottomSectionState";

    String ACCESS_KEY = "access-key";

    String ACCESS_TOKEN = "access-token";

    String PLATFORM = "platform";

    String RESPONSE_STATE = "responseState";

    String NEW_DATA = "newData";

    String MESSAGING = "Messaging";

    String ACTION = "action";

    String ACTION_UPDATE_UI = "updateUi";

    String AUTO_SUBSCRIBE_URL = TenoUrls.BASE_URL+ "/prime/subscriptions/free-trial";

    String HOME_META_DATA_URL = TenoUrls.BASE_URL+ "/worksheets/assigned/count";

    String HOME_RECOMMENDED_VIDEOS = TenoUrls.BASE_URL+ "/videos/recommendedvideos";

    String DATE = "date";

    String ATTEMPTED = "attempted";
    /**
     * Success and error string values grouped in their own nested interface, apart from the key
     * names above.
     */
    interface ResponseState {
        String SUCCESS = "success";
        String ERROR = "error";
    }

    String CHILD_NAME = "childName";
}
