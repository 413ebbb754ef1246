/*
 * Abstract base activity that builds the shared shell for its subclasses: a toolbar, a navigation
 * drawer and the content_frame container, with the layout supplied by each subclass's
 * setContentView(). onCreate builds the shell in a fixed order and then replays stored analytics,
 * exam feedback and payment events. Incoming links go through deepLink to either the navigation
 * graph handlers or a chain of path checks, and otherwise to loginState, which routes a tapped
 * notification's extras or shows the role's home screen. Two screen models coexist: when
 * content_frame holds a NavHostFragment, screens are reached through its NavController; otherwise
 * Helper.showFragment puts fragments into content_frame. Shared state includes the intent extras
 * in bundle, the one-shot isNotificationHandled guard, the static flags set before leaving for a
 * tiny app or a worksheet and read back in onResume, and the back-press and drawer-menu callbacks
 * that fragments register.
 */
package com.lanrodor.activities;

import android.Manifest;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavController;
import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.coachmarks.CoachmarkSettings;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.cloudmessaging.GenerateNotification;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.PermissionRequestCode;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.TinyAppDetails;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.RelationCacheManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.commons.util.FragmentUtils;
import com.lanrodor.commons.util.DeepLinkHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NotificationClickHandler;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.UriUtils;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.home.NavigationMenuCallBacks;
import com.lanrodor.home.newhome.admin.NewHomeFragmentForAdmin;
import com.lanrodor.home.newhome.parent.NewHomeFragment;
import com.lanrodor.home.newhome.principal.NewHomeForPrincipal;
import com.lanrodor.home.newhome.teacher.NewHomeFragmentForTeachers;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.main.groups.CreateSystemGroupsFragment;
import com.lanrodor.main.onetoone.list.OneToOneChatPresenter;
import com.lanrodor.mathgame.HomeActivity;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.AitRepository;
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO;
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO;
import com.lanrodor.prime.video.parent.VideoTutorialActivity;
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity;
import com.lanrodor.prime.video.teacher.preference.TeacherVideoPreferenceActivity;
import com.lanrodor.profile.StudentProfileFragment;
import com.lanrodor.profile.parent.ForceSelectStandardFragment;
import com.lanrodor.profile.parent.ParentProfileViewFragment;
import com.lanrodor.profile.parent.common.entity.UserStandardDetails;
import com.lanrodor.profile.teacher.TeacherProfileViewFragment;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.questionbank.entity.BoardEntity;
import com.lanrodor.questionbank.entity.StandardEntity;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.questionbank.worksheetprofile.WorksheetGetStartedFragment;
import com.lanrodor.rateus.RateUsTask;
import com.lanrodor.registration.MigrationRepository;
import com.lanrodor.registration.entity.UserRelation;
import com.lanrodor.registration.entity.UserRole;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tenoprime.TenoPrimeInteractor;
import com.lanrodor.tenoprime.ZohoPrimePlanSelectionFragment;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.ZohoStatus;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.common.WorksheetModule;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;
import com.lanrodor.xmpp.chatmanager.TenoHandlerThread;
import com.lanrodor.xmpp.fragment.TenoTipsFragmentXMPP;
import com.lanrodor.xmpp.interactor.GlobalNodeInteractor;
import com.lanrodor.xmpp.interactor.UserInteractor;

