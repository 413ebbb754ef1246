/*
 * Hosts the app's single content frame, navigation drawer and toolbar, and picks on each launch
 * which fragment to show from the login and verification flags kept in UserManager. onCreate sends
 * the user to onboarding, a deep link, a notification target or a role-based home screen;
 * loginState and selectFragmentOnUserType finish the logged-in path. Fragments call back into the
 * public setters to lock or unlock the drawer, switch the toolbar's home icon and set titles, and
 * they may register a one-shot back handler. onStart and onStop pair the connectivity receiver
 * with the activity reference held by TenoContext, and background requests refresh school pins,
 * prompts and invite flags.
 */
package com.pelvovik.teno;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pelvovik.teno.rateus.RateUsTask;
import com.pelvovik.teno.registration.ForceUpgrade;
import com.pelvovik.teno.registration.PreLoginRegister;
import com.pelvovik.teno.syncadapter.SyncAccountManager;
import com.pelvovik.teno.utilities.Helper;
import com.pelvovik.teno.utilities.SyncHelper;
import com.lanrodor.CloudMessagingHelper.CloudMessagingHelper;
import com.lanrodor.CloudMessagingHelper.FcmHelper;
import com.lanrodor.CloudMessagingHelper.GenerateNotification;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.network.ServiceReponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ConfigSettings;
import com.lanrodor.util.FragmentUtils;
import com.lanrodor.util.PermissionRequestCode;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pre-login register callback so that fragment can hide and show the action bar
 * while it is attached.
 */
public class MainActivity extends AppCompatActivity implements PreLoginRegister.PreLoginRegisterCallback {

    /**
     * Twenty-four hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, measured from the
     * stored lastUpdatePopupTime.
     */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Application context captured in onCreate and returned by getAppContext; it stays null until
     * the first onCreate has run.
     */
    private static Context mContext = null;

    /**
     * Taken when the activity is constructed; the back stack listener and the cached count below
     * both use this manager.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Cached by the back stack listener in printActivityBackstack and read by
     * onOptionsItemSelected, so it reflects the last change event rather than a fresh query.
     */
    private int backStackEntryCount = 0;
    /**
     * Created and registered in onStart and unregistered in onStop; the two calls must stay
     * paired.
     */
    private InternetObserver internetObserver;
    /**
     * Extras of the launching intent, read again by loginState and selectFragment to find an
     * action and target fragment.
     */
    private Bundle bundle;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView noInternerBar;
    /**
     * One-shot back handler: onBackPressed calls it only when the back stack is empty, then clears
     * it, so a fragment must register again to catch the next press.
     */
    private OnbackPresedTeno onbackPresedTeno = null;
    private LinearLayout fragmentContainer = null;
    private RelativeLayout rootLayout;
    // Drawer Items..
    private View headerLayout;
    private LinearLayout drawerHeader;
    private ImageView profileImageDrawer;
    private TextView codeDrawer;
    private TextView schoolName;
    private ActionBarDrawerToggle toggle;
    private TextView codeStaticText;
    private TextView role;
    UserManager um = UserManager.getInstance();
    /**
     * Copied from the launch extras in loginState; the value "notification" suppresses chat sync
     * in onStart and onStop, and onStop resets it to empty.
     */
    private String callFrom = "";

    public Activity activity = null;
    public ProgressBar pBar;

    /**
     * Replaces any previous handler; only one fragment's handler is kept at a time.
     */
    public void registerOnBackPressedListener(OnbackPresedTeno onBackPressedListener) {
        this.onbackPresedTeno = onBackPressedListener;
    }

