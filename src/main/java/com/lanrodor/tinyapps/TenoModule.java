/*
 * Exposes native Android features to React Native JavaScript under the module name "TenoAndroid".
 * Calls from JS read the signed-in user's profile from the UserManager singleton, send analytics
 * events enriched with that profile, and open native screens, dialogs and upgrade prompts. Results
 * go back through one-shot Callbacks or are only side effects. Several calls rely on the current
 * activity: getCurrentActivity() is used as a context, a launcher or a fragment host.
 * Selected-child state is shared with native screens through UserManager, so a child chosen here
 * is seen by the video screen and vice versa.
 */
package com.lanrodor.tinyapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ProfilePreferenceUtility;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.prime.ait.entities.ChildBoardStandard;
import com.lanrodor.prime.video.parent.VideoTutorialActivity;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tenoprime.TenoPrimeInteractor;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.xmpp.utils.JSONParser;
import com.pelvovik.teno.BuildConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TenoModule extends ReactContextBaseJavaModule {
    /**
     * Keys exported to JS by getConstants; the duration keys pair with show() and the orientation
     * keys with setOrientation().
     */
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    private static final String SCREEN_ORIENTATION_PORTRAIT = "PORTRAIT";
    private static final String SCREEN_ORIENTATION_LANDSCAPE = "LANDSCAPE";
    /**
     * Each user-field key maps to its own name in getConstants, so JS can pass the constant
     * straight back to getItem as the lookup key.
     */
    private static final String BASE_URL = "BASEURL";
    private static final String USER_ID = "USERID";
    private static final String USER_ROLE_ID = "USERROLEID";
    private static final String USER_FIRST_NAME = "USERFIRSTNAME";
    private static final String USER_LAST_NAME = "USERLASTNAME";
    private static final String USER_EMAIL = "USEREMAIL";
    private static final String USER_MOBILE = "USERMOBILE";
    private static final String SCHOOL_ID = "SCHOOLID";
    private static final String SCHOOL_NAME = "SCHOOLNAME";
    /**
     * PINCODE and isSchoolDeleted are accepted by getItem but not exported by getConstants, so JS
     * must pass these literal strings.
     */
    private static final String PINCODE = "PINCODE";
    private static final String IS_SCHOOL_DELETED = "isSchoolDeleted";

    /**
     * Keys read from JS maps; CHILD_ID is also written into the JSON built by getStudentDetails.
     */
    private static final String IS_FORCE_UPDATE = "isForceUpdate";
    private static final String CHILD_ID = "childId";
    private static final String CHILD_LIST = "childList";

    public TenoModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        // Tell React the name of the module
        return "TenoAndroid";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Export any constants to be used in your native module
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        constants.put(SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        constants.put(SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The value is the key string itself, not the URL; the real value is fetched through
        // getItem(BASE_URL, ...).
        constants.put(BASE_URL, BASE_URL);
        constants.put(USER_ID, USER_ID);
        constants.put(USER_ROLE_ID, USER_ROLE_ID);
        constants.put(USER_FIRST_NAME, USER_FIRST_NAME);
        constants.put(USER_LAST_NAME, USER_LAST_NAME);
        constants.put(USER_EMAIL, USER_EMAIL);
        constants.put(USER_MOBILE, USER_MOBILE);
        constants.put(SCHOOL_ID, SCHOOL_ID);
        constants.put(SCHOOL_NAME, SCHOOL_NAME);

        return constants;
    }

    @ReactMethod
    public void setOrientation(int orientation) {
        // The int passed from JS is expected to be one of the ActivityInfo orientation values
        // exported as PORTRAIT or LANDSCAPE.
        Activity activity = getReactApplicationContext().getCurrentActivity();
        //noinspection WrongConstant
        activity.setRequestedOrientation(orientation);
    }

    @ReactMethod
    public void show(String message, int duration) {
        // duration is expected to be Toast.LENGTH_SHORT or LENGTH_LONG, as exported under SHORT
        // and LONG.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void getItem(String key, Callback callback) {
        // Each recognised key invokes the callback once with a single value; a key matching no
        // case leaves the callback uninvoked, so the JS side receives no reply.
        switch (key) {
            case BASE_URL:
                callback.invoke(TenoUrls.BASE_URL);
                break;
            case USER_ID:
                callback.invoke(UserManager.getInstance().getUserId());
                break;
            case USER_ROLE_ID:
                // The role type string is converted to its numeric id before it reaches JS.
                callback.invoke(RoleType.getRoleId(UserManager.getInstance().getType()));
                break;
            case USER_FIRST_NAME:
                callback.invoke(UserManager.getInstance().getFirstName());
                break;
            case USER_LAST_NAME:
                callback.invoke(UserManager.getInstance().getLastName());
                break;
            case USER_EMAIL:
                callback.invoke(UserManager.getInstance().getEmail());
                break;
            case USER_MOBILE:
                callback.invoke(UserManager.getInstance().getMobileNumber());
                break;
            case SCHOOL_ID:
                callback.invoke(UserManager.getInstance().getSchoolId());
                break;
            case SCHOOL_NAME:
                callback.invoke(UserManager.getInstance().getSchoolName());
                break;
            case PINCODE:
                callback.invoke(UserManager.getInstance().getPincode());
                break;
            case IS_SCHOOL_DELETED:
                callback.invoke(UserManager.getInstance().isSchoolDeleted());
                break;
            default:
                break;
        }
    }

    @ReactMethod
    public void sendClevertapEvent(String eventName) {
        UserManager userManager = UserManager.getInstance();
        // Every event carries the same profile snapshot; "Identity" and "phone" both hold the
        // mobile number.
        HashMap<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put("Identity", userManager.getMobileNumber());
        eventProperties.put("userId", userManager.getUserId());
        eventProperties.put("roleId", RoleType.getRoleId(userManager.getType()));
        eventProperties.put("userName", userManager.getFirstName() + " " + userManager.getLastName());
        eventProperties.put("email", userManager.getEmail());
        eventProperties.put("phone", userManager.getMobileNumber());
        eventProperties.put("schoolId", userManager.getSchoolId());
        eventProperties.put("schoolName", userManager.getSchoolName());

        // Routed through Helper.tagCleverTapEvent, whereas the params variant below goes through
        // AnalyticsWrapper.
        Helper.tagCleverTapEvent(eventName, eventProperties);
    }

    @ReactMethod
    public void sendClevertapEventWithParams(String eventName, ReadableMap eventParams) {
        UserManager userManager = UserManager.getInstance();
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("Identity", userManager.getMobileNumber());
        eventProperties.put("userId", userManager.getUserId());
        eventProperties.put("roleId", RoleType.getRoleId(userManager.getType()));
        eventProperties.put("userName", userManager.getFirstName() + " " + userManager.getLastName());
        eventProperties.put("email", userManager.getEmail());
        eventProperties.put("phone", userManager.getMobileNumber());
        eventProperties.put("schoolId", userManager.getSchoolId());
        eventProperties.put("schoolName", userManager.getSchoolName());


        // Only non-null string values are copied; numbers, booleans, maps and arrays are skipped.
        // Caller keys are put after the profile fields, so a matching key replaces them:
        // {"schoolName":"X","count":3} overwrites schoolName with "X" and drops count.
        if (eventParams != null) {
            ReadableMapKeySetIterator resultsIterator = eventParams.keySetIterator();
            while (resultsIterator.hasNextKey()) {
                String key = resultsIterator.nextKey();
                if (key == null) {
                    continue;
                }
                if (eventParams.getType(key) != ReadableType.String) {
                    continue;
                }
                String value = eventParams.getString(key);
                if (value == null) {
                    continue;
                }
                eventProperties.put(key, value);
            }
        }

        AnalyticsWrapper.trackAnalyticsEvent(eventName, eventProperties);
    }


    @ReactMethod
    public void sendGoogleAnalyticsEvent(String eventCategory, String eventName, String eventLabel) {
        // The arguments are reordered for Helper, which takes label first, then category, then
        // event name.
        Helper.createAnalyticsEvent(eventLabel, eventCategory, eventName);
    }

    @ReactMethod
    public void googleAnalyticsStart(String screenName) {
        Helper.googleAnalyticsStart(screenName);
    }

    @ReactMethod
    public void googleAnalyticsStop() {
        // The cast assumes the module is running inside ReactNativeContainerActivity; a null
        // activity skips the stop call.
        ReactNativeContainerActivity activity = (ReactNativeContainerActivity) getCurrentActivity();
        if (activity != null)
            Helper.googleAnalyticsStop(activity);
    }

    @ReactMethod
    public void goBackToTeno() {
        // Finishing the container activity returns the user to the native screen beneath it; only
        // Error is caught, and it is discarded.
        try {
            ReactNativeContainerActivity activity = (ReactNativeContainerActivity) getCurrentActivity();
            if (activity != null)
                activity.finish();
        } catch (Error e) {
        }
    }

    @ReactMethod
    public void scanFile(String filepath) {
        // The path string is wrapped in a File and handed to the media scan helper.
        Helper.scanMedia(new File(filepath));
    }

    @ReactMethod
    public void navigateToPrimeScreen(ReadableMap eventParams) {
        try {
            // The intent is started from the application-level context rather than an activity,
            // which Android only allows with FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(TenoContext.getInstance(), TenoPrimeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            // Marks the launch as coming from JS; a string param named "isFromReactNative" would
            // replace this boolean, since Bundle keys share one namespace.
            bundle.putBoolean("isFromReactNative", true);
            // Same string-only copy as the analytics params: each non-null string entry becomes a
            // string extra of the same name.
            if (eventParams != null) {
                ReadableMapKeySetIterator resultsIterator = eventParams.keySetIterator();
                while (resultsIterator.hasNextKey()) {
                    String key = resultsIterator.nextKey();
                    if (key == null) {
                        continue;
                    }
                    if (eventParams.getType(key) != ReadableType.String) {
                        continue;
                    }
                    String value = eventParams.getString(key);
                    if (value == null) {
                        continue;
                    }
                    bundle.putString(key, value);
                }
            }
            intent.putExtras(bundle);
            TenoContext.getInstance().startActivity(intent);
        } catch (Error e) {
            ErrorReportProvider.logError(e);
        }
    }

    @ReactMethod
    public void updatePrimeSubscription(ReadableMap eventParams) {
        // The map is not read; the call only triggers a subscription refresh for the current user.
        TenoPrimeInteractor.getSubscriptionByUserId();
    }

    @ReactMethod
    public void navigateToVideosScreen(ReadableMap eventParams) {
        try {

            UserManager userManager = UserManager.getInstance();
            // Only parent and student roles, compared case-insensitively, open the video screen;
            // other roles return without any action.
            if (!RoleType.parent.value.equalsIgnoreCase(userManager.getType()) && !RoleType.student.value.equalsIgnoreCase(userManager.getType())) {
                return;
            }

            String subject = null;
            String topic = null;
            // board and standard are read but their values are not kept; only subject and topic
            // reach the intent, and each stays null when its key is absent.
            if (eventParams.hasKey("board")) {
                eventParams.getString("board");
            }
            if (eventParams.hasKey("subject")) {
                subject = eventParams.getString("subject");
            }
            if (eventParams.hasKey("topic")) {
                topic = eventParams.getString("topic");
            }
            if (eventParams.hasKey("standard")) {
                eventParams.getString("standard");
            }

            // childId may arrive as a JS number or as a numeric string: 42 and "42" both select
            // child 42 in UserManager before the screen opens.
            if (eventParams.hasKey(CHILD_ID)) {
                ReadableType type = eventParams.getType(CHILD_ID);
                switch (type) {
                    case Number:
                        int value = eventParams.getInt(CHILD_ID);
                        userManager.setSelectedChildId(value);
                        break;
                    case String:
                        String number = eventParams.getString(CHILD_ID);
                        int childId = Integer.parseInt(number);
                        userManager.setSelectedChildId(childId);
                        break;
                    default:
                        break;
                }
            }
            // The recommended video is cleared before launch, so the video screen does not start
            // from one stored earlier.
            userManager.setRecommendedVideo(null);
            Intent intent = new Intent(getCurrentActivity(), VideoTutorialActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("subject", subject);
            bundle.putString("topic", topic);
            intent.putExtras(bundle);
            getCurrentActivity().startActivity(intent);

        } catch (Error e) {
            ErrorReportProvider.logError(e);
        }
    }

    @ReactMethod
    public void displayPrimeBanner(ReadableMap eventParams) {

        // appId is boxed so that null can stand for a missing key; getInt auto-boxes when the key
        // is present.
        Integer appId = null;
        String title = null;
        String subTitle = null;

        if (eventParams.hasKey("appId")) {
            appId = eventParams.getInt("appId");
        }

        if (eventParams.hasKey("title")) {
            title = eventParams.getString("title");
        }

        if (eventParams.hasKey("subTitle")) {
            subTitle = eventParams.getString("subTitle");
        }

        Helper.showPrimeBottomSheetDialog(getCurrentActivity(), appId, title, subTitle);
    }

    @ReactMethod
    public void startChildSelectionScreen(final Callback successCallback, final Callback cancelCallBack) {
        // The dialog opens with the currently selected child id preselected.
        int selectChild = UserManager.getInstance().getSelectedChildId();
        ChildSelectionDialogFragment fragment = ChildSelectionDialogFragment.newInstance(selectChild);
        fragment.setOnResultListener(new ChildSelectionDialogFragment.OnResult() {
            @Override
            public void onSuccess(ChildMasterEntity childMaster) {
                TenoAppDatabase db = TenoAppDatabase.buildDatabase();
                // After a pick, all children under the picked child's parent are loaded and passed
                // back as JSON with the chosen id; the selection itself is not saved here.
                List<ChildMasterEntity> childList = db.childMasterDAO().getChildsByParentId(childMaster.parentId);
                successCallback.invoke(childMaster.childId, JSONParser.getToJSON(childList));
            }

            @Override
            public void onCancel() {
                // On dismissal only the cancel callback fires; React Native callbacks may each be
                // invoked once, and just one of the two runs per result.
                cancelCallBack.invoke();
            }
        });
        // The current activity must be an AppCompatActivity, since the dialog is shown through its
        // support fragment manager.
        fragment.show(((AppCompatActivity) getCurrentActivity()).getSupportFragmentManager(), ChildSelectionDialogFragment.class.getName());
    }

    @ReactMethod
    public void getSelectedChild(Callback callback) {
        int childId = UserManager.getInstance().getSelectedChildId();
        String userId = UserManager.getInstance().getUserId();
        TenoAppDatabase db = TenoAppDatabase.buildDatabase();
        // The current user's id is used as the parent id, so the list holds that user's children;
        // the callback gets the stored child id and that list as JSON.
        List<ChildMasterEntity> childList = db.childMasterDAO().getChildsByParentId(userId);

        callback.invoke(childId, JSONParser.getToJSON(childList));
    }

    @ReactMethod
    public void setSelectedChild(int childId) {
        // Writes the same UserManager value read by getSelectedChild and by the video screen.
        UserManager.getInstance().setSelectedChildId(childId);
    }

    @ReactMethod
    public void getAppVersionCode(Callback callback) {
        int installVersion = BuildConfig.VERSION_CODE;
        // The recommended version is an Integer and may reach JS as null when none is stored; the
        // callback receives (installed, recommended).
        Integer recommendedVersion = UserManager.getInstance().getRecommendedVersion();
        callback.invoke(installVersion, recommendedVersion);
    }

    @ReactMethod
    public void displayForceUpdate(ReadableMap eventParams) {
        try {
            // A missing isForceUpdate key defaults to false, which shows the OPTIONAL upgrade
            // prompt.
            boolean isForceUpdate = false;
            if (eventParams.hasKey(IS_FORCE_UPDATE)) {
                isForceUpdate = eventParams.getBoolean(IS_FORCE_UPDATE);
            }
            if (isForceUpdate) {
                ForceUpgradeHelper.showForceUpgrade(getCurrentActivity(), ForceUpgradeType.FORCED);
            } else {
                ForceUpgradeHelper.showForceUpgrade(getCurrentActivity(), ForceUpgradeType.OPTIONAL);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @ReactMethod
    public void getStudentDetails(Callback callback) {
        try {
            HashMap<String, ChildBoardStandard> map = ProfilePreferenceUtility.getInstance()
                    .getChildBoardStandardDetails();
            String userId = UserManager.getInstance().getUserId();
            // Details are looked up by the user's own id, which is also returned as childId. If no
            // entry exists, the null details raise an exception that is logged, and the callback
            // is not invoked.
            ChildBoardStandard details = map.get(userId);
            JSONObject args = new JSONObject();
            args.put(CHILD_ID, userId);
            args.put("firstName", details.getFName());
            args.put("lastName", details.getLName());
            args.put("board", details.getBoard());
            args.put("standardName", details.getStandard());
            // The details are sent as one JSON string, such as
            // {"childId":"7","firstName":..,"board":..}, which JS must parse.
            callback.invoke(args.toString());
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