import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.util.concurrent.TimeUnit.DAYS;
import static java.util.concurrent.TimeUnit.HOURS;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private RelativeLayout rootLayout;
    private NavigationView navigationView;
    public DrawerLayout drawer;
    public Toolbar toolbar;
    private View headerLayout;
    private TextView tvSchoolCode;
    private TextView tvUserName;
    private TextView role;
    public ProgressBar pBar;
    /**
     * Set to this in onCreate and used as the context for fragment and activity launches from the
     * deep link and notification handlers.
     */
    public AppCompatActivity activity = null;
    /**
     * Taken when the activity is constructed; only the back stack listener installed by
     * printActivityBackstack reads it.
     */
    private final FragmentManager fm = getSupportFragmentManager();
    /**
     * Updated only by the listener that printActivityBackstack installs; onOptionsItemSelected
     * reads it to decide whether the home button goes back.
     */
    private int backStackEntryCount = 0;
    /**
     * Holds at most one listener at a time. onBackPressed calls it on the force-select-standard
     * screen, or when the back stack is empty, and clears it in that second case.
     */
    private OnbackPresedTeno onbackPresedTeno = null;
    private final LinearLayout fragmentContainer = null;
    private final UserManager um = UserManager.getInstance();
    /**
     * Extras of the current intent; loginState reads them again, and the notification handlers
     * take ids and target screens from them.
     */
    private Bundle bundle;
    private final ConfigSettings configSettings = ConfigSettings.getInstance();
    /**
     * Taken from the extras in loginState and reset to empty in onStop.
     */
    private String callFrom = "";
    private static Context mContext;
    private ActionBarDrawerToggle toggle;
    public static final String PROMPTS_URL = "/prompts/promptsMaster?id=";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000;
    public static final String PLAYSTORE_URL = "https://androidquery.appspot.com/api/market?app=com.pelvovik.teno";
    /**
     * Request code for the teacher video preference screen; onActivityResult matches on it.
     */
    public static int SELECT_PREFERENCE_REQUEST_CODE = 10;

    private Dialog noAutoTimeDialog;
    public static final int MAJOR = 2;
    public static final int MINOR = 1;
    public static final int REVISION = 0;
    private final Map<String, String> tinyAppMapping = new HashMap<>();
    /**
     * Set by the upload-document deep link. While it is set, a stagesFetched broadcast opens the
     * payment setup screen and clears it.
     */
    public boolean isEnablePaymentDeepLink = false;
    /**
     * One-shot guard: once a notification's extras have been routed, later loginState calls do not
     * route them again.
     */
    private boolean isNotificationHandled = false;
    /**
     * Created in onStart and stopped in onStop.
     */
    private ReachabilityObserver reachabilityObserver = null;
    /**
     * Static so they outlive the activity instance. They are set before leaving for a tiny app or
     * the worksheet flow, then read and cleared in onResume, which reruns loginState on return.
     */
    public static boolean bIsFromTiny = false;
    /**
     * Set when a tiny app needs a newer app than launchTinyApp accepts.
     */
    public static boolean bIsForceUpdate = false;
    public static boolean bIsFromQB_WS = false;

    /**
     * Replaces any listener already registered.
     */
    public void registerOnBackPressedListener(OnbackPresedTeno onbackPresedTeno) {
        this.onbackPresedTeno = onbackPresedTeno;
    }

    public void removeOnBackPressedListener() {
        this.onbackPresedTeno = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs in one try. If any step throws, the remaining steps are skipped,
        // the error is mailed and the activity stays partly set up.
        try {
            // Static application context rather than the activity, so holding it does not keep
            // this activity alive.
            mContext = getApplicationContext();
            activity = this;
            FirebaseApp.initializeApp(getApplicationContext());
            Intent intent = getIntent();
            // Runs before the content is shown, so a notification that led here is removed.
            GenerateNotification.dismissNotification();
            // Window features must be requested before content is added, so this call has to stay
            // ahead of setContentView below.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            super.onCreate(savedInstanceState);
            // Registers this instance so other code can reach the current base activity.
            TenoContext.getInstance().setBaseActivity(this);
            // The subclass inflates its layout here. findViews needs its ids, so the two calls
            // cannot swap.
            setContentView();
            Log.d("Teno", " MAIN_ACTIVITY ");
            findViews();
            // Makes the toolbar the action bar, so setActionBarAndSubtitle can set title and
            // subtitle through getSupportActionBar.
            setSupportActionBar(toolbar);
            setTheDrawer();

            // Taken before the event replays below; loginState reads the extras again later.
            bundle = intent.getExtras();
            initializeClevertap();
            recordForfeitedExam();
            recordExamFeedback();
            refreshUserAccount();
            markPaymentEvent();

            makeActionOverflowMenuShown();
            Helper.createApplicationDirectory();
            long currentTime = System.currentTimeMillis();
            long lastUpdateTime = um.getLongValue("lastUpdatePopupTime");
            if (lastUpdateTime + UPDATE_INTERVAL <= currentTime) {
                Map<String, String> updateInfo = new HashMap<>();
            }

            UserManager userManager = UserManager.getInstance();
            // showContent marks that queued prompts are waiting. displayPrompt shows the first one
            // and clears the flag once none are left.
            if (userManager.getBooleanValue("showContent")) {
                displayPrompt(userManager);
            }
            // A fragment that registered before this point gets the drawer menu now that
            // navigationView exists.
            if (navigationMenuCallBacks != null) {
                navigationMenuCallBacks.OnCreateNavigationMenu(navigationView.getMenu());
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    private NavigationMenuCallBacks navigationMenuCallBacks;

    /**
     * A fragment that implements NavigationMenuCallBacks becomes the drawer menu callback when it
     * attaches, replacing any earlier one.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof NavigationMenuCallBacks) {
            navigationMenuCallBacks = (NavigationMenuCallBacks) fragment;
            // The observer clears the callback when that fragment is destroyed, so the drawer
            // never calls into a destroyed fragment; ON_CREATE needs no action.
            fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                    if (Lifecycle.Event.ON_CREATE == event) {

                    } else if (Lifecycle.Event.ON_DESTROY == event) {
                        navigationMenuCallBacks = null;
                    }
                }
            });
        }
    }

    /**
     * When the config flag asks for it, the migration profile is fetched on an io thread. The
     * result is not used, so only the repository's own side effects count.
     */
    private void refreshUserAccount() {
        if (configSettings.getIsRefreshAccount()) {
            MigrationRepository.INSTANCE.getMigrationProfile(null).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Only for parent and student accounts with a pending transaction id. The stored subscription
     * must have a latest transaction id that differs from the pending one, plus a latest event. A
     * success or failed event is tracked once and clears the pending id; any other event leaves it
     * for the next onCreate. Any exception, such as a null role, is only logged.
     */
    private void markPaymentEvent() {
        try {
            if (UserManager.getInstance().getType().equals(RoleType.parent.value) || UserManager.getInstance().getType().equals(RoleType.student.value)) {
                String transactionId = UserManager.getInstance().getLatestPrimeTransactionId();
                if (transactionId != null) {
                    TenoAppDatabase dbInstance = TenoAppDatabase.buildDatabase();
                    SubscriptionEntity entity = dbInstance.primeSubscriptionDAO().getSubscription();
                    if (entity != null && entity.latestPrimeTransactionId != null && !entity.latestPrimeTransactionId.equals(transactionId) && entity.latestEvent != null) {
                        if (entity.latestEvent.equals(ZohoStatus.ZOHO_SUCCESS.name())) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("amount", entity.planAmount);
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.PAYMENT_SUCCESSFUL_PRIME.getValue(), hashMap);
                            Log.d("CCT", "success event recorded");
                            UserManager.getInstance().setLatestPrimeTransactionId(null);
                        } else if (entity.latestEvent.equals(ZohoStatus.ZOHO_FAILED.name())) {
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.PAYMENT_FAILED_PRIME.getValue(), null);
                            Log.d("CCT", "failed event recorded");
                            UserManager.getInstance().setLatestPrimeTransactionId(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Tags the drawer click, then shows the notifications fragment in place of what content_frame
     * holds, added to the back stack.
     */
    private void onNotificationMenuClickFromDrawer() {
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.notification_menu.getValue(),
                AnalyticsEvents.EventCategory.UIAction.getValue(),
                AnalyticsEvents.EventAction.buttonPressed.getValue()
        );
        Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.NOTIFICATIONS, true);
    }

    /**
     * Sends every forfeit stored in UserManager to AitRepository, in the map's order; a null or
     * empty map does nothing.
     */
    private void recordForfeitedExam() {
        try {
            LinkedHashMap<Long, AITExamForfeitFeedbackDTO> forfeitedExams = UserManager.getInstance().getAITForfeitedExams();
            if (forfeitedExams == null || forfeitedExams.isEmpty()) {
                return;
            }
            for (Long examHeaderId : forfeitedExams.keySet()) {
                AITExamForfeitFeedbackDTO feedback = forfeitedExams.get(examHeaderId);
                AitRepository.INSTANCE.markExamForfeit(examHeaderId, feedback);
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Works like recordForfeitedExam, but for stored exam feedback.
     */
    private void recordExamFeedback() {
        try {
            LinkedHashMap<Long, AITExamFeedbackDTO> aitExamFeedback = UserManager.getInstance().getAITExamFeedback();
            if (aitExamFeedback == null || aitExamFeedback.isEmpty()) {
                return;
            }
            for (Long aitExamHeaderId : aitExamFeedback.keySet()) {
                AITExamFeedbackDTO feedback = aitExamFeedback.get(aitExamHeaderId);
                AitRepository.INSTANCE.submitExamFeedback(aitExamHeaderId, feedback);
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * Runs only when the remote config flag check_for_reset_require is true. It posts the user id
     * to the cache status service, and a response whose data.status is 1 calls Helper.resetData
     * with data.time. Other statuses and errors leave local data as it is.
     */
    public void checkIfResetRequire() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            boolean isCheckRequire = firebaseRemoteConfig.getBoolean("check_for_reset_require");
            if (isCheckRequire) {
                JSONObject params = new JSONObject();
                params.put("userId", um.getUserId());
                // The request is built first; the JSON body is attached through
                // volleyStringRequest before makeRequest sends it.
                StringRequestManager stringRequestManager = new StringRequestManager(Request.Method.POST, TenoUrls.CACHE_STATUS, null, new AbstractTaskResponseHandler() {
                    @Override
                    public void serviceSuccessResponse(String responseTag, String response) {
                        super.serviceSuccessResponse(responseTag, response);
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            JSONObject dataObj = responseObj.getJSONObject("data");
                            int status = dataObj.getInt("status");
                            long time = dataObj.getLong("time");
                            if (status == 1) {
                                Helper.resetData(time);
                            }
                        } catch (Exception exe) {
                            ErrorReportProvider.logError(exe);
                        }
                    }

                    @Override
                    public void serviceErrorResponse(String responseTag, Map<String, String> headerParams, String response) {
                        super.serviceErrorResponse(responseTag, headerParams, response);
                    }

                    @Override
                    public void networkErrorResponse(String responseTag, VolleyError error) {
                        super.networkErrorResponse(responseTag, error);
                    }
                });
                stringRequestManager.volleyStringRequest.setBody(params);
                stringRequestManager.makeRequest("cache-status-check");
            }
        } catch (Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    /**
     * Fetches the chat credentials when either the id or the password is missing.
     */
    public void getEjabberdCredentialIfRequired(final UserManager um) {
        if (um.getJabberedId() == null || um.getJabberedPassword() == null) {
            UserInteractor.getUserJabberedCredentials();
        }
    }

    /**
     * Fetches the global node only when the stored one is null or empty.
     */
    public void fetchGlobalNode() {
        if (TextUtils.isEmpty(um.getGlobalNode())) {
            GlobalNodeInteractor.getGlobalNode();
        }
    }

    /**
     * Entry point for links from onNewIntent and from subclasses. A navigation graph host passes a
     * link with data to DeepLinkHandler and stops. Otherwise handleAppDeepLink tries the known
     * paths, and when none matched, or the intent had no data, loginState runs the normal start-up
     * routing.
     */
    public void deepLink(Intent intent) {
        // A host of the navigation graph hands the link to DeepLinkHandler, which navigates.
        if (hostsNavGraph() && intent.getData() != null) {
            DeepLinkHandler.handle(this, findNavController(), intent.getData());
            return;
        }
        if (!handleAppDeepLink(intent)) {
            loginState(um);
        }
    }

    /**
     * Logs the campaign source with the user id twice, as a Firebase event and as a CleverTap
     * event under the same name; an empty or null source logs nothing.
     */
    void trackSourceSetFromDeepLink(String src, String eventName) {
        if (!TextUtils.isEmpty(src)) { //src is not empty. Fetch source and track them. send analytics event
            Bundle TrackerParams = new Bundle();
            TrackerParams.putString("userId", um.getUserId());
            TrackerParams.putString("campaignName", src);
            Helper.LogFirebaseEvent(eventName, TrackerParams);
            {
                // clevertap analytics
                HashMap<String, Object> prop = new HashMap<>();
                prop.put("userId", um.getUserId());
                prop.put("campaignName", src);
                Helper.tagCleverTapEvent(eventName, prop);
            }
        }
    }

    /**
     * Chooses a handler by the start of the encoded path. /home goes to handleHomeDeepLink, the
     * tiny app prefix from resources goes to handleTinyApp with its decoded query, and anything
     * else goes to handleStaticDeepLink. Returns false when the intent has no data.
     */
    private boolean handleAppDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String path = data.getEncodedPath();
        if (path.startsWith("/home")) {
            String src = data.getQueryParameter("src");
            return handleHomeDeepLink(path, src);
        } else if (path.startsWith("/" + getString(R.string.str_tinyapp_prefix))) {
            // Parses the raw encoded query into a map; a null result becomes an empty map, so the
            // checks below need no null test.
            HashMap<String, String> queryParamMap = UriUtils.getQueryParams(data.getEncodedQuery());
            if (queryParamMap == null) {
                queryParamMap = new HashMap<>();
            }
            String src = data.getQueryParameter("src");
            // Worksheet values arrive URL-encoded and are decoded in place: Math%20Basics or
            // Math+Basics becomes Math Basics. A decoding failure is logged and the raw value
            // stays.
            if (queryParamMap.containsKey("wsSubject")) {
                try {
                    queryParamMap.put("wsSubject", URLDecoder.decode(queryParamMap.get("wsSubject"), "UTF-8"));
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }
            if (queryParamMap.containsKey("wsTopic")) {
                try {
                    queryParamMap.put("wsTopic", URLDecoder.decode(queryParamMap.get("wsTopic"), "UTF-8"));
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }
            // A link without launchType gets one: DIRECT when it names a worksheetId, otherwise
            // NORMAL.
            if (!queryParamMap.containsKey("launchType")) {
                if (queryParamMap.containsKey("worksheetId")) {
                    queryParamMap.put("launchType", WorksheetLaunchType.DIRECT.getValue());
                } else {
                    queryParamMap.put("launchType", WorksheetLaunchType.NORMAL.getValue());
                }
            }
            if (queryParamMap.containsKey("wsType")) {
                try {
                    queryParamMap.put("wsType", URLDecoder.decode(queryParamMap.get("wsType"), "UTF-8"));
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }
            return handleTinyApp(path, src, queryParamMap);
        } else {
            return handleStaticDeepLink(data, path);
        }
    }

    /**
     * Compares the path with paths held in string resources, one block after another. A block
     * returns true only when it handled the link. A block whose role or login check fails falls
     * through to the next, and a path that matches nothing returns false, so deepLink then runs
     * loginState.
     */
    private boolean handleStaticDeepLink(Uri data, String path) {
        if (path.equalsIgnoreCase(getString(R.string.str_invite_prefix))) {
            Helper.showFragment(BaseActivity.this, null, FragmentEnum.INVITE_ROLES, true);
            final String src = data.getQueryParameter("src");
            trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.InviteUser.getValue());
            return true;
        }

        // Unlike the exact matches, this is a prefix test on the lower-cased path, so any path
        // starting with the pay prefix matches, for any role.
        if (path.toLowerCase().startsWith(getString(R.string.str_pay_prefix))) {
            Helper.showFragment(BaseActivity.this, null, FragmentEnum.STUDENT_DETAILS_PAYMENT, true);
            return true;
        }

        if (path.equalsIgnoreCase(getString(R.string.str_allparent_prefix))) {
            try {
                String userType = UserManager.getInstance().getType();
                // Only a school account with a subscribed all-parents group opens its chat;
                // otherwise the link falls through.
                if (userType.equalsIgnoreCase(RoleType.school.getRole())) {
                    JSONObject group = GroupMaster.getGroupDetailsByGroupType(GroupType.allparents.getGroupTypeValue());
                    // isSubscribed must be 1. The group's fields go into the bundle that the chat
                    // window fragment reads.
                    if (group != null && Integer.valueOf(group.getInt("isSubscribed")) == 1) {
                        Bundle b = new Bundle();
                        b.putString("groupId", group.getString("groupId"));
                        int groupType = group.getInt("groupTypeId");
                        b.putString("groupName", group.getString("groupName"));
                        b.putBoolean("can_post_message", group.getBoolean("can_post_message"));
                        b.putString("groupMemberCount", group.getString("groupMemberCount"));
                        b.putString("isPinProtected", group.getString("isPinProtected"));
                        // Always true here, because the role was checked to be school above.
                        b.putBoolean("isAdmin", false || um.getType().equalsIgnoreCase(RoleType.school.getRole()));
                        b.putBoolean("payment_mode", true);
                        Helper.showFragment(BaseActivity.this, null, FragmentUtils.getSchoolChatWindowByGroupType(groupType), true, b);
                        return true;
                    }
                } else {
                    //user is not admin so do nothing
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        if (path.equalsIgnoreCase(getString(R.string.str_ask_a_ques))) {
            String roleType = UserManager.getInstance().getType();
            // Only parents and students open the ask-a-question screen; other roles fall through.
            if (roleType.equalsIgnoreCase(RoleType.parent.getRole()) || roleType.equalsIgnoreCase(RoleType.student.getRole())) {
                Helper.showFragment(BaseActivity.this, null, FragmentEnum.ASK_A_QUESTION, true);
                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.AskAQuestion.getValue());

                return true;
            }
        }

        if (path.equalsIgnoreCase(getString(R.string.str_all_teacher_prefix))) {
            try {
                String type = UserManager.getInstance().getType();
                // Teachers and schools open the all-teachers group chat when it is subscribed;
                // both roles get the same teacher chat window.
                if (type.equalsIgnoreCase(RoleType.teacher.getRole()) || type.equalsIgnoreCase(RoleType.school.getRole())) {
                    JSONObject group = GroupMaster.getGroupDetailsByGroupType(GroupType.allTeachers.getGroupTypeValue());
                    if (group != null && Integer.valueOf(group.getInt("isSubscribed")) == 1) {
                        Bundle b = new Bundle();
                        b.putString("groupId", group.getString("groupId"));
                        int groupType = group.getInt("groupTypeId");
                        b.putString("groupName", group.getString("groupName"));
                        b.putString("groupMemberCount", group.getString("groupMemberCount"));
                        b.putString("isPinProtected", group.getString("isPinProtected"));
                        b.putBoolean("can_post_message", group.getBoolean("can_post_message"));
                        if (type.equalsIgnoreCase(RoleType.teacher.getRole())) {
                            Helper.showFragment(BaseActivity.this, null, FragmentUtils.getTeacherChatWindowByGroupType(groupType), true, b);
                        } else {
                            Helper.showFragment(BaseActivity.this, null, FragmentUtils.getTeacherChatWindowByGroupType(groupType), true, b);
                        }
                        final String src = data.getQueryParameter("src");
                        trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.AllTeacher.getValue());
                        return true;
                    }
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        if (path.equalsIgnoreCase(getString(R.string.str_upload_document_prefix))) {
            String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.school.getRole())) {
                // The payment screen does not open yet. The flag waits for the stagesFetched
                // broadcast, which mBroadcastReceiver handles after checkIfPaymentEnabled.
                isEnablePaymentDeepLink = true;
                Helper.checkIfPaymentEnabled(true);

                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.UploadDocument.getValue());
                return true;
            }
        }

        if (path.equalsIgnoreCase(getString(R.string.str_diary_launch_prefix))) {
            // Opens the diary on the received view only for a logged-in user; otherwise the link
            // falls through.
            if (um.isLoggin()) {
                Intent intentDiaryDetails = new Intent(BaseActivity.this, DiaryActivity.class);
                // diary view: 0 = received, 1 = sent
                intentDiaryDetails.putExtra("str_diary_view", 0);
                startActivity(intentDiaryDetails);

                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.DiaryLaunchDeeplink.getValue());
                return true;
            }
        }

        // The old and the new prime payment paths lead to the same screen for parents and
        // students.
        if (path.equalsIgnoreCase(getString(R.string.str_prime_payment_launch_prefix_old)) || path.equalsIgnoreCase(getString(R.string.str_prime_payment_launch_prefix))) {
            final String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.parent.getRole()) || userType.equalsIgnoreCase(RoleType.student.getRole())) {
                Intent intentPrimePaymentLaunch = new Intent(BaseActivity.this, TenoPrimeActivity.class);
                startActivity(intentPrimePaymentLaunch);

                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.PrimePaymentLaunchDeeplink.getValue());
                // loginState runs after the new activity has started, so the home routing happens
                // behind it.
                loginState(um);
                return true;
            }
        }

        if (path.equalsIgnoreCase(getString(R.string.str_prime_payment_plans_prefix)) || path.equalsIgnoreCase(getString(R.string.str_prime_payment_plans_prefix_old))) {
            final String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.parent.getRole()) || userType.equalsIgnoreCase(RoleType.student.getRole())) {
                Intent intentPrimePaymentLaunch = new Intent(BaseActivity.this, TenoPrimeActivity.class);
                // The fragment class to open first is passed to the prime activity as an extra.
                intentPrimePaymentLaunch.putExtra("launch_fragment", ZohoPrimePlanSelectionFragment.class);
                startActivity(intentPrimePaymentLaunch);

                loginState(um);
                return true;
            }
        }

        // Always handled: parents and students go to the video app with the link's query, and
        // every other role goes to the teacher video flow.
        if (path.equalsIgnoreCase(getString(R.string.str_prime_video_launch_prefix))) {
            final String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.parent.getRole()) || userType.equalsIgnoreCase(RoleType.student.getRole())) {

                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.PrimeVideoLaunchDeeplink.getValue());

                launchVideoApp(data);

                loginState(um);
            } else {
                final String src = data.getQueryParameter("src");
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.PrimeVideoLaunchDeeplink.getValue());

                launchTeacherVideoApp();
                loginState(um);
            }

            return true;
        }
        // Only parents and students; other roles fall through.
        if (path.equalsIgnoreCase(getString(R.string.str_prime_mathgym_prefix))) {
            final String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.parent.getRole()) || userType.equalsIgnoreCase(RoleType.student.getRole())) {
                final String src = data.getQueryParameter("src");

                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.PrimeMathGymLaunchedDeepLink.getValue());

                launchMathGymApp();
                loginState(um);

                return true;
            }
        }
        // Handled for every role: the normal routing runs, then the role's profile screen is
        // shown.
        if (path.equalsIgnoreCase(getString(R.string.str_url_profile_view))) {
            final String src = data.getQueryParameter("src");
            trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.ProfileLaunchDeeplink.getValue());

            loginState(um);
            showProfile();

            return true;
        }
        // Only parents and students open the AIT app; other roles fall through to false.
        if (path.equalsIgnoreCase(getString(R.string.str_prime_ait_launch_prefix))) {
            final String userType = UserManager.getInstance().getType();
            if (userType.equalsIgnoreCase(RoleType.parent.getRole()) || userType.equalsIgnoreCase(RoleType.student.getRole())) {
                final String src = data.getQueryParameter("src");

                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.PrimeAitLaunchDeeplink.getValue());

                launchAitApp();
                loginState(um);

                return true;
            }
        }
        return false;
    }

    /**
     * Matches the lower-cased path exactly, so /home/Help and /home/help both open help. src is
     * used only by the worksheets case.
     */
    private boolean handleHomeDeepLink(String path, String src) {
        if (path == null) {
            return false;
        }
        switch (path.toLowerCase()) {
            case "/home/ask_a_teacher":
                showOneToOneChatList(true);
                return true;
            case "/home/fee_reminder":
                Intent intentFeeReminderDetails = new Intent(BaseActivity.this, DiaryActivity.class);
                intentFeeReminderDetails.putExtra("mtype", MType.FEE_REMINDER.getStrValue());
                // diary view: 0 = received, 1 = sent
                switch (um.getType()) {
                    case "teacher":
                    case "school":
                        intentFeeReminderDetails.putExtra("str_diary_view", 1);
                        break;
                    default:
                        intentFeeReminderDetails.putExtra("str_diary_view", 0);
                }
                startActivity(intentFeeReminderDetails);
                return true;
            case "/home/homework_assignment":
                Intent intentMessageDetails = new Intent(BaseActivity.this, DiaryActivity.class);
                intentMessageDetails.putExtra("mtype", MType.HOMEWORK.getStrValue());
                switch (um.getType()) {
                    case "teacher":
                    case "school":
                        intentMessageDetails.putExtra("str_diary_view", 1);
                        break;
                    default:
                        intentMessageDetails.putExtra("str_diary_view", 0);
                }
                startActivity(intentMessageDetails);
                return true;
            case "/home/teno_tips":
                TenoTipsFragmentXMPP.openTenoTips(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), true);
                return true;
            case "/home/update_classwork":
                Intent intentClassWorkDetails = new Intent(BaseActivity.this, DiaryActivity.class);
                intentClassWorkDetails.putExtra("mtype", MType.CLASSWORK.getStrValue());
                switch (um.getType()) {
                    case "teacher":
                    case "school":
                        intentClassWorkDetails.putExtra("str_diary_view", 1);
                        break;
                    default:
                        intentClassWorkDetails.putExtra("str_diary_view", 0);
                }
                startActivity(intentClassWorkDetails);
                return true;
            case "/home/help":
                openHelpActivity();
                return true;
            case "/home/one_to_one_message":
                showOneToOneChatList(true);
                return true;
            case "/home/group_message":
                showGroupList(true);
                return true;
            case "/home/school_notice":
                try {
                    // When no all-parents group is stored, this returns null and the next line
                    // throws; the catch logs it and reports the link as not handled.
                    JSONObject schoolGroupDetails = GroupMaster.getGroupDetailsByGroupType(GroupType.allparents.getGroupTypeValue());
                    String groupId = String.valueOf(schoolGroupDetails.optInt("groupId"));
                    int groupTypeInt = schoolGroupDetails.getInt("groupTypeId");
                    String groupName = schoolGroupDetails.optString("groupName");
                    String isPinProtected = String.valueOf(schoolGroupDetails.optInt("isPinProtected"));
                    Bundle b = new Bundle();
                    b.putString("groupId", groupId);
                    b.putString("groupName", groupName);
                    b.putString("isPinProtected", isPinProtected);

                    // Teachers and every other role open the same school chat window type.
                    switch (um.getType()) {
                        case "teacher":
                            FragmentEnum teacherGroupChatWindow = FragmentUtils.getSchoolChatWindowByGroupType(groupTypeInt);
                            Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), teacherGroupChatWindow, true, b);
                            break;
                        default:
                            FragmentEnum parentGroupChatWindow = FragmentUtils.getSchoolChatWindowByGroupType(groupTypeInt);
                            Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), parentGroupChatWindow, true, b);
                            break;

                    }
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                    return false;
                }
                return true;
            // Returns true for every role, but only a school account moves on to payment setup.
            case "/home/admin/payments":
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.getRole())) {
                    goToEnablePaymentScreen();
                }
                return true;
            case "/home/worksheets":
                trackSourceSetFromDeepLink(src, AnalyticsEvents.EventName.WORKSHEET_LAUNCH_DEEPLINK.getValue());
                List<String> worksheetAllowedUsers = new ArrayList<>();
                worksheetAllowedUsers.add(RoleType.teacher.getRole());
                worksheetAllowedUsers.add(RoleType.school.getRole());
                // Only teachers and schools; other roles return false, so deepLink runs
                // loginState.
                if (worksheetAllowedUsers.contains(UserManager.getInstance().getType())) {
                    // Makes onResume rerun loginState when the user comes back from the worksheet
                    // flow.
                    bIsFromQB_WS = true;
                    // The get-started screen comes first until it has been shown once; after that
                    // the worksheet activity opens directly.
                    if (!um.getWorksheetGetStartedShown()) {
                        Helper.showFragment(BaseActivity.this, null, WorksheetGetStartedFragment.newInstance(), false);
                    } else {
                        WorksheetPreferenceActivity.Companion.startWorksheet(activity, false, WorksheetModule.EXPLORE);
                    }
                    return true;
                }
                return false;
            case "/home/invite":
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.INVITE_ROLES, true);
                return true;
            case "/home/payfee":
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.STUDENT_DETAILS_PAYMENT, true);
                return true;
            default:
                return false;
        }
    }

    /**
     * Takes the third path segment as the app key: "/prefix/quiz" splits into "", "prefix" and
     * "quiz", giving quiz. A path with fewer segments throws, the error is logged and false is
     * returned.
     */
    public boolean handleTinyApp(String path, String src, HashMap<String, String> queryParameters) {
        try {
            String urlKey = path.split("/")[2];
            return launchTinyApp(urlKey, src, queryParameters);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    /**
     * Loads the chat list first. With recent chats the list screen is shown; with none, the screen
     * for starting a chat is shown. Both get the intent extras as arguments.
     */
    private void showOneToOneChatList(boolean isAddToBackStack) {
        OneToOneChatPresenter oneToOneChatPresenter = new OneToOneChatPresenter();
        oneToOneChatPresenter.loadUserList();

        if (oneToOneChatPresenter.getRecentChatList().size() > 0) {
            Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.ONE_TO_ONE_CHAT_LIST, isAddToBackStack, bundle);
        } else {
            Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.INIT_ONE_TO_ONE_CHAT_LIST, isAddToBackStack, bundle);
        }
    }

    /**
     * School, teacher and every other role each get their own group list; the bundle carries the
     * NORMAL message type.
     */
    private void showGroupList(boolean isAddToBackStack) {
        Bundle examRemainderBundle = new Bundle();
        examRemainderBundle.putInt("mtype", MType.NORMAL.value);
        switch (um.getType()) {
            case "school":
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.GROUP_LIST_SCHOOL, isAddToBackStack, examRemainderBundle);
                break;
            case "teacher":
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.GROUP_LIST_TEACHER, isAddToBackStack, examRemainderBundle);
                break;
            default:
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.GROUPlIST, isAddToBackStack, examRemainderBundle);
                break;
        }
    }

    /**
     * Pushes the CleverTap profile until isUserIdentifiedToUser has been set once.
     */
    public void initializeClevertap() {
        if (!um.getBooleanValue("isUserIdentifiedToUser")) {
            pushClevertapProfileUpdate();
        }
    }

    /**
     * Only for a logged-in user. The flag is saved before the push, so a push that throws still
     * counts as done and initializeClevertap does not retry it.
     */
    public void pushClevertapProfileUpdate() {
        try {
            if (um.isLoggin()) {
                CleverTapAPI cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                HashMap<String, Object> onUserLogin = new HashMap<>();
                // First and last name are concatenated as they are, with nothing added between
                // them.
                onUserLogin.put("Name", um.getFirstName() + um.getLastName());
                onUserLogin.put("Identity", um.getMobileNumber());
                onUserLogin.put("Email", um.getEmail() != null ? um.getEmail() : "");
                onUserLogin.put("Email Id", um.getEmail() != null ? um.getEmail() : "");
                onUserLogin.put("Phone", um.getMobileNumber());
                onUserLogin.put("Phone Number", "+" + um.getCountryCode() + um.getMobileNumber());
                onUserLogin.put("School Name", um.getValue("schoolName"));
                onUserLogin.put("Role", um.getType());
                onUserLogin.put("Role Id", RoleType.getRoleId(um.getType()));
                onUserLogin.put("Country Code", um.getCountryCode());
                // Postal code and student count are sent only for school accounts.
                if (RoleType.school.value.equalsIgnoreCase(um.getType())) {
                    onUserLogin.put("Postal Code", um.getPincode());
                    onUserLogin.put("Number of Students", um.getNumberOfStudents());
                }
                um.setBooleanValue("isUserIdentifiedToUser", true);
                cleverTapDefaultInstance.pushProfile(onUserLogin);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Needs the layout from setContentView. The drawer header is the navigation view's first
     * header, and the three labels are looked up inside it.
     */
    public void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.activity_root_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view_main_activity);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main_activity);

        headerLayout = navigationView.getHeaderView(0);
        tvSchoolCode = (TextView) headerLayout.findViewById(R.id.code_text_drawer);
        tvUserName = (TextView) headerLayout.findViewById(R.id.tv_user_name);
        role = (TextView) headerLayout.findViewById(R.id.role_text_drawer);
    }

    /**
     * Connects the toggle to the toolbar and the drawer, then hides the menu items that do not
     * apply to the role.
     */
    public void setTheDrawer() {
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // The drawer starts locked closed; setDrawerVisibility(true) unlocks it on home screens.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        navigationView.setNavigationItemSelectedListener(this);

        // The version item's action view is a layout whose label shows the version text.
        RelativeLayout relativeLayout = (RelativeLayout) navigationView.getMenu().findItem(R.id.version).getActionView();
        TextView version = (TextView) relativeLayout.findViewById(R.id.version_number_included);
        version.setText("V 27.7.13\n\u00a9 2017 Teno");

        toggleNavigationOptionsByRole();
        setDevToolsMenuVisibility();
        // The callback hides join groups when the school has been deleted; the line after it hides
        // the item in every case.
        SchoolUtils.INSTANCE.doIfSchoolDeleted(() -> {
            navigationView.getMenu().findItem(R.id.action_join_groups).setVisible(false);
            return Unit.INSTANCE;
        });
        navigationView.getMenu().findItem(R.id.action_join_groups).setVisible(false);
    }

    private void setDevToolsMenuVisibility() {
        navigationView.getMenu().findItem(R.id.action_dev_tools).setVisible(false);
    }

    /**
     * Logged-in school accounts see the payment item only while online payment is off, see
     * fee-paid details and do not see payment history. All other accounts get the opposite.
     * Profile is visible only to logged-in parents and students.
     */
    private void toggleNavigationOptionsByRole() {
        Menu navigationMenu = navigationView.getMenu();
        MenuItem payment = navigationMenu.findItem(R.id.action_enable_payment);
        MenuItem feesPaidDetailsHistory = navigationMenu.findItem(R.id.action_show_fees_paid_details);
        MenuItem paymentHistory = navigationMenu.findItem(R.id.action_show_payment_history);
        MenuItem profile = navigationMenu.findItem(R.id.action_show_profile);
        if (um.isLoggin() && "school".equalsIgnoreCase(um.getType())) {
            // The visibility passed is !isPaymentEnabled, so the item shows only while payment is
            // still off.
            hideMenuItemFromNavigationView(payment, !um.getBooleanValue("isPaymentEnabled"));
            hideMenuItemFromNavigationView(feesPaidDetailsHistory, true);
            hideMenuItemFromNavigationView(paymentHistory, false);
        } else {
            hideMenuItemFromNavigationView(payment, false);
            hideMenuItemFromNavigationView(feesPaidDetailsHistory, false);
            hideMenuItemFromNavigationView(paymentHistory, true);
        }
        if (um.isLoggin()) {
            hideMenuItemFromNavigationView(profile, "parent".equalsIgnoreCase(um.getType()) || "student".equalsIgnoreCase(um.getType()));
        }
    }

    public Menu getNavigationMenu() {
        return navigationView.getMenu();
    }

    /**
     * Each job runs when its last run is old enough: force upgrade data and school pins after 12
     * hours, the block list sync after 12 hours, and the active ping after one day. A last force
     * upgrade check 13 hours ago passes (13 ≥ 12); one 11 hours ago does not. The jobs run off the
     * main thread through AsyncTask.execute.
     */
    public void runSyncIfEligible() {
        if (System.currentTimeMillis() - UserManager.getInstance().getLastForceUpgradeCheckTime() >= HOURS.toMillis(12)) {
            AsyncTask.execute(() -> {
                Helper.getForceUpgradeData();
                SyncHelper.getSchoolPins();
            });
        }
        if (System.currentTimeMillis() - UserManager.getInstance().getLastAllowBlockAllSyncTime() >= HOURS.toMillis(12)) {
            AsyncTask.execute(SyncHelper::syncBlockUnblockChatUsers);
        }

        if (System.currentTimeMillis() - UserManager.getInstance().getLastActivePingTime() >= DAYS.toMillis(1)) {
            AsyncTask.execute(SyncHelper::sendActivePingToserver);
        }
    }

    /**
     * Every startActivity call passes through here. An intent that carries this app's package as
     * the browser application id extra, as a tapped link in the app's text does, is checked
     * against the terms and privacy URLs and tagged. The intent is then started unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        String applicationId = intent.getStringExtra("com.android.browser.application_id");
        if (TextUtils.equals(TenoContext.getInstance().getPackageName(), applicationId)) {
            Uri data = intent.getData();
            if (data != null) {
                String uri = data.toString();
                if (uri != null) {
                    if (TenoUrls.TERMS_OF_USE_LINK.equals(uri)) {
                        Helper.firebaseTagEvents(
                                AnalyticsEvents.EventName.termsOfUse.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(),
                                AnalyticsEvents.EventAction.hyperlinkClicked.getValue());
                    } else if (TenoUrls.PRIVACY_POLICY_LINK.equals(uri)) {
                        Helper.firebaseTagEvents(
                                AnalyticsEvents.EventName.privacyPolicy.getValue(),
                                AnalyticsEvents.EventCategory.UIAction.getValue(),
                                AnalyticsEvents.EventAction.hyperlinkClicked.getValue());
                    }
                }
            }
        }
        super.startActivity(intent);
    }

    /**
     * Shows the first queued prompt in a dialog and saves the rest back. [7,9] shows prompt 7,
     * saves [9] and keeps showContent; [7] shows 7, saves [] and sets showContent false; [] shows
     * nothing and sets it false. A value that is not a JSON array throws JSONException, which
     * onCreate's catch receives.
     */
    private void displayPrompt(UserManager userManager) throws JSONException {
        Integer promptId = null;
        String pendingPrompts = userManager.getValue("pendingPromptIds");
        JSONArray promptIdsList = new JSONArray(pendingPrompts);
        if (promptIdsList.length() >= 1) {
            promptId = promptIdsList.getInt(0);
        } else {
            userManager.setBooleanValue("showContent", false);
        }
        if (promptId != null) {
            JSONArray updatedPendingPrompts = new JSONArray();
            for (int i = 1; i < promptIdsList.length(); i++) {
                updatedPendingPrompts.put(promptIdsList.get(i));
            }
            if (updatedPendingPrompts.length() == 0) {
                userManager.setBooleanValue("showContent", false);
            }
            userManager.setValue("pendingPromptIds", updatedPendingPrompts.toString());
            // The id being shown is saved as lastPromptId.
            userManager.setValue("lastPromptId", String.valueOf(promptId));
            // The prompt page address is the base URL, then the prompts path, then the prompt id.
            final String SEARCH_GALARY_URL = TenoUrls.BASE_URL + PROMPTS_URL + promptId;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.prompt_content);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WebView webView = (WebView) dialog.findViewById(R.id.webView);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(SEARCH_GALARY_URL);
            // Links that the page opens load in the same WebView instead of leaving for another
            // app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            // The page's script can call webViewJavaScriptInterface.performClick() to close the
            // dialog.
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void performClick() {
                    dialog.dismiss();
                }

            }, "webViewJavaScriptInterface");
            dialog.show();
        }
    }

    /**
     * Routes the start screen for a logged-in user and does nothing otherwise. It first renews
     * notification and alert setup. A navigation graph host then gets the notification extras; a
     * plain content_frame gets the notification target, the school product tour or the home
     * screen.
     */
    public void loginState(UserManager um) {
        if (!um.isLoggin()) return;
        // Reads the extras again, because onNewIntent replaces the intent through setIntent.
        bundle = getIntent().getExtras();
        boolean isSubscriptionComplete = um.isSubScriptionCompleted("initial_subscription_complete");
        Helper.setUnreadAlertTimer();
        // When the push token must be registered again, both saved flags are reset before
        // checkGCMRegistration runs.
        if (CloudMessagingHelper.isTokenRegistrationRequired()) {
            CloudMessagingHelper.setRegisteredOnServer(false);
            CloudMessagingHelper.setIsTokenSavedToNewSystem(false);
        }
        CloudMessagingHelper.checkGCMRegistration();
        Helper.setSchoolLogo(this, null);
        Helper.updateVideoForDiaryResetFlag();
        // A host of the navigation graph has gone home already (MainBlankFragment); a tapped
        // notification's extras go to NotificationClickHandler, once, as selectFragment() below.
        // The routing below is for a plain content_frame.
        if (hostsNavGraph()) {
            if (bundle != null && !isNotificationHandled) {
                // The handler's result becomes the guard, so a false result lets a later call try
                // again.
                isNotificationHandled = NotificationClickHandler.handle(this, findNavController(), bundle);
            }
            return;
        }
        // Teachers are routed like subscribed users even before the initial subscription is
        // complete.
        if (isSubscriptionComplete || um.getType().equals("teacher")) {
            if (bundle != null) {
                String action = bundle.getString("action");
                callFrom = bundle.getString("callFrom");
                // Only these four actions lead to the notification target, and only once per
                // activity; other extras, or extras already handled, go home.
                if (("pushNotification".equals(action) || "syncFeedback".equals(action) || "groupOperation".equals(action) || "syncGroups".equals(action)) && !isNotificationHandled) {
                    selectFragment();
                } else {
                    goHome();
                }
            } else {
                goHome();
            }
        } else {
            // A school account without a completed subscription sees the product tour; other roles
            // go home.
            if (!isSubscriptionComplete && um.getType().equals("school")) {
                Helper.showFragment(BaseActivity.this, null, FragmentEnum.PRODUCT_TOUR_SCHOOL, false);
            } else {
                goHome();
            }
        }
    }

    /**
     * After the third home coachmark has been shown, forces a class choice for parents whose
     * children lack one and for students without a class mapping.
     */
    public void checkForStandardDetails() {
        String type = um.getType();
        ArrayList<UserStandardDetails> unassignedStandardList = new ArrayList<>();
        ArrayList<UserStandardDetails> assignedStandardList;

        if (CoachmarkSettings.getInstance().getBooleanValue("isThirdCoachmarkShownForHomeScreen")) {
            if (type.equalsIgnoreCase(RoleType.parent.getRole())) {
                ArrayList<ChildMasterEntity> childList = ChildMaster.getMyChildDetails();
                assignedStandardList = new ArrayList<>();
                if (childList != null && childList.size() > 0) {
                    for (int i = 0; i < childList.size(); i++) {
                        ChildMasterEntity childMasterEntity = childList.get(i);
                        // A child with an empty standardId goes to the unassigned list and the
                        // rest go to the assigned list. Both lists go to the force-select screen,
                        // which is shown only when some child is unassigned.
                        if (TextUtils.isEmpty(childMasterEntity.standardId)) {
                            UserStandardDetails userStandardDetails = new UserStandardDetails();
                            userStandardDetails.userFName = childMasterEntity.firstName;
                            userStandardDetails.userLName = childMasterEntity.lastName;
                            userStandardDetails.userId = childMasterEntity.childId;
                            userStandardDetails.standardName = childMasterEntity.standardName;
                            userStandardDetails.divisionName = childMasterEntity.divisionName;
                            userStandardDetails.standardId = childMasterEntity.standardId;
                            userStandardDetails.divisionId = childMasterEntity.divisionId;
                            userStandardDetails.defaultDivision = "";
                            userStandardDetails.classNameError = "";
                            unassignedStandardList.add(userStandardDetails);
                        } else {
                            UserStandardDetails userStandardDetails = new UserStandardDetails();
                            userStandardDetails.userFName = childMasterEntity.firstName;
                            userStandardDetails.userLName = childMasterEntity.lastName;
                            userStandardDetails.userId = childMasterEntity.childId;
                            userStandardDetails.standardName = childMasterEntity.standardName;
                            userStandardDetails.divisionName = childMasterEntity.divisionName;
                            userStandardDetails.standardId = childMasterEntity.standardId;
                            userStandardDetails.divisionId = childMasterEntity.divisionId;
                            userStandardDetails.defaultDivision = "";
                            userStandardDetails.classNameError = "";
                            assignedStandardList.add(userStandardDetails);
                        }
                    }
                    if (unassignedStandardList.size() > 0) {
                        Helper.showFragment(BaseActivity.this, null, ForceSelectStandardFragment.newInstance(unassignedStandardList, assignedStandardList), false);
                    }
                }
            }
            if (type.equalsIgnoreCase(RoleType.student.getRole())) {
                UserStandardDetails userStandardDetails = new UserStandardDetails();
                userStandardDetails.userFName = um.getFirstName().trim();
                userStandardDetails.userLName = um.getLastName().trim();
                userStandardDetails.userId = um.getUserId();
                userStandardDetails.defaultDivision = "";
                userStandardDetails.classNameError = "";

                // Only the first object of the student's JSON mapping array is checked. No mapping
                // string, or an empty standardId, means unmapped; a missing standardId key, or a
                // parse failure, counts as mapped.
                String standardDivisionMapping = um.getStandardDivisionMapping();
                boolean isClassMapped = false;
                if (standardDivisionMapping != null && !standardDivisionMapping.isEmpty()) {
                    try {
                        JSONArray standardDivisonMappingArray = new JSONArray(standardDivisionMapping);
                        JSONObject mappingObject = standardDivisonMappingArray.optJSONObject(0);
                        if (mappingObject != null) {
                            if (mappingObject.has("standardId")) {
                                if (!TextUtils.isEmpty(mappingObject.optString("standardId"))) {
                                    isClassMapped = true;
                                }
                            } else {
                                isClassMapped = true; // do not need to map if std not found in resp
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                        // Unreadable mapping data does not force the class screen.
                        isClassMapped = true;
                    }
                } else {
                    isClassMapped = false;
                }
                if (!isClassMapped) {
                    unassignedStandardList.add(userStandardDetails);
                    Helper.showFragment(BaseActivity.this, null, ForceSelectStandardFragment.newInstance(unassignedStandardList, null), false);
                }
            }
        }
    }

    /**
     * The flag is passed straight to setVisible: true shows the item and false hides it.
     */
    private void hideMenuItemFromNavigationView(MenuItem item, boolean isVisible) {
        item.setVisible(isVisible);
    }

    /**
     * Drops the new-template flag. A navigation graph host then goes home itself; otherwise the
     * role's home fragment goes into content_frame, unless one is already there and visible.
     */
    public void goHome() {
        UserManager.getInstance().remove("newTemplateAvailable");
        if (hostsNavGraph()) {
            navigateToHome();
            return;
        }
        String userType = UserManager.getInstance().getType();
        if (RoleType.school.value.equalsIgnoreCase(userType)) {
            redirectToSchoolHomeScreenAsPerNewAccount(null);
        } else if (RoleType.teacher.value.equalsIgnoreCase(userType)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(NewHomeFragmentForTeachers.class.getName());
            if (fragment == null || !fragment.isVisible()) {
                Helper.showFragment(BaseActivity.this, null, NewHomeFragmentForTeachers.Companion.newInstance(), false);
            }
        } else {
            Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(NewHomeFragment.class.getName());
            if (homeFragment == null || !homeFragment.isVisible()) {
                Helper.showFragment(BaseActivity.this, null, NewHomeFragment.newInstance(), false);
            }
        }
    }

    /**
     * Principals get their own home, and other school accounts get the admin home. The new
     * fragment is shown only when no visible fragment tagged with that class name exists; fragment
     * is passed to showFragment as the screen being left.
     */
    private void redirectToSchoolHomeScreenAsPerNewAccount(Fragment fragment) {
        UserRelation userRelation = RelationCacheManager.INSTANCE.getRelationDetails();
        Fragment homeFragment;
        Fragment oldHomeFragment;
        if (userRelation != null && userRelation.getRole() == UserRole.PRINCIPAL) {
            homeFragment = getSupportFragmentManager().findFragmentByTag(NewHomeForPrincipal.class.getName());
            oldHomeFragment = NewHomeForPrincipal.Companion.newInstance();
        } else {
            homeFragment = getSupportFragmentManager().findFragmentByTag(NewHomeFragmentForAdmin.class.getName());
            oldHomeFragment = NewHomeFragmentForAdmin.Companion.newInstance();
        }

        if (homeFragment == null || !homeFragment.isVisible()) {
            Helper.showFragment(BaseActivity.this, fragment, oldHomeFragment, false);
        }
    }

    /**
     * Clears the back stack, then opens the screen for the notificationId extra: 1 and 5 open a
     * group chat, 2 opens the chat room for parents and the group list for others, 3 opens a
     * one-to-one chat, 4 opens tips, and anything else, or no id, goes home. A non-numeric id
     * throws, is logged and leads home; either way the notification counts as handled.
     */
    private void selectFragment() {
        try {
            clearBackStack();
            // Marks the extras, so the screens opened from them know they came from a
            // notification.
            bundle.putBoolean("handleBackPress", true);
            String notificationId = bundle.getString("notificationId");
            int notificationIdInt = 0;
            if (notificationId != null && !notificationId.isEmpty()) {
                notificationIdInt = Integer.valueOf(notificationId);
            }
            if (notificationIdInt == 1) {
                handleGroupMsgNotificationClick();
            } else if (notificationIdInt == 2) {
                if ("parent".equals(um.getType())) {
                    Helper.showFragment(activity, null, FragmentEnum.CHAT_ROOM, false);
                } else {
                    showGroupList(false);
                }
            } else if (notificationIdInt == 3) {
                handleOneToOneMsgNotificationClick();
            } else if (notificationIdInt == 4) {
                TenoTipsFragmentXMPP.openTenoTips(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), false);
            } else if (notificationIdInt == 5) {
                handleGroupMsgNotificationClick();
            } else {
                goHome();
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            goHome();
        } finally {
            isNotificationHandled = true;
        }
    }

    /**
     * The ids extra is a JSON array of user ids, and a missing or empty value counts as [].
     * Exactly one id opens that user's chat window for the role, with the user's id, chat id and
     * active state. No id, several ids or an unknown user show the chat list instead.
     */
    private void handleOneToOneMsgNotificationClick() throws JSONException {
        String ids = bundle.getString("ids");
        if (ids == null || ids.isEmpty()) ids = "[]";
        JSONArray idJson = new JSONArray(ids);
        if (idJson.length() != 1) {
            showOneToOneChatList(false);
        } else {
            JSONObject user = UserMaster.getUserInfo(idJson.getString(0));
            if (user == null) {
                showOneToOneChatList(false);
                return;
            }
            Bundle b = new Bundle();
            b.putString("userId", user.optString("userId"));
            b.putString("jabberedId", user.optString("jabberedId"));
            b.putInt("isActive", user.optInt("isActive"));
            if ("school".equals(um.getType())) {
                Helper.showFragment(BaseActivity.this, null, FragmentEnum.SCHOOL_ONE_TO_ONE, false, b);
            } else if ("teacher".equals(um.getType())) {
                Helper.showFragment(BaseActivity.this, null, FragmentEnum.TEACHER_ONE_TO_ONE, false, b);
            } else {
                Helper.showFragment(BaseActivity.this, null, FragmentEnum.PARENT_ONE_TO_ONE, false, b);
            }
        }
    }

    /**
     * Works like the one-to-one handler but for groups: exactly one known group id opens that
     * group's chat window, and anything else shows the group list.
     */
    private void handleGroupMsgNotificationClick() throws JSONException {
        String ids = bundle.getString("ids");
        if (ids == null || ids.isEmpty()) ids = "[]";
        JSONArray idJson = new JSONArray(ids);
        if (idJson.length() != 1) {
            showGroupList(false);
        } else {
            JSONObject group = GroupMaster.getGroupDetailsById(idJson.getString(0));
            if (group == null) {
                showGroupList(false);
                return;
            }

            // can_post_message is stored as an int. When it is 1, school and teacher accounts get
            // their own chat window types; parents, and every role when it is not 1, get the
            // common one.
            boolean canPostMessage = group.optInt("can_post_message") == 1;

            int groupTypeInt = group.optInt("type");
            Bundle b = new Bundle();
            b.putString("groupId", group.optString("groupId"));
            b.putString("groupName", group.optString("groupName"));
            b.putString("groupMemberCount", String.valueOf(group.optInt("groupMemberCount")));
            b.putString("isPinProtected", String.valueOf(group.optInt("isPinProtected")));
            b.putBoolean("can_post_message", canPostMessage);

            if (canPostMessage) {
                if ("school".equals(um.getType())) {
                    Helper.showFragment(BaseActivity.this, null, FragmentUtils.getSchoolChatWindowByGroupType(groupTypeInt), false, b);
                } else if ("teacher".equals(um.getType())) {
                    Helper.showFragment(BaseActivity.this, null, FragmentUtils.getTeacherChatWindowByGroupType(groupTypeInt), false, b);
                } else {
                    Helper.showFragment(BaseActivity.this, null, FragmentUtils.getChatWindowByGroupType(groupTypeInt), false, b);
                }
            } else {
                Helper.showFragment(BaseActivity.this, null, FragmentUtils.getChatWindowByGroupType(groupTypeInt), false, b);
            }
        }
    }


    /**
     * Starts watching reachability, listens for the UI and worksheet profile broadcasts, and shows
     * the forced upgrade when the installed version code is below the recommended one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
        UserManager userManager = UserManager.getInstance();
        IntentFilter intentFilter = new IntentFilter("updateUi");
        intentFilter.addAction("worksheet_profile_fetched");
        intentFilter.addAction("worksheet_profile_fetch_failed");
        // The receiver is registered here and unregistered in onStop, so broadcasts are handled
        // only while the activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);

        if (Helper.getAppVersionCode() < userManager.getRecommendedVersion()) {
            ForceUpgradeHelper.showForceUpgrade(this, ForceUpgradeType.FORCED);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SyncHelper.sendPendingMessages();
        AppEventsLogger.activateApp(this);
        // Coming back from a tiny app or the worksheet flow reruns the start-up routing once; then
        // both flags are cleared.
        if (bIsFromTiny || bIsFromQB_WS) {
            loginState(um);
            bIsFromTiny = false;
            bIsFromQB_WS = false;
        }
    }

    /**
     * Needs findViews to have run. School accounts see Principal or School Admin plus the school
     * and teacher codes; other roles see their capitalized type and no code.
     */
    public void customizeDrawer() {
        tvUserName.setText(Helper.getUserName());
        if (RoleType.school.value.equals(UserManager.getInstance().getType())) {
            if (RelationCacheManager.INSTANCE.getRole() == UserRole.PRINCIPAL) {
                role.setText("Principal");
            } else {
                role.setText("School Admin");
            }
            tvSchoolCode.setVisibility(View.VISIBLE);
            tvSchoolCode.setText(getString(R.string.str_school_code, UserManager.getInstance().getValue("schoolPin"), UserManager.getInstance().getValue("teachersPin")));
        } else {
            role.setText(Helper.capitalize(UserManager.getInstance().getType()));
            tvSchoolCode.setVisibility(View.GONE);
        }
    }

    /**
     * Unlocking also refreshes the drawer header; locking keeps the drawer closed. Errors are only
     * logged.
     */
    public void setDrawerVisibility(boolean isVisible) {
        try {
            if (drawer != null) {
                if (isVisible) {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    customizeDrawer();
                } else {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Requires the toolbar to have a navigation icon; setActionBarHomeIcon(false, false) removes
     * it.
     */
    public void setNavigationIconVisibility(boolean isVisible) {
        toolbar.getNavigationIcon().setVisible(isVisible, false);
    }

    public void setHomeIconVisibility(boolean isVisible) {
        toolbar.getNavigationIcon().setVisible(isVisible, false);
    }

    /**
     * ACTION_DIAL only fills the number into the dialer and the user still places the call, so no
     * call permission is needed.
     */
    public void call() {
        final String tollFreeNumber = "18005550100";
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + tollFreeNumber));
        startActivity(phoneIntent);
    }

    /**
     * Must inflate a layout holding the root, drawer, toolbar, navigation view and content_frame
     * ids that findViews and the handlers look up.
     */
    public abstract void setContentView();

    /**
     * Without a navigation graph, the help fragment goes into content_frame and onto the back
     * stack.
     */
    private void openHelpActivity() {
        // As DeepLinkHandler.openHelpActivity: the help graph of the navigation host.
        if (hostsNavGraph()) {
            findNavController().navigate(R.id.action_global_nav_graph_help);
        } else {
            Helper.showFragment(this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.HELP, true);
        }
    }

    /**
     * The role picks the profile screen: school gets the admin profile, teacher and student get
     * their own, and any other role gets the parent profile.
     */
    private void showProfile() {
        String type = UserManager.getInstance().getType();
        if (type.equals(RoleType.school.value)) {
            Helper.showFragment(activity, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.ADMIN_PROFILE, true);
        } else if (type.equals(RoleType.teacher.value)) {
            Helper.showFragment(activity, getSupportFragmentManager().findFragmentById(R.id.content_frame), TeacherProfileViewFragment.Companion.newInstance(), true);
        } else if (type.equals(RoleType.student.value)) {
            Helper.showFragment(activity, getSupportFragmentManager().findFragmentById(R.id.content_frame), StudentProfileFragment.newInstance(), true);
        } else {
            Helper.showFragment(activity, getSupportFragmentManager().findFragmentById(R.id.content_frame), ParentProfileViewFragment.newInstance(), true);
        }
    }

    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateNavigateUpTaskStack(builder);
    }

    /**
     * Closes the drawer first, then handles the item. Returning false means the tapped item is not
     * shown as selected. Items this class does not know go to the registered menu callback, whose
     * answer is returned.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.action_show_profile:
                showProfile();
                break;
            case R.id.action_dev_tools:
                // This item is kept hidden by setDevToolsMenuVisibility.
                return false;
            case R.id.action_notification_issue:
                onNotificationMenuClickFromDrawer();
                break;
            case R.id.action_show_fees_paid_details:
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.FEE_PAID_DETAILS, true);
                break;
            case R.id.action_show_payment_history:
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.PAYMENT_HISTORY, true);
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_history_payment.getValue(), null);
                break;
            case R.id.action_call_us:
                drawer.closeDrawer(GravityCompat.START);
                call();
                break;
            case R.id.action_rate_us:
                RateUsTask.displayRateUsPopup(activity);
                break;
            case R.id.action_join_groups:
                Helper.showFragment(BaseActivity.this, getSupportFragmentManager().findFragmentById(R.id.content_frame), FragmentEnum.SUBSCRIPTION_LIST_SELECTION, true);
                break;
            case R.id.action_enable_payment:
                goToEnablePaymentScreen();
                break;
            case R.id.action_message:
                showManagerLeaderShip();
                break;
            case R.id.action_help:
                openHelpActivity();
                break;
            default:
                if (navigationMenuCallBacks != null) {
                    return navigationMenuCallBacks.OnNavigationMenuItemClicked(item);
                }
                return false;
        }
        return false;
    }

    /**
     * Looks the app up by its URL key. If identifier, appId and minAppVersion are all present and
     * minAppVersion is at most 1086, the app launches with the query as its launch parameters and
     * true is returned. A larger minAppVersion sets bIsForceUpdate and returns false. Missing
     * details are logged with the key and source, and false is returned.
     */
    private boolean launchTinyApp(String urlKey, String src, HashMap<String, String> queryParameters) {
        try {
            JSONObject tinyAppdetails = TinyAppDetails.getTinyAppDetailsByAppURLKey(urlKey);
            if (tinyAppdetails != null && tinyAppdetails.has("identifier") && tinyAppdetails.has("appId") && tinyAppdetails.has("minAppVersion")) {
                int minAppVersion = tinyAppdetails.getInt("minAppVersion");
                if (minAppVersion <= 1086) {
                    // Set before the launch, so onResume reruns loginState when the user comes
                    // back.
                    bIsFromTiny = true;
                    String appID = tinyAppdetails.getString("identifier");
                    // The event name is built from the identifier, trimmed and lower-cased.
                    trackSourceSetFromDeepLink(src, getString(R.string.str_tinyapp_launch_deeplink_click_event, appID.trim().toLowerCase()));
                    Bundle launchParams = getBundleFromMap(queryParameters);
                    // The success and error callbacks do nothing.
                    ReactAppLauncher.Companion.launch(activity, appID, launchParams, () -> {
                        return Unit.INSTANCE;
                    }, e -> {
                        return Unit.INSTANCE;
                    });
                    return true;
                } else {
                    bIsForceUpdate = true;
                    return false;
                }
            }

            HashMap<String, String> extras = new HashMap<>();
            extras.put("urlKey", urlKey);
            extras.put("srcCampaignName", src);
            extras.put("severity", "Crash");
            Throwable nullThrowable = new Throwable();
            ErrorReportProvider.logError(nullThrowable, extras);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return false;
    }

    /**
     * Copies every entry as a string extra; a null map gives an empty bundle.
     */
    private Bundle getBundleFromMap(Map<String, String> queryParams) {
        Bundle bundle = new Bundle();
        if (queryParams == null) {
            return bundle;
        }
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Sets one of three toolbar modes. Home icon makes the button go back; drawer mode shows the
     * drawer indicator and opens the drawer; neither removes the navigation icon. Does nothing
     * until setTheDrawer has created the toggle.
     */
    public void setActionBarHomeIcon(boolean isHomeIcon, boolean isDrawer) {
        if (toggle == null || drawer == null) {
            return;
        }
        if (isHomeIcon) {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationOnClickListener(v -> BaseActivity.this.onBackPressed());
        } else if (isDrawer) {
            toggle.setDrawerIndicatorEnabled(true);
            // The toggle is added as a drawer listener again each time drawer mode is chosen.
            drawer.addDrawerListener(toggle);
            toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(Gravity.LEFT));
            toggle.syncState();
        } else {
            toggle.setDrawerIndicatorEnabled(false);
            toolbar.setNavigationIcon(null);
        }
    }

    public void setActionBarAndSubtitle(String text, String subtitle) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setTitle(text);
            supportActionBar.setSubtitle(subtitle);
        }
    }

    /**
     * HOME gets the drawer and a title. The long list gets a back button and a title. EDIT_USER
     * and SCHOOL_PROFILE get a back button but keep the current title. Any other screen leaves the
     * toolbar as it is.
     */
    public void setActionBarHomeAndDrawer(FragmentEnum fragmentName, String title, String subtitle) {
        switch (fragmentName) {
            case HOME:
                setDrawerVisibility(true);
                setActionBarHomeIcon(false, true);
                setActionBarAndSubtitle(title, subtitle);
                break;
            case PAYMENT_HISTORY:
            case TENO_SUPPORT:
            case CHAT_ROOM:
            case NOTIFICATIONS:
            case ONE_TO_ONE:
            case ONE_TO_ONE_LIST_TABS:
            case TEACHER_CHAT_WINDOW:
            case TENO_TIPS:
            case CHILD_DETAILS:
            case ASK_A_QUESTION:
            case CREATE_SYSTEM_GROUPS:
            case CREATE_PRE_PRIMARY_GROUPS:
            case CREATE_HIGHER_GROUPS:
            case SHOW_GROUP_PIN:
            case SHOW_SCHOOL_PIN:
            case CHAT_WINDOW:
            case SCHOOL_CHAT_WINDOW:
            case CHAT_WINDOW_MUC:
            case ADMIN_CHAT_WINDOW_MUC:
            case TRANSFER_GROUP:
            case USER_DEACTIVATED:
            case ADMIN_PROFILE:
            case EDIT_SCHOOL_PROFILE:
            case EDIT_PERSONAL_PROFILE:
            case ENABLE_PAYMENT:
            case ENTER_GSTIN_DETAILS:
            case EDIT_TEACHER_PROFILE:
            case ONE_TO_ONE_CHAT_LIST:
            case INIT_ONE_TO_ONE_CHAT_LIST:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                setActionBarAndSubtitle(title, subtitle);
                break;
            case EDIT_USER:
            case SCHOOL_PROFILE:
                setDrawerVisibility(false);
                setActionBarHomeIcon(true, false);
                break;
        }
    }

    /**
     * Undoes what onStart set up, sends pending messages, resets the first-sync flag and callFrom,
     * and stops the handler thread if it is running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Relies on onStart having created the observer.
        reachabilityObserver.stopReachabilityObserver();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        SyncHelper.sendPendingMessages();
        FragmentUtils.isFirstSyncCompleted = false;
        callFrom = "";
        TenoHandlerThread.getInstance().quitThreadIfRunning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * popBackStack only queues a pop, so the count read by the loop stays the same and one pop is
     * queued per entry; three entries give three pops.
     */
    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    /**
     * Installs a listener on fm that updates backStackEntryCount and logs each entry's name from
     * top to bottom; the argument is not used.
     */
    private void printActivityBackstack(FragmentManager fragmentManager) {
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                ActionBar supportActionBar = getSupportActionBar();

                backStackEntryCount = fm.getBackStackEntryCount();
                for (int i = backStackEntryCount - 1; i >= 0; i--) {
                    String tagName = fm.getBackStackEntryAt(i).getName();
                    if (tagName != null)
                        Log.d("fragment_backstack", "tag name:" + tagName);
                    else
                        Log.d("fragment_backstack", "tag name:null");
                }
            }
        });
    }

    /**
     * The home button goes back when the tracked back stack is not empty or a back listener is
     * registered; the item is then passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (backStackEntryCount > 0) {
                    onBackPressed();
                }
                if (onbackPresedTeno != null) {
                    onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract void showManagerLeaderShip();

    /**
     * The NavController of the NavHostFragment in R.id.content_frame.
     */
    public NavController findNavController() {
        // Throws ClassCastException if content_frame holds any other fragment type, so this is
        // only for a host where hostsNavGraph() is true.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return navHostFragment.getNavController();
    }

    /**
     * Opens the home of the logged-in role in the navigation graph; the host activity decides
     * where that is.
     */
    abstract void navigateToHome();

    /**
     * True when R.id.content_frame holds a NavHostFragment, i.e. screens are destinations of a
     * navigation graph rather than fragments put into content_frame.
     */
    boolean hostsNavGraph() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NavHostFragment;
    }

    /**
     * True when the app may read and write shared files. Otherwise the permission is requested
     * (STORAGE request code) and false is returned; the caller retries after the grant.
     */
    public boolean checkAndAskStoragePermission() {
        // From Android 13 (TIRAMISU) media access is requested with READ_MEDIA_IMAGES; before
        // that, with WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, PermissionRequestCode.STORAGE.value);
        return false;
    }

    /**
     * A fragment that adds to the drawer menu registers here; the menu is handed to it at once
     * when the drawer exists.
     */
    public void registerNavigationMenuCallback(NavigationMenuCallBacks callBacks) {
        // Replaces any callback set when a fragment attached.
        navigationMenuCallBacks = callBacks;
        if (callBacks != null && navigationView != null) {
            callBacks.OnCreateNavigationMenu(navigationView.getMenu());
        }
    }

    public void unRegisterNavigationMenuCallback() {
        navigationMenuCallBacks = null;
    }

    /**
     * Asks the server whether the school has invited enough parents and saves showInviteBtn as the
     * opposite of isInviteFlag. Once showInviteBtn has been saved as false, later calls return at
     * once without asking.
     */
    public void checkFromServerIsSufficientParentsInvited() {
        try {
            if (ConfigSettings.contains("showInviteBtn") && !ConfigSettings.getBooleanValue("showInviteBtn")) {
                //this is explicitly set to false so do nothing
                return;
            }
            JSONObject params = new JSONObject();
            params.put("command", "verify-upload-numbers-by-admin");
            params.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            Map<String, String> map = new HashMap<>();
            map.put("command", params.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("verify-upload-numbers-by-admin", TenoUrls.TENO_JAVA_SERVICE, map, new AbstractTaskResponseHandler() {

                @Override
                public void serviceSuccessResponse(String responseTag, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ConfigSettings.setBooleanValue("showInviteBtn", !jsonObject.getBoolean("isInviteFlag"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void serviceErrorResponse(String responseTag, Map<String, String> headerParams, String response) {
                    super.serviceErrorResponse(responseTag, headerParams, response);
                }

                @Override
                public void networkErrorResponse(String responseTag, VolleyError error) {
                    super.networkErrorResponse(responseTag, error);
                }
            });
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Checks in order. An open drawer closes. The force-select-standard screen hands back to its
     * listener. The create-groups screen refuses to leave until a class group exists. A listener
     * with an empty back stack is called once and cleared. An empty back stack on a non-home
     * screen without a navigation graph shows the role's home. Otherwise normal back runs, and the
     * keyboard is hidden afterwards.
     */
    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("backstackCount", "backstack " + String.valueOf(count));
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (onbackPresedTeno != null && fragment instanceof ForceSelectStandardFragment) {
                onbackPresedTeno.doBack();
                return;
            } else if (fragment instanceof CreateSystemGroupsFragment) {
                // With no class groups stored, a toast explains why back is blocked.
                if (GroupMaster.getGroupsCountInDB(GroupType.classes) <= 0) {
                    Helper.showToast(getString(R.string.str_msg_on_back_pressed_on_forced_create_group_screen), Toast.LENGTH_LONG, Gravity.CENTER);
                    return;
                }
                super.onBackPressed();
            } else if (onbackPresedTeno != null && count == 0) {
                onbackPresedTeno.doBack();
                onbackPresedTeno = null;
                return;
            } else if (count == 0 && !hostsNavGraph() && !(fragment instanceof NewHomeFragment) && !(fragment instanceof NewHomeFragmentForTeachers) && !(fragment instanceof NewHomeFragmentForAdmin) && !(fragment instanceof NewHomeForPrincipal)) {
                // Parents and students go to the parent home, teachers to the teacher home, and
                // schools to the principal or admin home.
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value) || UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {
                    Helper.showFragment(BaseActivity.this, fragment, NewHomeFragment.newInstance(), false);
                } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.teacher.value)) {
                    Helper.showFragment(BaseActivity.this, fragment, NewHomeFragmentForTeachers.Companion.newInstance(), false);
                } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) {
                    redirectToSchoolHomeScreenAsPerNewAccount(fragment);
                }
                return;
            } else {
                super.onBackPressed();
            }
            // Hides the keyboard using the focused view's window token when there is one.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null
                    : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reacts only to an action extra of stagesFetched while the payment deep link flag is set; it
     * then clears the flag so the screen opens once. The intent's own action is not checked. A
     * broadcast without extras throws and is logged.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = intent.getExtras();
                String message = bundle.getString("action");
                String action = intent.getAction();
                if (message != null && message.equalsIgnoreCase("stagesFetched") && isEnablePaymentDeepLink) {
                    goToEnablePaymentScreen();
                    isEnablePaymentDeepLink = false;
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    public void showProgressBarOnActionBar() {
        setProgressBarIndeterminateVisibility(true);
    }

    public void hideProgressBarOnActionBar() {
        setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Sets the platform's private sHasPermanentMenuKey to false through reflection, so the action
     * bar shows its overflow button even on devices with a menu key; failures are reported.
     */
    private void makeActionOverflowMenuShown() {
        try {
            ViewConfiguration config = ViewConfiguration.get(TenoContext.getInstance());
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
        }
    }


    /**
     * setIntent comes first, so loginState, reached from deepLink, reads the new intent's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            deepLink(intent);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissionArrays[], int[] grantResults) {
        // The results of registerForActivityResult permission requests are delivered by the super call.
        super.onRequestPermissionsResult(requestCode, permissionArrays, grantResults);
        // Unknown request codes map to null and need no handling here.
        PermissionRequestCode permissionRequestCode = PermissionRequestCode.valueOf(requestCode);
        if (permissionRequestCode == null) return;
        switch (permissionRequestCode) {
            // Tells listeners through a local broadcast that the SMS permission answer has
            // arrived.
            case SMS:
                Intent intent = new Intent("com.lanrodor.REQUEST_PERMISSION_OBSERVER");
                LocalBroadcastManager.getInstance(TenoContext.getInstance()).sendBroadcast(intent);
                break;
            case CONTACTS:
                if (grantResults.length > 0) {
                    boolean contactsPermission = (grantResults[0]
                            == PackageManager.PERMISSION_GRANTED);
                }
                break;
            case CAMERA:
                // The settings hint is shown only when camera access was denied and the system
                // will not show a rationale, as after "don't ask again".
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    String msg = "To acces camera,\nTap Setting > App > Teno > Permission, and turn camera on";
                    Helper.showToast(msg, Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
            case STORAGE:
                // Shows the same kind of hint for storage.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String msg = "To acces attachments,\nTap Setting > App > Teno > Permission, and turn Storage on";
                    Helper.showToast(msg, Toast.LENGTH_LONG, Gravity.CENTER);
                }
                break;
        }
    }

    /**
     * Hides rate us for logged-in students; other accounts keep the item as it is.
     */
    public void hideRateUsForStudent() {
        MenuItem rateUs = navigationView.getMenu().findItem(R.id.action_rate_us);
        if (UserManager.getInstance().isLoggin() && UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {
            hideMenuItemFromNavigationView(rateUs, false);
        }
    }

    /**
     * Hides the leadership message item for logged-in parents and students.
     */
    public void hideMessageFromLeaderShipForStudentAndParent() {
        MenuItem messageFromLeaderShipItem = navigationView.getMenu().findItem(R.id.action_message);
        if (UserManager.getInstance().isLoggin() && (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value) || UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value))) {
            hideMenuItemFromNavigationView(messageFromLeaderShipItem, false);
        }
    }

    public void goToEnablePaymentScreen() {
        // As the admin home's "Collect fees online" card: the payment setup graph's first screen picks the step
        // (fees paid, intro or the stage reached) from the saved flags, and its screens go on through the graph.
        findNavController().navigate(R.id.nav_graph_payment_setup);
    }

    /**
     * Without the back stack, NEW_TASK with CLEAR_TASK makes the started activity the only one in
     * its task, so back does not return here.
     */
    public void startActivity(Class<? extends AppCompatActivity> activityClass, boolean addTransactionToBackstack) {
        Intent intent = new Intent(BaseActivity.this, activityClass);
        if (!addTransactionToBackstack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        startActivity(intent);
    }

    /**
     * Passes one link parameter to the video screen, in this priority: subject, else videoId, else
     * target. Then the subscription is refreshed.
     */
    private void launchVideoApp(Uri data) {
        Intent intent = new Intent(activity, VideoTutorialActivity.class);
        String subject = data.getQueryParameter("subject");
        String videoId = data.getQueryParameter("videoId");
        String target = data.getQueryParameter("target");

        if (!TextUtility.isEmpty(subject)) {
            intent.putExtra("param_subject_from_deep_link", subject);
        } else if (!TextUtility.isEmpty(videoId)) {
            intent.putExtra("param_video_id_from_deep_link", videoId);
        } else if (!TextUtility.isEmpty(target)) {
            intent.putExtra("param_target_from_deep_link", target);
        }

        startActivity(intent);
        TenoPrimeInteractor.getSubscriptionByUserId();
    }

    /**
     * With all three video preferences saved, the teacher video home opens. If any is missing, the
     * preference screen opens for a result, and onActivityResult opens the home on RESULT_OK.
     */
    private void launchTeacherVideoApp() {
        BoardEntity preferenceBoard = um.getVideoPreferenceBoard();
        StandardEntity preferenceStandard = um.getVideoPreferenceStandard();
        SubjectEntity preferenceSubject = um.getVideoPreferenceSubject();

        if (preferenceBoard == null || preferenceStandard == null || preferenceSubject == null) {
            Intent intent = new Intent(activity, TeacherVideoPreferenceActivity.class);
            startActivityForResult(intent, SELECT_PREFERENCE_REQUEST_CODE);
        } else {
            Intent intent = new Intent(activity, TeacherVideoHomeActivity.class);
            startActivity(intent);
        }
    }

    private void launchMathGymApp() {
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
    }

    private void launchAitApp() {
        Intent intent = new Intent(activity, AitActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PREFERENCE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(activity, TeacherVideoHomeActivity.class);
                startActivity(intent);
            }
        }
    }
}