    public final static int MAJOR = 2;
    public final static int MINOR = 1;
    public final static int REVISION = 0;
    public final static String PLAYSTORE_URL = "https://androidquery.appspot.com/api/market?app=com.pelvovik.teno";
    /**
     * Path prefix joined with TenoUrls.BASE_URL and a numeric prompt id in displayPrompt, e.g.
     * prompt 5 gives BASE_URL + "prompts/promptsMaster?id=5".
     */
    public final static String PROMPTS_URL = "prompts/promptsMaster?id=";

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try, so any exception here, including one from routing
        // or display of a prompt, is turned into a stack trace and sent through
        // ErrorReportProvider instead of crashing.
        try {
            mContext = getApplicationContext();
            activity = this;

            //Firebase Analytics initialized...
          FirebaseApp.initializeApp(getApplicationContext());
          Intent intent = getIntent();

          intent.getExtras();
          GenerateNotification.dismissNotification();

        // Window features have to be requested before any content is added, so this precedes
        // setContentView; it is what lets showProgressBarOnActionBar display the indeterminate
        // spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);


            setContentView(R.layout.activity_main);
            Log.d("Teno", " MAIN_ACTIVITY ");
            // Views must be bound before setSupportActionBar and setTheDrawer, which both use the
            // toolbar and drawer fields.
            findViews();

            setSupportActionBar(toolbar);
            setTheDrawer();

            Fabric.with(this, new Crashlytics());

            //Adding the noInternet top bar
            noInternerBar.bringToFront();
            // The bundle field is read again by loginState and selectFragment, so it is stored
            // before routing starts.
            bundle = getIntent().getExtras();
            UserManager um = UserManager.getInstance();
            initializeClevertap();

            // Routing tree: a logged-in user goes home, to a deep link or a notification target
            // once the mobile number is confirmed, or back to number entry; a user who submitted
            // an OTP resumes onboarding; anyone else starts at registration.
            if (um.isLoggin()) {
                askPermission();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(TenoContext.getInstance());
                mFirebaseAnalytics.setUserId(um.getUserId());

                // Only the presence of the messaging token is logged, never its value.
                String token = FirebaseInstanceId.getInstance().getToken();
                Log.d("Teno", " the token is " + (token != null ? "available" : "null"));

                // The Boolean may be null when the flag was never stored, so it is checked before
                // unboxing.
                Boolean isMobileConfirmed = um.getBooleanValue("isMobileConfirmed");
                if (isMobileConfirmed != null && isMobileConfirmed) {

                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {

                        // When the deep link is handled, loginState is skipped for this launch, so
                        // the sync scheduling and timers it sets up do not run.
                        if (!handleAppDeeplink(intent)) {
                            loginState(um);
                        }
                    } else if ("tenoServer".equals(intent.getStringExtra("notificationFrom"))) {
                        // getStringExtra returned a value here, so the intent has extras and
                        // bundle is not null; the payload type tells FcmHelper how to read the
                        // data.
                        bundle.putString("payloadType", "notificationData");
                        FcmHelper.handleNotification(bundle);
                        loginState(um);
                    } else {
                        loginState(um);
                    }
                    // Runs after every confirmed-login branch, whichever fragment was chosen
                    // above.
                    runSyncIfEligible();
                } else {
                    Helper.showFragment(this, null, FragmentEnum.ENTER_MOBILE_NUMBER, false, null);
                }
            } else if (um.contains("otpSubmitted") && um.getBooleanValue("otpSubmitted")) {

                // After OTP: a pending school pin request wins, then a found user record leads to
                // school selection, otherwise to role selection.
                if (um.contains("schoolPinRequested") && um.getBooleanValue("schoolPinRequested")) {
                    Helper.showFragment(this, null, FragmentEnum.REQUEST_SUBMITTED, false);
                } else {
                    if (um.getBooleanValue("isDetailFound")) {
                        Helper.showFragment(this, null, FragmentEnum.SCHOOL_SELECT, false);
                    } else {
                        Helper.showFragment(this, null, FragmentEnum.ROLESELECT, false);
                    }
                }
            } else {
                if ("production".equalsIgnoreCase("qa")) {
                    Helper.showFragment(this, null, FragmentEnum.SELECT_LINK_FRAGMENT, false);
                } else {
                    Helper.showFragment(this, null, FragmentEnum.PRE_LOGIN_REGISTER, false);
                }
            }

            // Despite its name this attaches the back stack listener that keeps
            // backStackEntryCount current, which the home button logic depends on.
            printActivityBackstack(fm);

            makeActionOverflowMenuShown();
            Helper.createApplicationDirectory();

            long lastUpdatePopupTime = um.getLongValue("lastUpdatePopupTime");
            long currentTime = System.currentTimeMillis();
            if ((lastUpdatePopupTime + UPDATE_INTERVAL) <= currentTime) {
                new HashMap<String, String>();
            }
            UserManager instance = UserManager.getInstance();

            // showContent is cleared by displayPrompt once the queue of pending prompt ids is used
            // up, so a prompt appears at most once per stored id.
            boolean showContent = instance.getBooleanValue("showContent");
            if (showContent) {
                displayPrompt(instance);
            }

        } catch (Exception e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Handles only the path /redirectLink with src=invitefromapp, opening the invite screen; any
     * other view link returns false so the caller falls back to the normal home screen.
     */
    private boolean handleAppDeeplink(Intent intent) {
        Uri uri = intent.getData();

        String encodedPath = uri.getEncodedPath();

        if ("/redirectLink".equals(encodedPath)) {
            String src = uri.getQueryParameter("src");
            if ("invitefromapp".equals(src)) {
                Helper.showFragment(this, null, FragmentEnum.INVITE_ROLES, true);
                return true;
            }
        }

        return false;
    }


    /**
     * Pushes the profile once per install state; the flag is set inside
     * pushClevertapProfileUpdate, and only for a logged-in user.
     */
    public void initializeClevertap() {
        if (!um.getBooleanValue("isUserIdentifiedToUser")) {
            //push the user profile to clevertap if not done yet
            pushClevertapProfileUpdate();
        }
    }

    /**
     * A user who is not logged in gets no push and the flag stays false, so the next onCreate
     * tries again.
     */
    public void pushClevertapProfileUpdate() {
        try {
            if (um.isLoggin()) {

                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getInstance(getApplicationContext());
                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
                profileUpdate.put("Name", um.getFirstName() + um.getLastName());    // String
                profileUpdate.put("Identity", um.getMobileNumber());
                profileUpdate.put("Email", um.getEmail() != null ? um.getEmail() : "");      // Email address of the user
                profileUpdate.put("Phone", um.getMobileNumber());
                profileUpdate.put("School Name", um.getValue("schoolName"));
                profileUpdate.put("Role", um.getType());
                // The flag is stored before the push, so later launches skip the push even if the
                // push call below throws.
                um.setBooleanValue("isUserIdentifiedToUser", true);
                clevertapDefaultInstance.profile.push(profileUpdate);
            }
        } catch (CleverTapMetaDataNotFoundException e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        } catch (CleverTapPermissionsNotSatisfied e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        } catch (Exception e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Each permission is checked and requested on its own with its own request code; the answers
     * arrive in onRequestPermissionsResult, where only the CONTACTS grant triggers further work.
     */
    public void askPermission() {
        int permissionCheckPhone = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheckPhone != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionRequestCode.PHONE.value);

        }

        int permissionCheckContacts = ContextCompat.checkSelfPermission(this,
                Manifest.permission.GET_ACCOUNTS);

        if (permissionCheckContacts != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, PermissionRequestCode.CONTACTS.value);
        }
    }

    /**
     * Storage is requested under the STORAGE code, whose denial path in onRequestPermissionsResult
     * may show a settings hint.
     */
    public boolean checkAndAskStoragePermission() {
        return checkAndAskPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.STORAGE.value);
    }

    /**
     * Returns true only when the permission is already granted; when a request is issued it
     * returns false at once and the answer comes later through onRequestPermissionsResult.
     */
    public boolean checkAndAskPermission(String permission, int requestCod) {
        boolean isOk = false;
        int permissionCheckStorage = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCod);
        } else {
            isOk = true;
        }
        return isOk;
    }

    public void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_root_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view_main_activity);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main_activity);
        noInternerBar = (TextView) findViewById(R.id.no_internet);
        // The header is a separate view inside the NavigationView, so its children are found
        // through it rather than the activity.
        headerLayout = navigationView.getHeaderView(0);
        drawerHeader = (LinearLayout) headerLayout.findViewById(R.id.background_layout_drawer);
        profileImageDrawer = (ImageView) headerLayout.findViewById(R.id.role_image_drawer);
        codeStaticText = (TextView) headerLayout.findViewById(R.id.static_text_drawer);
        codeDrawer = (TextView) headerLayout.findViewById(R.id.code_text_drawer);
        schoolName = (TextView) headerLayout.findViewById(R.id.school_name_text_drawer);
        role = (TextView) headerLayout.findViewById(R.id.role_text_drawer);
    }

    /**
     * The drawer starts locked closed; setDrawerVisibility(true) is what unlocks it for the home
     * screens.
     */
    public void setTheDrawer() {
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer closes first so the chosen screen is visible as soon as it is shown.
                drawer.closeDrawer(GravityCompat.START);
                switch (menuItem.getItemId()) {
                    case R.id.settings:
                        // Parents, students and teachers get the personal profile view, school
                        // users the root profile; any other type opens nothing.
                        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.getRole()) ||
                                UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.getRole()) ||
                                UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.getRole()))
                            Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.PROFILE_VIEW, true, null);
                        else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.getRole()))
                            Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.ROOT_PROFILE, true, null);
                        break;
                    case R.id.notificationIssue:
                        Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.NOTIFICATION_ISSUE, true);
                        break;
                    case R.id.invite:
                        Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.INVITE_ROLES, true);
                        break;
                    case R.id.rateUs:
                        RateUsTask.displayRateUsPopup(activity);
                        break;
                    case R.id.paymentHistory:
                        Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.PAYMENT_HISTORY, true);
                        break;
                    case R.id.payFee:

                        Helper.showFragment(MainActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.MAKE_FEE_PAYMENT, true);
                        break;
                }
                // Returning false keeps the tapped item from being shown as selected in the
                // drawer.
                return false;
            }
        });
    }

    /**
     * Reuses the last force-upgrade check time as the throttle for all three background refreshes.
     */
    private void runSyncIfEligible() {
        long lastSyncTime = UserManager.getInstance().getLastForceUpgradeCheckTime();
        long retrySyncTime = System.currentTimeMillis();
        // Runs at most once every 12 hours
        if ((retrySyncTime - lastSyncTime) >= 43200000L) {
            // The three calls run off the main thread on the shared AsyncTask executor, in this
            // order.
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    Helper.getForceUpgradeData();
                    Helper.getPendingPrompts();
                    getSchoolPins();
                }
            });
        }
    }

    /**
     * Overridden to see every activity launch made from this screen, including taps on links in
     * text views, before passing it on unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        String app_id = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
        // Link taps from text in this app carry the app's own package as the application id, which
        // separates them from other launches.
        if (TextUtils.equals(TenoContext.getInstance().getPackageName(), app_id)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String stringUri = uri.toString();
                if (stringUri != null) {
                    // Only the terms-of-use and privacy addresses are tagged as analytics events;
                    // the intent is started in every case.
                    if ("http://tenoapp.com/termsOfUse".equals(stringUri)) {
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.termsOfUse.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.hyperlinkClicked.getValue());
                    } else if ("http://tenoapp.com/privacy".equals(stringUri)) {
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.privacyPolicy.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.hyperlinkClicked.getValue());
                    }
                }
            }
        }

        super.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    private void displayPrompt(UserManager instance) throws JSONException {
        Integer promptId = null;
        String value = instance.getValue("pendingPromptIds");
        JSONArray pendingPromptIds = new JSONArray(value);
        //Fetching first prompt id from list for showing..
        if (pendingPromptIds.length() >= 1) {
            promptId = pendingPromptIds.getInt(0);
        } else {
            instance.setBooleanValue("showContent", false);
        }

        if (promptId != null) {
            JSONArray remainingPromptIds = new JSONArray();
            for (int i = 1; i < pendingPromptIds.length(); i++) {
                remainingPromptIds.put(pendingPromptIds.get(i));
            }
            if (remainingPromptIds.length() == 0) {
                instance.setBooleanValue("showContent", false);
            }

            // The remaining queue and the shown id are saved before the dialog appears, so the
            // same prompt is not shown again even if the page fails to load.
            instance.setValue("pendingPromptIds", remainingPromptIds.toString());
            instance.setValue("lastPromptId", String.valueOf(promptId));
            String contentURL = TenoUrls.BASE_URL + PROMPTS_URL + promptId;

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompt_content);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final WebView webView = (WebView) dialog.findViewById(R.id.webView);


            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            WebSettings webSettings = webView.getSettings();
            // JavaScript is required both for the prompt page and for the bridge object added
            // below.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(contentURL);
            webView.setWebViewClient(new WebViewClient() {
                //Links clicked inside the prompt are loaded within the same webview.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps navigation inside this dialog's web view instead of handing the link
                    // to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            // Exposed to the page's script as webViewJavaScriptInterface; the page closes the
            // dialog by calling its performClick method.
            webView.addJavascriptInterface(new Object() {
                @SuppressWarnings("unused")
                @JavascriptInterface
                public void performClick() {
                    dialog.dismiss();
                }
            }, "webViewJavaScriptInterface");

            dialog.show();
        }
    }


    /**
     * Logged-in setup: schedules sync, timers and messaging registration, then chooses the home
     * screen. Teachers and subscribed users go home; others see the school product tour when they
     * are school users, or the subscription list otherwise.
     */
    private void loginState(UserManager um) {
        Boolean isSubscriptiondone = um.isSubScriptionCompleted("initial_subscription_complete");
        Helper.scheduleSync();
        Helper.setUnreadAlertTimer();
        Helper.setInActiveGrpAlertTimer();
        CloudMessagingHelper.checkGCMRegistration();
        Helper.setSchoolLogo(this, null);
        if (isSubscriptiondone || um.getType().equals("teacher")) {
            if (bundle != null) {
                String action = bundle.getString("action");
                // callFrom is taken from the launch extras here and later compared with
                // "notification" in onStart and onStop.
                callFrom = bundle.getString("callFrom");
                // These four actions come with a numeric target fragment in the extras, so they
                // are routed through selectFragment; any other action uses the role-based home.
                if ("pushNotification".equals(action) || "syncFeedback".equals(action) || "groupOperation".equals(action) || "syncGroups".equals(action)) {
                    selectFragment();
                } else {
                    selectFragmentOnUserType();
                }

            } else {
                selectFragmentOnUserType();
            }
        } else {
            if (isSubscriptiondone || um.getType().equals("school"))
                Helper.showFragment(this, null, FragmentEnum.PRODUCT_TOUR_SCHOOL, false);
            else

                Helper.showFragment(this, null, FragmentEnum.SUBSCRIPTION_LIST_SELECTION, false);
        }
    }

    private void hideRateUsMenuFromNavigationView() {
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.rateUs).setVisible(false);
    }

    /**
     * Home screen by role: teacher and school have their own group lists, parents and students
     * share one; any other type only builds a stack trace string and shows nothing.
     */
    public void selectFragmentOnUserType() {
        if ("teacher".equals(um.getType())) {
            Helper.showFragment(this, null, FragmentEnum.GROUP_LIST_TEACHER, false);
        } else if ("school".equals(um.getType())) {
            Helper.showFragment(this, null, FragmentEnum.GROUP_LIST_SCHOOL, false);
        } else if ("parent".equals(um.getType()) || "student".equals(um.getType())) {
            Helper.showFragment(this, null, FragmentEnum.GROUPlIST, false);
        } else {
            Helper.getStackTrace(new RuntimeException("Unknown Type : " + um.getAll()));
        }

    }

    /**
     * targetFragment must be an integer string; Integer.valueOf throws on null or other text. The
     * flag written into the bundle travels to the shown fragment with the rest of the extras.
     */
    private void selectFragment() {
        String targetFragment = bundle
                .getString("targetFragment");
        int fragmentCode = Integer.valueOf(targetFragment);
        bundle.putBoolean("isAddedToBackstack", false);
        Helper.showFragment(this, null, FragmentEnum.valueOf(fragmentCode), false, bundle);
    }


    @Override
    protected void onStart() {
        super.onStart();
        UserManager um = UserManager.getInstance();

        // Only shows the bar here; hiding it again is left to InternetObserver when connectivity
        // returns.
        if (!Helper.isNetworkConnected()) {
            noInternerBar.setVisibility(View.VISIBLE);
        }

        // Lets other components reach this activity while it is started; onStop resets the
        // reference.
        TenoContext.getInstance().setMainActivity(this);
        registerBroadCastReceiver();

        int currentVersion = Helper.getAppVersionCode();
        int recommendedversion = um.getRecommendedVersion();
        Log.d(SyncAccountManager.TAG, "UserManager.getInstance().getRecommendedVersion()=> " + recommendedversion);

        // An installed version code below the recommended one forces the upgrade screen. If the
        // upgrade screen is still current but no longer needed, the action bar is restored and the
        // normal logged-in routing runs again.
        if (currentVersion < recommendedversion) {
            Helper.showFragment(this, null, FragmentEnum.FORCE_UPGRADE, false);
        } else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ForceUpgrade) {
            getSupportActionBar().show();
            loginState(UserManager.getInstance());
        }
        if (!"notification".equals(callFrom)) {
            SyncHelper.syncLatestChatMessages(null);
        }
    }

    /**
     * Three outcomes of requireUpdate: no dialog, a dialog with a "Remind me later" button, or a
     * dialog that cannot be cancelled.
     */
    private enum UpdateDialog {
        DONT_SHOW(0),
        SHOW_CANCELLABLE(1),
        SHOW_FORCED(2);

        UpdateDialog(int value) {
            this.value = value;
        }

        int value;

    }


    /**
     * Sends {"command":"get-school-pins","schoolId":...} as a JSON string under the single form
     * field "command"; the reply is handled by ResponseHandler, keyed by the same tag.
     */
    public void getSchoolPins() {
        JSONObject json = new JSONObject();
        try {
            json.put("command", "get-school-pins");
            json.put("schoolId", UserManager.getInstance().getValue("schoolId"));

            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("command", json.toString());

            ServiceReponseHandler responseHandler = new ResponseHandler();

            ServiceRequestManager request = new ServiceRequestManager("get-school-pins", TenoUrls.TENO_JAVA_SERVICE,
                    paramsMap, responseHandler);

            request.execute();
        } catch (JSONException e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * One handler shared by the school pin request; every response method calls the base class
     * first.
     */
    class ResponseHandler extends AbstractTaskResponseHandler {
        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            // The first test is implied by the second, so only replies tagged "get-school-pins"
            // are parsed.
            if (!"version".equals(tag) && "get-school-pins".equals(tag)) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // getString throws when a key is missing, which lands in the catch below and
                    // leaves the stored pins unchanged.
                    String parentPin = responseObj.getString("schoolPin");
                    String teachersPin = responseObj.getString("teachersPin");

                    //Code for pin reset functionality....
                    if (responseObj.has("lastSchoolResetTime")) {
                        if (responseObj.getString("lastSchoolResetTime") != null) {
                            long lastSchoolResetTime = Long.valueOf(responseObj.getString("lastSchoolResetTime"));
                            Long lastAccResetTime = UserManager.getInstance().getLongValue("lastAccResetTime");
                            // -1 is treated as no recorded reset. Stored 1000 with server 2000
                            // resets local data and returns without saving pins; stored -1 takes
                            // the server time, or 0 when the server also sends -1; stored 2000
                            // with server 2000 changes nothing.
                            if (lastAccResetTime != -1 && lastAccResetTime < lastSchoolResetTime) {
                                Helper.resetData(lastSchoolResetTime);
                                return;
                            }
                            if (lastAccResetTime == -1) {
                                if (lastSchoolResetTime == -1) {
                                    UserManager.getInstance().setLongValue("lastAccResetTime", 0L);
                                } else {
                                    UserManager.getInstance().setLongValue("lastAccResetTime", lastSchoolResetTime);
                                }
                            }
                        }
                    }
                    // Saved pins are what customizeDrawer shows in the drawer header.
                    um.setTeachersPin(teachersPin);
                    um.setSchoolPin(parentPin);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }


        /**
         * HTML line breaks in the message body, both "<br/>" and "<br>", become newlines because
         * the alert shows plain text.
         */
        private void showUpdatePopup(String body, UpdateDialog result) {
            String message = null;
            message = body.replaceAll("<br/>", "\n");
            message = message.replaceAll("<br>", "\n");

            android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(MainActivity.this);
            alertdialog.setMessage(message);
            alertdialog.setCancelable(true);
            alertdialog.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelvovik.teno"));
                    startActivity(intent);
                }
            });

            // A forced update removes the cancel option and offers no "Remind me later" button;
            // both kinds keep the update and rate buttons.
            if (result == UpdateDialog.SHOW_FORCED) {
                alertdialog.setCancelable(false);
            } else {
                alertdialog.setCancelable(true);
                alertdialog.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            alertdialog.setNeutralButton("Rate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pelvovik.teno"));
                    startActivity(intent);
                }
            });

            alertdialog.setTitle("Update Your Teno App!");
            // The time is stored when the popup is shown, giving onCreate the start of the 24-hour
            // interval.
            UserManager.getInstance().setLongValue("lastUpdatePopupTime", System.currentTimeMillis());
            alertdialog.show();
        }


        /**
         * Compares dotted versions part by part, starting at index level: "2.2.0" against "2.3.0"
         * with level 0 has equal majors, then minor 3 above 2 returns SHOW_CANCELLABLE. Any parse
         * failure is reported and also returns SHOW_CANCELLABLE.
         */
        private UpdateDialog requireUpdate(String existVer, String latestVer, int level) {
            // Identical strings never prompt.
            if (existVer.equals(latestVer))
                return UpdateDialog.DONT_SHOW;
            else {

                //Teno version comparator 2.2.0 < 2.3.0
                try {
                    String ev[] = existVer.split("\\.");
                    String lv[] = latestVer.split("\\.");

                    int[] existingVer = new int[ev.length];
                    for (int i = 0; i < existingVer.length; i++) {
                        existingVer[i] = Integer.valueOf(ev[i]);
                    }

                    int[] latestVersion = new int[lv.length];
                    for (int i = 0; i < existingVer.length; i++) {
                        latestVersion[i] = Integer.valueOf(lv[i]);
                    }


                    // A higher major, or with level up to 1 a higher minor, asks for an update; a
                    // lower part at the same level means the installed version is newer, so no
                    // dialog.
                    if (!(level > 2) && latestVersion[0] > existingVer[0] && latestVersion.length > 0 && existingVer.length > 0) {
                        return UpdateDialog.SHOW_CANCELLABLE;
                    } else if (!(level > 2) && latestVersion[0] < existingVer[0] && latestVersion.length > 0 && existingVer.length > 0) {
                        return UpdateDialog.DONT_SHOW;
                    } else if (!(level > 1) && latestVersion[1] > existingVer[1] && latestVersion.length > 1 && existingVer.length > 1) {
                        return UpdateDialog.SHOW_CANCELLABLE;
                    } else if (!(level > 1) && latestVersion[1] < existingVer[1] && latestVersion.length > 1 && existingVer.length > 1) {
                        return UpdateDialog.DONT_SHOW;
                    } else if (level == 0 && latestVersion[2] <= existingVer[2] && latestVersion.length > 2 && existingVer.length > 2) {
                        return UpdateDialog.DONT_SHOW;
                    }
                } catch (Exception e) {
                    String error = Helper.getStackTrace(e);
                    ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
                    return UpdateDialog.SHOW_CANCELLABLE;
                }

                // Reached when no rule decided, for example equal major and minor with a higher
                // latest revision.
                return UpdateDialog.SHOW_CANCELLABLE;
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> errorMap,
                                         String resultString) {
            super.serviceErrorResponse(tag, errorMap, resultString);
            if ("get-school-pins".equals(tag)) {
            }
        }

        @Override
        public void networkErrorResponse(String responseTag,
                                         VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            if ("get-school-pins".equals(responseTag)) {
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground retries messages still waiting to be sent.
        SyncHelper.sendPendingMessages();
        AppEventsLogger.activateApp(this);
    }

    //Code fo to set Drawer...
    public void customizeDrawer() {

        // Fills the header by role: every role gets the school name and the parent/student pin,
        // teachers and school users also get the teachers' pin. Types outside the four roles leave
        // the header as it was.
        if (RoleType.parent.value.equals(UserManager.getInstance().getType())) {
            drawerHeader.setBackgroundResource(R.drawable.drawer_images_parents);
            schoolName.setText(UserManager.getInstance().getValue("schoolName"));
            role.setText(Helper.capitalize(UserManager.getInstance().getType()));
            profileImageDrawer.setImageResource(R.drawable.parent);
            codeDrawer.setText("Parents/Students: " + UserManager.getInstance().getValue("schoolPin"));

        } else if (RoleType.student.value.equals(UserManager.getInstance().getType())) {
            drawerHeader.setBackgroundResource(R.drawable.drawer_images_parents);
            schoolName.setText(UserManager.getInstance().getValue("schoolName"));
            role.setText(Helper.capitalize(UserManager.getInstance().getType()));
            profileImageDrawer.setImageResource(R.drawable.student);
            codeDrawer.setText("Parents/Students: " + UserManager.getInstance().getValue("schoolPin"));
        } else if (RoleType.teacher.value.equals(UserManager.getInstance().getType())) {
            drawerHeader.setBackgroundResource(R.drawable.drawer_images_parents);
            schoolName.setText(UserManager.getInstance().getValue("schoolName"));
            role.setText(Helper.capitalize(UserManager.getInstance().getType()));
            profileImageDrawer.setImageResource(R.drawable.teacher);
            codeDrawer.setText("Parents/Students: " + UserManager.getInstance().getValue("schoolPin") + "\nTeachers: " + UserManager.getInstance().getValue("teachersPin"));
        } else if (RoleType.school.value.equals(UserManager.getInstance().getType())) {
            drawerHeader.setBackgroundResource(R.drawable.drawer_images_parents);
            schoolName.setText(UserManager.getInstance().getValue("schoolName"));
            // School users show their role in the school when one is stored, otherwise "Admin".
            if (UserManager.getInstance().getRoleInSchool() != null) {
                role.setText(Helper.capitalize(UserManager.getInstance().getRoleInSchool()));
            } else {
                role.setText(Helper.capitalize("Admin"));
            }
            profileImageDrawer.setImageResource(R.drawable.school);
            codeDrawer.setText("Parents/Students: " + UserManager.getInstance().getValue("schoolPin") + "\nTeachers: " + UserManager.getInstance().getValue("teachersPin"));
        }

    }

    /**
     * true unlocks the drawer and refreshes its header from UserManager; false locks it closed.
     */
    public void setDrawerVisibility(boolean isDrawerInVisible) {
        if (isDrawerInVisible) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            customizeDrawer();
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    // 0 --> Back Arrow
    // 1 --> Drawer Icon
    // 3 --> None
    public void setActionBarHomeIconn(HomeIcon homIcon) {
        // Compares the enum's int values; any value other than the two named ones, such as NONE,
        // removes the navigation icon.
        if (HomeIcon.BACK_ARROW.value == homIcon.value) {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_black));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (HomeIcon.DRAWER_ICON.value == homIcon.value) {
            toggle.setDrawerIndicatorEnabled(true);
            // The toggle is set as the drawer's listener again so it keeps tracking open and close
            // after the icon was swapped for the back arrow.
            drawer.setDrawerListener(toggle);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(Gravity.LEFT);
                }
            });

            // Syncs the hamburger icon with the drawer's current open or closed state.
            toggle.syncState();

        } else {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * Boolean form of setActionBarHomeIconn: the back arrow wins when both flags are true; neither
     * flag removes the icon.
     */
    public void setActionBarHomeIcon(boolean isBackIcon, boolean isDrawerVisible) {
        // isBackIcon --> Back Arrow
        // isDrawerVisible --> Drawer Icon && !isBackIcon --> None
        if (isBackIcon) {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow_black));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (isDrawerVisible) {
            toggle.setDrawerIndicatorEnabled(true);
            // Unlike setActionBarHomeIconn this adds the toggle as a listener rather than
            // replacing the drawer's listener.
            drawer.addDrawerListener(toggle);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawer.openDrawer(Gravity.LEFT);
                }
            });

            toggle.syncState();

        } else {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(null);
        }
    }

    public void setActionBarAndSubtitle(String title, String subTitle) {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
    }

    @Deprecated
    public void setCustomActionBarAndSubtitleCopy(FragmentEnum fragmentName, String title, String subTitle) {
        switch (fragmentName) {

            //Phone Entering fragment
            case ENTER_MOBILE_NUMBER:
                setDrawerVisibility(false);
                boolean isViaEditProfile = UserManager.getInstance().isViaEditProfile();
                // The number-entry screen gets a back arrow only when reached from profile
                // editing; from first launch there is nowhere to go back to.
                if (isViaEditProfile) {
                    setActionBarHomeIcon(true, false);
                } else {
                    setActionBarHomeIcon(false, false);
                }
                setActionBarAndSubtitle(title, subTitle);
                break;

            //Otp entering
            case OTP_ENTER_CODE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            case NUMBER_VERIFIED:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            case TYPE_SCHOOL_INFO:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case REQUEST_SUBMITTED:
                setDrawerVisibility(false);
                // Request submitted is a dead end for back navigation, so no home icon is shown.
                setActionBarHomeIcon(false, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case ROLESELECT:
                setDrawerVisibility(false);
                boolean isViaSchoolSelectRoute = UserManager.getInstance().isViaSchoolSelectRoute();
                // Role selection offers back only when reached from school selection.
                if (isViaSchoolSelectRoute) {
                    setActionBarHomeIcon(true, false);
                } else {
                    setActionBarHomeIcon(false, false);
                }
                setActionBarAndSubtitle(title, subTitle);
                break;

            case ENTERPIN:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case STARTTENO:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case REGISTER:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case ADD_CHILD:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case GROUPlIST:
                setDrawerVisibility(true);
                setActionBarHomeIcon(false, true);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case GROUP_LIST_TEACHER:
                setDrawerVisibility(true);
                setActionBarHomeIcon(false, true);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case GROUP_LIST_SCHOOL:
                setDrawerVisibility(true);
                setActionBarHomeIcon(false, true);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case SUBSCRIPTION_LIST_SELECTION:
                setDrawerVisibility(false);
                boolean isSubScriptionCompleted = UserManager.getInstance().isSubScriptionCompleted("initial_subscription_complete");
                // A user who already finished the initial subscription can return from this list;
                // during first setup there is no back icon.
                if (isSubScriptionCompleted) {
                    setActionBarHomeIcon(true, false);
                } else {
                    setActionBarHomeIcon(false, false);
                }
                setActionBarAndSubtitle(title, subTitle);
                break;

            case CHAT_WINDOW:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case TEACHER_CHAT_WINDOW:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            case SHOW_GROUP_PIN:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case SCHOOL_CHAT_WINDOW:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case SHOW_SCHOOL_PIN:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case TENO_SUPPORT:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case USER_DEACTIVATED:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case TRANSFER_GROUP:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case FORCE_UPGRADE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case EDIT_USER:
                setDrawerVisibility(false);
                // Only the drawer and icon are set here; the title and subtitle are left as they
                // were.
                setActionBarHomeIcon(true, false);
                break;


            // Profile View Visible...
            case PROFILE_VIEW:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            // Enter Profile to fill info
            case EDIT_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            // School Profile
            case SCHOOL_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                break;

            // Root View of the School
            case ROOT_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;


            case EDIT_SCHOOL_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case EDIT_PERSONAL_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case SCHOOL_SELECT:
                setDrawerVisibility(false);
                // School selection is reached right after OTP, so no back icon is offered.
                setActionBarHomeIcon(false, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case CHAT_ROOM:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case NOTIFICATIONS:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case ONE_TO_ONE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case SCHOOL_DETAILS_FRAGMENT:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case INVITE_ROLES:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;

            case INVITE_APPS:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            case NOTIFICATION_ISSUE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            case PAYMENT_HISTORY:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subTitle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in onStart; it relies on onStart having created
        // internetObserver.
        unregisterReceiver(internetObserver);
        TenoContext.getInstance().resetMainActivty();

        // Pending messages are pushed and chat synced once more as the activity leaves the screen,
        // again skipped when it was opened for a notification.
        SyncHelper.sendPendingMessages();
        if (!"notification".equals(callFrom)) {
            SyncHelper.syncLatestChatMessages(null);
        }
        // Cleared so the first-sync handling in fragment code runs again after the next start.
        FragmentUtils.isFirstSyncCompleted = false;
        callFrom = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * popBackStack only queues a pop, so the entry count stays the same during the loop and one
     * pop is queued per entry that existed at the start.
     */
    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    /**
     * Registers the listener on the fm field; each change refreshes backStackEntryCount and logs
     * the stack from top to bottom.
     */
    private void printActivityBackstack(final FragmentManager fragmentManager) {
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getSupportActionBar();
                backStackEntryCount = fm.getBackStackEntryCount();
                for (int i = backStackEntryCount - 1; i >= 0; --i) {
                    FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(i);
                    String tag = bse.getName();
                    if (tag != null) {
                        Log.e("fragment_backstack", "tag name:" + tag);
                    } else
                        Log.e("fragment_backstack", "tag name:" + "null");
                }
                Log.e("fragment_backstack", "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            // The toolbar home arrow is routed through onBackPressed when the cached back stack
            // has entries or a fragment has registered a back handler.
            case android.R.id.home:
                if (backStackEntryCount > 0) {
                    onBackPressed();
                }
                if (onbackPresedTeno != null) {
                    onBackPressed();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPreLoginRegisterAttached() {
        // The pre-login register screen takes the whole window, so the action bar is hidden while
        // it is attached and shown again on detach.
        getSupportActionBar().hide();
    }

    @Override
    public void onPreLoginRegisterDeAttached() {
        getSupportActionBar().show();
    }

    /**
     * Queries the server only while showInviteBtn is missing or true; a reply with isInviteFlag
     * true stores false, after which no further query is sent.
     */
    public void checkFromServerIsSufficientParentsInvited() {
        try {
            if (!ConfigSettings.contains("showInviteBtn") || ConfigSettings.getBooleanValue("showInviteBtn")) {
                JSONObject json = new JSONObject();
                json.put("command", "verify-upload-numbers-by-admin");
                json.put("schoolId", UserManager.getInstance().getValue("schoolId"));
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("command", json.toString());

                ServiceReponseHandler responseHandler = new AbstractTaskResponseHandler() {

                    @Override
                    public void serviceSuccessResponse(String tag, String response) {
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            boolean isInviteFlag = jsObject.getBoolean("isInviteFlag");
                            // The stored flag is the opposite of the server's: isInviteFlag false
                            // keeps the invite button shown.
                            ConfigSettings.setBooleanValue("showInviteBtn", !isInviteFlag);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void serviceErrorResponse(String tag, Map<String, String> errorMap, String resultString) {
                        super.serviceErrorResponse(tag, errorMap, resultString);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag,
                                                     VolleyError error) {
                        super.networkErrorResponse(responseTag, error);
                    }
                };
                ServiceRequestManager request = new ServiceRequestManager("verify-upload-numbers-by-admin", TenoUrls.TENO_JAVA_SERVICE, paramsMap, responseHandler);
                request.execute();
            }
        } catch (JSONException e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        }
    }

    // Register the BroadCast to run in background which will be Listening for
    // network
    private void registerBroadCastReceiver() {
        // Listens for system connectivity changes; only senders holding ACCESS_NETWORK_STATE can
        // deliver to this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        internetObserver = new InternetObserver();
        registerReceiver(internetObserver, filter,
                Manifest.permission.ACCESS_NETWORK_STATE,
                null);

    }

    @Override
    public void onBackPressed() {
        int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("backstackCount", "backstack " + backstackCount);
        // A registered handler gets the press only when there is no fragment back stack to pop,
        // and is cleared after one use.
        if (onbackPresedTeno != null &&
                backstackCount == 0) {
            onbackPresedTeno.doBack();
            onbackPresedTeno = null;
        } else {
            super.onBackPressed();
            // After a normal back press the soft keyboard is hidden; with no focused view a null
            // window token is passed.
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
            );
        }
    }

    /**
     * Works because FEATURE_INDETERMINATE_PROGRESS was requested in onCreate before the content
     * view was set.
     */
    public void showProgressBarOnActionBar() {
        setProgressBarIndeterminateVisibility(true);
    }

    public void hideProgressBarOnActionBar() {
        setProgressBarIndeterminateVisibility(false);
    }

    private void makeActionOverflowMenuShown() {
        //devices with hardware menu button (e.g. Samsung Note) don't show action overflow menu
        try {
            ViewConfiguration config = ViewConfiguration.get(TenoContext.getInstance());
            // Sets the framework's private static flag through reflection so the toolbar shows its
            // overflow menu even where a hardware menu key exists; if the field is not found the
            // exception is reported and menus stay as they were.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            String error = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(error, TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it; the bundle field and the routing
        // from onCreate are not refreshed here.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Maps the numeric request code back to the enum the requests were sent with.
        PermissionRequestCode reqCode = PermissionRequestCode.valueOf(requestCode);
        switch (reqCode) {
            case CONTACTS:
                // The GET_ACCOUNTS request uses the CONTACTS code; granting it creates the sync
                // account.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SyncAccountManager.CreateSyncAccount(TenoContext.getInstance());
                }
                break;
            case STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // With storage denied and no rationale to show, which is the case after "don't
                    // ask again", the user is told to turn storage on in settings.
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (!shouldShowRationale) {
                        Helper.showToast("To acces attachments,\nTap Setting > App > Teno > Permission, and turn Storage on", Toast.LENGTH_LONG, Gravity.CENTER);
                    }
                }
                break;
            case SMS:
                // SMS results are not handled here; a local broadcast tells a listening component
                // to check the permission again itself.
                Intent resultsIntent = new Intent("com.lanrodor.REQUEST_PERMISSION_OBSERVER");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TenoContext.getInstance());
                localBroadcastManager.sendBroadcast(resultsIntent);
                break;
            case PHONE:

                break;
            default:
                break;
        }
    }


    /**
     * Inner class so it can reach the activity's no-internet bar; on reconnection it hides the bar
     * and flushes pending messages and message status.
     */
    public class InternetObserver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Helper.isNetworkConnected()) {
                noInternerBar.setVisibility(View.GONE);
                SyncHelper.sendPendingMessages();
                SyncHelper.syncMessageStatus();
            } else {
                noInternerBar.setVisibility(View.VISIBLE);
                // Brought to the front again so the bar is not hidden behind fragment content
                // added while offline.
                noInternerBar.bringToFront();
            }
        }

    }

    /**
     * int codes used by setActionBarHomeIconn; NONE is 3, and any code other than 0 or 1 takes the
     * no-icon branch there.
     */
    enum HomeIcon {
        BACK_ARROW(0),
        DRAWER_ICON(1),
        NONE(3);

        public int value;

        HomeIcon(int value) {
            this.value = value;
        }
    }
    /**
     * Returns the context stored by the last onCreate, or null if none has run yet.
     */
    public static Context getAppContext() {
        return MainActivity.mContext;
    }

    /**
     * Hides the drawer's rate-us item for logged-in students only; other roles keep it.
     */
    public void hideRateUsForStudent(){
        if (UserManager.getInstance().isLoggin()) {
            if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {
                hideRateUsMenuFromNavigationView();
            }
        }
    }
}
