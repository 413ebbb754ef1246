/*
 * Sets up the app's main screen after login. It picks the home graph for the user's type, then
 * runs that type's startup work: school config, preference selection, chat and topic sync, or
 * driver location checks. It asks for notification, location and legacy phone/account permissions,
 * and redirects to a maintenance screen when the server reports it is unavailable. One set of Play
 * listener callbacks serves both in-app updates and on-demand module downloads, with `onSuccess`
 * telling them apart by result type. A navigation listener keeps toolbar visibility, title and
 * subtitle in step with the current destination.
 */
package com.lanrodor.activities;

import dagger.android.AndroidInjection;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.SplitInstallManagerUtility;
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel;
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory;
import com.lanrodor.commons.CustomAlertDialog;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.PermissionRequestCode;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoDatabase;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.UserGroup;
import com.lanrodor.commons.database.dao.UserMaster;
import com.lanrodor.commons.network.HttpStatusCodes;
import com.lanrodor.commons.receivers.GPSProviderReceiver;
import com.lanrodor.commons.sharedpreferences.RelationCacheManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NotificationHelper;
import com.lanrodor.commons.util.ProfilePreferenceUtility;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.viewmodel.TenoViewModel;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.home.newhome.commons.MaintainanceService;
import com.lanrodor.inappupdate.AppUpdateType;
import com.lanrodor.inappupdate.InAppUpdate;
import com.lanrodor.network.TenoRestAdapter;
import com.lanrodor.prime.ait.preference.AitExamPreferenceActivity;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.registration.entity.UserRelation;
import com.lanrodor.registration.entity.UserRole;
import com.lanrodor.reportcard.entities.ExamDetailsDto;
import com.lanrodor.tenoprime.TenoPrimeInteractor;
import com.lanrodor.xmpp.fragment.TenoTipsRepository;
import com.lanrodor.xmpp.manager.TopicManager;

import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * One instance is the listener for several sources: Play task results, install-state changes,
 * navigation destination changes and connectivity changes. Each arrives through the matching
 * override below.
 */
public class MainActivity extends BaseActivity implements  OnSuccessListener, OnCompleteListener<Integer>, OnFailureListener,
        InstallStateUpdatedListener, NavController.OnDestinationChangedListener, ReachabilityObserver.onInternetConnectivityChangedListener {

    /**
     * Request code that links the preference screen launched in `setIntentForNextActivity` to its
     * result in `onActivityResult`.
     */
    static final int REQUEST_CODE_PREFERENCE_SELECTION = 1454;
    public static Set<Integer> appInstances = new HashSet<Integer>();
    /**
     * Kept as a field so `onCreate` can add the drawer before building; only non-driver users get
     * the drawer.
     */
    AppBarConfiguration.Builder appBarConfigurationBuilder;
    private Bundle bundle;
    UserManager um = UserManager.getInstance();
    public AppCompatActivity activity = null;
    /**
     * Request codes passed to `startUpdateFlowForResult`, one per update type, so each flow's
     * result can be told apart.
     */
    private final int IMMEDIATE_UPDATE_REQUEST_CODE = 10000;
    private final int FLEXIBLE_UPDATE_REQUEST_CODE = 33333;
    /**
     * Created anew in every `onStart` and stopped in `onStop`, so it only reports changes while
     * the activity is visible.
     */
    private ReachabilityObserver reachabilityObserver = null;
    /**
     * Only the driver branch of `onAppLaunch` assigns this; it stays null for other user types,
     * which is why `onNetworkConnected` checks it.
     */
    BusTrackingViewModel busTrackingViewModel = null;
    /**
     * Assigned in `fetchSchoolConfigAndDeviceToken` from the activity-scoped provider, so repeat
     * calls return the same instance.
     */
    private TenoViewModel viewModel;

    @Inject
    TenoViewModelFactory tenoViewModelFactory;

    public MainActivity() {
        super();
    }

    /****************************
     *       LIFECYCLE EVENT
     *****************************/

    private final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Runs with the user's answer to the notification request. The launcher is
                // registered in a field initializer, which puts the registration before the
                // activity starts, as the Activity Result API requires.
                if (!isGranted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // A denial leads to an explanatory dialog whose positive action opens the
                        // app's notification settings.
                        buildNotificationPermissionAlert();
                    }
                }
            });

    public void getNotificationPermission() {
        try {
            // `POST_NOTIFICATIONS` is a runtime permission only from API 33. On older devices
            // nothing is asked and notifications stay allowed by default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_DENIED) {
                    // Launched only while the permission is denied, so a user who has already
                    // granted it sees no prompt.
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buildNotificationPermissionAlert() {
        CustomAlertDialog.Companion.initializeAlertDialog(this,
                "Notification permission required",
                "Please turn on the notification permission",
                null,
                null,
                new OnDialogResponseListener() {
                    @Override
                    public void onDialogResponse(Bundle bundle) {
                        // Opens this package's own notification settings page, where the user can
                        // turn the permission on by hand.
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogDismiss() {
                        // Dismissing the notification dialog shows the GPS settings alert next,
                        // via `buildAlertMessageNoGps`.
                        buildAlertMessageNoGps();
                    }
                }
        );
    }

    @Override
    public void onNetworkConnected() {
        // Only a logged-in driver has a bus-tracking model, so regaining connectivity retries that
        // driver's pending journey updates.
        if (um.isLoggin() && busTrackingViewModel != null){
            busTrackingViewModel.updatePendingJourney();
        }
    }

    @Override
    public void onNetworkDisconnected() {
    }

    /**
     * This method ensures that app pick up the latest version
     * update about the app update.
     */

    private void checkForAppUpdate() {
        // This activity is passed in as the listener, so an `AppUpdateInfo` result comes back
        // through `onSuccess` and on into `triggerUpdateFlow`.
        InAppUpdate.getInstance().checkForUpdate(InAppUpdate.getUpdateManager(this), this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before `super.onCreate` so that the views created there already use it.
        setTheme(com.payu.payuui.R.style.AppTheme);
        // Fills the @Inject fields from the MainActivity injector that FragmentModule contributes.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        // The nav host fragment must already be in the layout here; if `content_frame` is missing,
        // `findNavController` dereferences null.
        NavController navController = findNavController();
        // These home destinations are top-level, so no Up arrow is shown on them and the
        // navigation icon opens the drawer instead.
        appBarConfigurationBuilder = new AppBarConfiguration.Builder(
                R.id.newHomeFragment,
                R.id.newHomeFragmentForAdmin,
                R.id.newHomeFragmentForTeachers,
                R.id.newHomeForPrincipal,
                R.id.driverHomeFragment
        );

        // Drivers get no drawer. Their home destination still counts as top-level, but no
        // hamburger toggle is wired.
        if (!RoleType.driver.name().equals(um.getType())) {
            appBarConfigurationBuilder.setOpenableLayout(drawer);
        }

        AppBarConfiguration appBarConfiguration = appBarConfigurationBuilder.build();
        NavigationUI.setupActionBarWithNavController(MainActivity.this, navController, appBarConfiguration);

//        Add Toolbar if available
        if (toolbar != null) {
            NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration);
        }

        getNotificationPermission();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = findNavController();
        return navController.navigateUp();
    }

    public void onAppLaunch() {
        // Runs for every user type before the type-specific branch, including types that match no
        // case below.
        fetchSchoolConfigAndDeviceToken();
        switch (um.getType()) {
            case "teacher":
            case "school": {
                continueMainActivity();
                break;
            }
            case "parent":
            case "student": {
                ProfilePreferenceUtility profilePreferenceUtility = ProfilePreferenceUtility.getInstance();
                // Runs before the check below, so that `canShowPreferenceSelection` reads board
                // and standard data from the database after any migration.
                profilePreferenceUtility.migrateBoardStandardDataFromPreferenceToDBIfRequired();
                if (profilePreferenceUtility.canShowPreferenceSelection()) {
                    // When a selection is still needed, startup continues only after the
                    // preference screen returns `RESULT_OK`. See `onActivityResult`.
                    setIntentForNextActivity();
                } else {
                    continueMainActivity();
                }
                break;
            }
            case "driver": {
                // Drivers skip `continueMainActivity`. They get the location permission and GPS
                // check, the bus-tracking model, and a receiver that reacts when a location
                // provider is switched on or off.
                checkAndAskLocationPermission(false);
                busTrackingViewModel = new ViewModelProvider(this).get(BusTrackingViewModel.class);
                registerReceiver(gpsProviderReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
                break;
            }
        }


    }

    private void fetchSchoolConfigAndDeviceToken() {
        viewModel = new ViewModelProvider(this).get(TenoViewModel.class);
        viewModel.fetchSchoolConfig();

        loginState(um);
    }

    /**
     * Opens the preference selection screen for a result. Only `preferenceIntent` is started;
     * `intent` with its copied extras, action and data is not passed to any launch call.
     */
    private void  setIntentForNextActivity() {
        Intent intent = new Intent(this, AitExamPreferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        if (getIntent().getAction() != null) {
            intent.setAction(getIntent().getAction());
        }

        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }
        Intent preferenceIntent = new Intent(this, AitExamPreferenceActivity.class);
        startActivityForResult(preferenceIntent, REQUEST_CODE_PREFERENCE_SELECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed preference selection does not continue startup, so the sync and
        // subscription work in `continueMainActivity` does not run.
        if (requestCode == REQUEST_CODE_PREFERENCE_SELECTION && resultCode == RESULT_OK) {
            continueMainActivity();
        }
    }

    private void continueMainActivity() {
        try {
            // The in-app update check runs only for users whose school id equals this literal.
            if (um.getSchoolId().equals("262")) {
                checkForAppUpdate();
            }
            // Called for its side effect; the returned database is discarded before the syncs
            // below run.
            TenoDatabase.Companion.getDatabase(getApplicationContext());
            fetchGlobalNode();
            TenoTipsRepository.tenoTipsRepository.syncTenoTips();
            TopicManager.getInstance().doTopicSubscription();
            // Saves the launch extras in `bundle` before the per-user work runs.
            bundle = getIntent().getExtras();
            getEjabberdCredentialIfRequired(um);

            // Server-facing work needs a logged-in user id. Without one, only
            // `checkIfResetRequire` runs after the setup above.
            if (um.getUserId() != null) {
                if (um.getType().equals("school")) {
                    // School users pass `true` to the payment check; every other type passes
                    // `false`. Parents and students also sync their subscription and preference
                    // data.
                    Helper.checkIfPaymentEnabled(true);
                    Helper.pushNewSchoolRoleToCleverTap();
                }
                else if (um.getType().equals("parent") || um.getType().equals("student")) {
                    Helper.checkIfPaymentEnabled(false);
                    TenoPrimeInteractor.getSubscriptionByUserId();
                    ProfilePreferenceUtility preferenceUtility = ProfilePreferenceUtility.getInstance();
                    preferenceUtility.pushAitPrefBoardClassDetailsToServer();
                    preferenceUtility.pushAitPrefToCleverTap();
                } else Helper.checkIfPaymentEnabled(false);

                Helper.sendLastLoginToServer();
                SyncHelper.syncLatestChatMessages(null);
                runSyncIfEligible();
            }
            checkIfResetRequire();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void handleActionSendOrMultipleSend(Intent intent) {
        // A share intent with no MIME type is ignored entirely.
        String type = intent.getType();
        if (type != null) {
            boolean isStoragePermitted = checkAndAskStoragePermission();
            if (isStoragePermitted) {
                // Needs a `groupList` extra with at least one id; only the first group is used as
                // the share target.
                ArrayList<String> itemList = intent.getStringArrayListExtra("groupList");
                Bundle args = new Bundle();
                String groupId = itemList.get(0);
                GroupEntity entity = GroupMaster.getGroupEntityById(groupId);
                // An id not found in the local group table still navigates, with a null group
                // name.
                String groupName = entity == null ? null : entity.groupName;
                intent.putExtra("groupId", groupId);
                args.putString("groupId",groupId);
                args.putString("groupName", groupName);
                args.putString("action", "shareToGroup");
                NavController navController = findNavController();
                navController.navigate(R.id.action_global_nav_graph_group_chat,args);
            }

        }
    }

    @Override
    public void setContentView() {
        // After the layout is set, toolbar and drawer are looked up only if the superclass did not
        // provide them. `addObservers` runs last because its navigation listener needs the nav
        // host from this layout.
        setContentView(R.layout.activity_main_layout);
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar_main_activity);
        }
        if (drawer == null) {
            drawer = findViewById(com.payu.payuui.R.id.drawer_layout);
        }
        addObservers();
    }

    @Override
    public NavController findNavController() {

        // Returns the controller of the nav host in `content_frame`. The cast fails if that
        // fragment is not a `NavHostFragment`, and the call throws if the fragment is absent.
        NavHostFragment navHostFragment = (NavHostFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);

        return navHostFragment.getNavController();
    }

    @Override
    void navigateToHome() {
        NavController navController = findNavController();
        // Inflates a fresh copy of the main graph, so the start destination chosen below applies
        // only to this instance.
        NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.nav_graph_main);

        switch (um.getType()) {
            case "teacher":
                navGraph.setStartDestination(R.id.newHomeFragmentForTeachers);
                break;

            case "school": {
                // School users split further by cached relation: a `PRINCIPAL` role lands on the
                // principal home graph, and anyone else, including a missing relation, on the
                // admin home.
                UserRelation relation = RelationCacheManager.INSTANCE.getRelationDetails();
                //If the user is a principal.
                if (relation != null && relation.getRole() == UserRole.PRINCIPAL) {
                    navGraph.setStartDestination(R.id.nav_graph_principal_home);
                } else {
                    navGraph.setStartDestination(R.id.newHomeFragmentForAdmin);
                }
                break;
            }

            case "parent":
            case "student":
                navGraph.setStartDestination(R.id.newHomeFragment);
                break;
            case "driver": {
                navGraph.setStartDestination(R.id.nav_graph_bus_tracking);
                checkAndAskLocationPermission(false);
                break;
            }
        }

        // Setting the graph navigates to its start destination. A type that matches no case keeps
        // the start destination declared in the graph resource.
        navController.setGraph(navGraph);
    }


    /**
     * Receives provider changes for drivers, registered in `onAppLaunch`. Turning GPS off shows
     * the settings alert unless the activity is already finishing.
     */
    GPSProviderReceiver gpsProviderReceiver = new GPSProviderReceiver(new GPSProviderReceiver.GpsCallBack() {
        @Override
        public void turnedOff() {
            if (!isFinishing()) {
                buildAlertMessageNoGps();
            }
        }

        @Override
        public void turnedOn() {
        }
    });

    /**
     * Only one permission is requested, so the first result is the fine-location answer. A denial
     * calls `checkAndAskLocationPermission(true)`, which sends the user to app settings instead of
     * asking again.
     */
    ActivityResultLauncher<String[]> locationRequestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), permissionResults ->{
                if (permissionResults.size() > 0) {
                    List<Boolean> grantResults = new ArrayList<>();
                    permissionResults.values().forEach(s -> grantResults.add(s));
                    if (Boolean.FALSE.equals(grantResults.get(0))) {
                        checkAndAskLocationPermission(true);
                    }
                }
            });


    /**
     * With the permission held, the result is whether GPS is enabled. Otherwise the user is sent
     * to settings or shown the disclosure dialog, depending on `openSettings`.
     */
    public Boolean checkAndAskLocationPermission(boolean openSettings) {
        int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
        // In this branch the method returns false, whether
        // settings are opened or the disclosure dialog is shown. GPS is checked only when the
        // permission is already held.
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            if (openSettings) {
                Helper.openAppSettings(getApplicationContext());
            } else {
                CustomAlertDialog.Companion.initializeAlertDialog(this, null, getResources().getString(R.string.location_permission_disclosure),
                        R.string.permission_accept, R.string.permission_deny, new OnDialogResponseListener() {
                            @Override
                            public void onDialogResponse(Bundle response) {
                                // The system prompt is launched only after the user accepts the
                                // disclosure; declining leaves the permission untouched.
                                locationRequestPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                            }

                            @Override
                            public void onDialogDismiss() {

                            }
                        });

            }
            return permissionCheck == PackageManager.PERMISSION_GRANTED;
        } else {
            return checkGPS();
        }

    }

    public Boolean checkGPS() {
        LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // A null `LocationManager` is treated as GPS available, so `true` is returned without an
        // alert.
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            return false;
        }
        return true;
    }

    public void buildAlertMessageNoGps() {
        CustomAlertDialog.Companion.initializeAlertDialog(this, null, getResources().getString(R.string.str_gps_alert_msg),
                R.string.permission_accept, R.string.permission_deny, new OnDialogResponseListener() {
                    @Override
                    public void onDialogResponse(Bundle response) {
                        // Accepting opens the system location settings. Declining does nothing,
                        // and the next check shows the alert again.
                        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onDialogDismiss() {

                    }
                });
    }


    /*
    Life Cycle Methods
     */

    @Override
    protected void onStart() {
        super.onStart();
        // Creating the default channel here means it exists before any notification is posted
        // while the activity is visible.
        NotificationHelper.createDefaultNotificationChannel(this);
        /*
            Checking server health
         */
        checkServerStat();
        // A new observer is created on each start, so the one stopped in `onStop` is always the
        // latest.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
        reachabilityObserver.setOnInternetConnectivityChangedListener(this);

    }

    private void checkServerStat() {
        // Queries the server status off the main thread and handles the reply on it. Errors and
        // empty completions are ignored, so a failed check leaves the user where they are.
        MaintainanceService service = TenoRestAdapter.Companion.getService().create(MaintainanceService.class);
        service.checkServerStatus().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new MaybeObserver<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<String> response) {
                // Only a service-unavailable status redirects. The optional `msg` field of the
                // JSON error body becomes the maintenance message.
                if (response.code() == HttpStatusCodes.SERVICE_UNAVAILABLE) {
                    Intent intent = new Intent(MainActivity.this, MaintenanceActivity.class);
                    try {
                        String errorResponseString = response.errorBody() != null ? response.errorBody().string() : null;
                        if (!TextUtility.isEmpty(errorResponseString)) {
                            JSONObject errorResponse = new JSONObject(errorResponseString);
                            intent.putExtra("maintenanceScreenMessage", errorResponse.getString("msg"));
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON, or lacks `msg`, is logged. The redirect
                        // still happens, just without the custom message.
                        ErrorReportProvider.logError(e);
                    }
                    // Clearing the task removes this activity and its back stack, so Back cannot
                    // return to the app while under maintenance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the observer started in `onStart`. This relies on `onStart` having run first and
        // set the field.
        reachabilityObserver.stopReachabilityObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Intents carrying `resume_activity` skip the superclass call. Every intent is still
        // handed to the nav controller as a possible deep link.
        if(!intent.hasExtra("resume_activity")){
            super.onNewIntent(intent);
        }

        NavController navController = findNavController();
        navController.handleDeepLink(intent);
    }


    /** The older screens' phone-state and accounts permission request. */
    public void askPermission() {
        // Each permission is requested separately with its own request code, so the two answers
        // come back as distinct results.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionRequestCode.PHONE.value);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, PermissionRequestCode.CONTACTS.value);
        }
    }

    /**
     * The older screens' action-bar call: drawer locked, their title and subtitle (EDIT_USER and SCHOOL_PROFILE keep
     * the title), and a back icon except on a route's first screen.
     */
    public void setCustomActionBarAndSubtitleCopy(FragmentEnum fragmentName, String title, String subTitle) {
        // For example, `ROLESELECT` shows a back icon only when `isViaSchoolSelectRoute` is true,
        // while `SCHOOL_SELECT` never does.
        UserManager um = UserManager.getInstance();
        boolean back;
        switch (fragmentName) {
            case ENTER_MOBILE_NUMBER: back = um.isViaEditProfile(); break;
            case ROLESELECT: back = um.isViaSchoolSelectRoute(); break;
            case SUBSCRIPTION_LIST_SELECTION: back = um.isSubScriptionCompleted("initial_subscription_complete"); break;
            case REQUEST_SUBMITTED: case SCHOOL_SELECT: back = false; break;
            default: back = true;
        }
        setDrawerVisibility(false);
        setActionBarHomeIcon(back, false);
        if (fragmentName != FragmentEnum.EDIT_USER && fragmentName != FragmentEnum.SCHOOL_PROFILE) {
            setActionBarAndSubtitle(title, subTitle);
        }
    }

    @Override
    public void showManagerLeaderShip() {
        // If the feature module is installed, its activity is started by class name. Otherwise a
        // download is requested, and this activity receives the success, completion and failure
        // callbacks.
        if(SplitInstallManagerUtility.isModuleInstalled(MainActivity.this,"messagefromleadership")) {
            try{
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.pelvovik.teno.messagefromleadership.MessageFromLeadershipActivity");
                startActivity(intent);
            } catch (Exception e){
                ErrorReportProvider.logError(e);
            }
        }
        else{
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add("messagefromleadership");
            SplitInstallManagerUtility.Companion.requestModuleDownload(MainActivity.this,arrayList,MainActivity.this,MainActivity.this,MainActivity.this);
        }
    }

    /**
     * This override function used for checking the update state
     */
    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        // Only the `DOWNLOADED` state matters here: the flexible update is ready and needs the
        // user to trigger installation.
        if(state.installStatus() == InstallStatus.DOWNLOADED) {

                showSnackBar();
        }
    }

    private void showSnackBar() {
        // The snackbar stays until acted on, and its action installs the downloaded update.
        AppUpdateManager appUpdateManager = InAppUpdate.getUpdateManager(this);
        Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "A new version of the app is available", Snackbar.LENGTH_INDEFINITE)
                .setAction("Update App", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appUpdateManager.completeUpdate();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.teno_orange))
                .show();
        // The install listener is removed once the prompt is shown, so later state updates do not
        // stack more snackbars.
        InAppUpdate.unregisterInstallStateUpdateLister(appUpdateManager, this);
    }


    /***************************************
     * IN APP UPDATE METHODS STARTS HERE
     ****************************************/

    private void startUpdate(AppUpdateManager appUpdateManager , AppUpdateInfo appUpdateInfo, int appUpdateType, int requestCode) {
        // Starts the Play update UI with the given request code. On failure, a flexible flow's
        // listener from `triggerUpdateFlow` is removed so it is not left registered.
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,appUpdateType, this, requestCode);
        } catch (IntentSender.SendIntentException e) {
            // 0 is the flexible update type
            if (appUpdateType == 0) {
                appUpdateManager.unregisterListener(this);
            }
            ErrorReportProvider.logError(e);
        }
    }

    private void triggerUpdateFlow(AppUpdateInfo appUpdateInfo) {
        AppUpdateManager appUpdateManager = InAppUpdate.getUpdateManager(this);
        // The update type comes from remote config, and the name is mapped to the Play Core
        // constant: `1` is immediate and `0` is flexible.
        String selectedUpdateType = FirebaseRemoteConfig.getInstance().getString("app_update_type");

        int appUpdateType = AppUpdateType.getValueByName(selectedUpdateType);
        // An update downloaded earlier is offered for install straight away, and no new flow is
        // started.
        if(appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showSnackBar();
        } else if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

            // Starts only when the configured type is allowed for this update. Any other
            // configured value, or a disallowed type, does nothing.
            if (appUpdateType == 1 && appUpdateInfo.isUpdateTypeAllowed(1)){
                // Start an immediate update
                startUpdate(appUpdateManager,appUpdateInfo,appUpdateType,IMMEDIATE_UPDATE_REQUEST_CODE);
            }
            else if (appUpdateType == 0 && appUpdateInfo.isUpdateTypeAllowed(0)){
                // Start a flexible update
                appUpdateManager.registerListener(this);
                // The listener is registered before the flow starts, so the `DOWNLOADED` state
                // reaches `onStateUpdate`.
                startUpdate(appUpdateManager,appUpdateInfo,appUpdateType,FLEXIBLE_UPDATE_REQUEST_CODE);
            }


        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // If an in-app update is already running, resume the update
            try {
                // Resumes the stalled flow with the configured type. This branch registers no
                // install listener for a resumed flexible update.
                if (appUpdateType == 1)
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, this, IMMEDIATE_UPDATE_REQUEST_CODE);
                else if (appUpdateType == 0)
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, appUpdateType, this, FLEXIBLE_UPDATE_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                ErrorReportProvider.logError(e);
            }

        }
    }

    /***************************************
     * IN APP UPDATE METHODS ENDS HERE
     ****************************************/


    /***************************************
     * DYNAMIC DELIVERY MODULE METHODS STARTS HERE
     ****************************************/

    public void triggerDynamicDeliveryFlow(Integer sessionId) {
        // Called with the session id of a module download that has been requested; it only tells
        // the user that the download continues in the background.
        Helper.showToast("Please wait while we download the module for you. Meanwhile you can browse throught the app",Toast.LENGTH_LONG,Gravity.CENTER);
    }

    /***************************************
     * DYNAMIC DELIVERY MODULE METHODS ENDS HERE
     ****************************************/


    /***************************************
     * IN APP UPDATE AND MODULE DOWNLOAD LISTENER CALLBACKS
     ****************************************/

    @Override
    public void onSuccess(Object o) {
        // One callback serves two task types: an `AppUpdateInfo` drives the update flow, and an
        // `Integer` session id means a module download was accepted. Other results are ignored.
        if(o instanceof AppUpdateInfo) {
            triggerUpdateFlow((AppUpdateInfo) o);
        } else if (o instanceof Integer) {
            triggerDynamicDeliveryFlow((Integer) o);
        }
    }

    @Override
    public void onComplete(@NonNull Task<Integer> task) {
        // Shown whenever the module task completes, with no check of the task's outcome.
        Helper.showToast("Your Module is ready, you can start using it",Toast.LENGTH_LONG,Gravity.CENTER);
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Helper.showToast("There was a problem downloading the module.Please try again later.", Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /***************************************
     * IN APP UPDATE AND MODULE DOWNLOAD LISTENER CALLBACKS
     ****************************************/

    private void addObservers() {
        // Called from `setContentView`, after the layout and its nav host exist.
        addOnBackStackChangeListener();
        addOnDestinationChangedListener();
        addOnBackPressedCallback();
    }

    public void addOnBackStackChangeListener() {
        // Only logs each back-stack change; `count` is read but not used.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.d("OnBackStackChanged", "On BackStack changed");
        });
    }

    public void addOnBackPressedCallback() {

    }

    public void addOnDestinationChangedListener() {
        NavController navController = findNavController();
        // Registers this activity, so every destination change runs `onDestinationChanged`.
        navController.addOnDestinationChangedListener(this);
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
        JSONArray authorizedSenders;
        String groupName,groupId;
        // The first switch sets toolbar visibility, and `setDrawerVisibility(false)` runs for
        // every destination. The second switch then sets titles; it must run second because
        // showing the toolbar clears any old subtitle.
        switch (destination.getId()) {
            case R.id.addDescriptionFragment:
            case R.id.addTimetableFragment:
            case R.id.addVideoConferencingFragment:
            case R.id.mobileVerificationFragment:
            case R.id.preLoginRegisterFragment:
            case R.id.userDeactivatedFragment:
            case R.id.teacherFeedbackResponseFragment:
            case R.id.productTourFragment:
            case R.id.registrationEligibilityFragment:
            case R.id.registrationLimitFragment:
            case R.id.routeJourneyUpdates:
                setToolbarVisibility(View.GONE);
                setDrawerVisibility(false);
                break;

            default:
                setToolbarVisibility(View.VISIBLE);
                setDrawerVisibility(false);
        }

        switch (destination.getId()){

            case R.id.rcClassSelectionFragment:
                // Needs `arguments` holding an `exam_details_dto`; the exam name becomes the
                // title.
                String actionBarTitle = ((ExamDetailsDto) arguments.getParcelable("exam_details_dto")).getExamName();
                setActionBarAndSubtitle(actionBarTitle,null);
                break;

            case R.id.examDetailsFragment:
                actionBarTitle = arguments.getString("class_name");
                setActionBarAndSubtitle(actionBarTitle,null);
                break;

            case R.id.schoolChatWindowFragment:
            case R.id.teacherChatWindowFragment:
                String subTitle = null;
                int subscribers = 0;
                if(arguments != null) {
                    groupId = arguments.getString("groupId");
                    // A `groupId` that does not parse, or group details without `type`, is caught
                    // and logged, and the title stays as it was.
                    try{
                        JSONObject groupDetails = GroupMaster.getGroupDetailsById(Integer.parseInt(groupId));
                        int groupType = groupDetails.getInt("type");
                        // All-teachers groups count authorized senders, from a stored JSON array
                        // string, and label them as teachers. An empty or unparsable list gives
                        // zero. System groups always get the zero label.
                        if(groupType == GroupType.allTeachers.getGroupTypeValue()) {
                            String listOfAuthorizedTeachers = GroupMaster.getAuthorizedSenders(groupId);
                            authorizedSenders = null;
                            if(listOfAuthorizedTeachers != null && !listOfAuthorizedTeachers.isEmpty()) {
                                try {
                                    authorizedSenders = new JSONArray(listOfAuthorizedTeachers);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            subscribers = authorizedSenders == null ? 0 : authorizedSenders.length();
                            setSubscribersTitle(arguments,subscribers,true);
                        } else if (groupType == GroupType.system.getGroupTypeValue()) {
                            setSubscribersTitle(arguments,0,false);
                        } else {
                            // Any other group type shows its stored subscriber count with the
                            // subscriber label.
                            subscribers = GroupMaster.getSubscriberCount(groupId);
                            setSubscribersTitle(arguments,subscribers,false);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        ErrorReportProvider.logError(e);
                    }

                }
                break;
            case R.id.chatWindowFragment:
            case R.id.parentChatWindowFragmentXMPP:
                subTitle = null;
                if(arguments != null) {
                    try{
                        groupId = arguments.getString("groupId");
                        groupName = arguments.getString("groupName");
                        JSONObject groupJsonObject= GroupMaster.getGroupDetailsById(Integer.parseInt(groupId));
                        int groupType = groupJsonObject.getInt("type");
                        if(groupName != null){
                            // Chat-room groups always show the fixed "Parents' Room" title. Other
                            // groups show their name, possibly changed by
                            // `getChangedGroupNameIfRequired`. Nothing is set when `groupName` is
                            // missing.
                            if(groupType!=GroupType.chatRoom.getGroupTypeValue()){
                                setTitleAndSubtitle(Helper.getChangedGroupNameIfRequired(groupName),subTitle);
                            }else {
                                setTitleAndSubtitle("Parents' Room",null);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        ErrorReportProvider.logError(e);
                    }

                }
                break;
            case R.id.adminChatWindowFragmentXMPP:
                if(arguments != null) {
                    groupId = arguments.getString("groupId");
                    groupName = arguments.getString("groupName");
                    // Needs both the id and the name. Here the count comes from `UserGroup`
                    // instead of `GroupMaster`.
                    if(groupId != null && groupName != null) {
                        setSubscribersTitle(arguments,UserGroup.getSubscriberCount(Integer.parseInt(groupId)),false);
                    }
                }
                break;
            case R.id.schoolOneToOne:
            case R.id.parentOneToOne:
            case R.id.teacherOneToOne:

                if (arguments != null){
                    StringBuilder builder = new StringBuilder();
                    String userId, name, role, designation;
                    int roleId;

                    designation = arguments.getString("subtitle");
                    userId = arguments.getString("userId");

                    JSONObject userDetails = UserMaster.getUserInfo(userId);

                    // A missing `roleId` defaults to `"0"`. The name joins trimmed first and last
                    // names; with an empty last name, the outer `trim` drops the trailing space.
                    roleId = Integer.parseInt(userDetails.optString("roleId","0"));
                    name = (userDetails.optString("firstName").trim() + " " + userDetails.optString("lastName").trim()).trim();
                    role = new StringBuilder(RoleType.getRoleType(roleId).getRole()).toString();

                    // Capitalizes the role's first letter and lowercases the rest; a role of
                    // `teacher` becomes `Teacher`.
                    builder.append(role.substring(0,1).toUpperCase() + role.substring(1).toLowerCase());

                    // Parents get their children appended, such as "Parent of X, Y". Other roles
                    // get the designation, such as "Teacher - Math", and the bare role when no
                    // designation is given.
                    if(roleId == RoleType.getRoleId(RoleType.parent.getRole())) {
                        String childNames = getChildNamesForSubtitle(Integer.parseInt(userId));
                        if (!childNames.isEmpty()) {
                            builder.append(" of ");
                            builder.append(childNames);
                        }
                    } else if (designation!=null && !designation.isEmpty()){
                        builder.append(" - ");
                        builder.append(designation);
                    }
                    setTitleAndSubtitle(name, builder.toString());
                }
                break;
            case R.id.reportCardFragment:
                // A missing `exam_name` leaves the previous title unchanged.
                String reportCardName = arguments.getString("exam_name");
                if(reportCardName != null) {
                    setActionBarAndSubtitle(reportCardName,null);
                }
                break;
            case R.id.addSubjectFragment:
                // A present `exam_details_dto` means an existing subject is being edited;
                // otherwise the add title is used.
                if(arguments.getParcelable("exam_details_dto") != null) {
                    setActionBarAndSubtitle(getResources().getString(R.string.str_menu_edit),null);
                } else {
                    setActionBarAndSubtitle(getResources().getString(R.string.addSubject),null);
                }
                break;

            // Registration Fragments
            case R.id.addUpdateStudentFragment:
                // The presence of `studentUUID` chooses between the edit and add student titles.
                if (arguments.getString("studentUUID",null) == null){
                    setActionBarAndSubtitle(getResources().getString(R.string.title_add_student),null);
                } else {
                    setActionBarAndSubtitle(getResources().getString(R.string.title_edit_student),null);
                }
                break;

        }

    }

    private void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
            // Making the toolbar visible also clears its subtitle, so a chat screen's member count
            // does not carry over to the next screen.
            switch (visibility) {
                case View.VISIBLE: {
                    toolbar.setSubtitle(null);
                    break;
                }

                case View.INVISIBLE: {
                    break;
                }
            }
        }
    }

    /**
     * Returns the concatenated list of child for associated parent
     */
    private String getChildNamesForSubtitle(int user_id) {
        // Joins the non-empty first names with ", ". For `["X", "", "Y"]` the builder holds `"X,
        // Y, "`, and dropping the last two characters gives `"X, Y"`. A null or empty list gives
        // an empty string.
        List<JSONObject> childInfoList = ChildMaster.getChildList(user_id);
        StringBuilder builder = new StringBuilder();

        if(childInfoList != null && !childInfoList.isEmpty()) {
            for(JSONObject childInfo : childInfoList) {
                if(childInfo == null) {
                    continue;
                }
                String childName = childInfo.optString("firstName");
                if(childName != null && !childName.isEmpty()) {
                    builder.append(childName);
                    builder.append(", ");
                }
            }
            return builder.length() > 0 ? builder.substring(0,builder.length() - 2) : builder.toString();
        }
        return builder.toString();
    }

    // Set and Localize the subscribers count
    private void setSubscribersTitle(Bundle arguments,int subscribers, boolean pluralizeTeacher) {
        // Counts of 1 use the singular label and counts above 1 append "s". With 3 subscribers the
        // subtitle is the localized "3", a space, the label and "s". Zero or less uses the `no`
        // string followed directly by the label.
        String groupName = arguments.getString("groupName");
        String suffix = getResources().getString(R.string.subscriber);
        String teacherSuffix = getResources().getString(R.string.title_teacher);

        if(pluralizeTeacher) {
            suffix = teacherSuffix;
        }

        if(subscribers == 1) {
            setTitleAndSubtitle(groupName,Helper.getMultilingualString(String.valueOf(subscribers)) + " " + suffix);
        } else if (subscribers > 1) {
            setTitleAndSubtitle(groupName, Helper.getMultilingualString(String.valueOf(subscribers)) + " " + suffix + "s");
        } else {
            setTitleAndSubtitle(groupName, getResources().getString(R.string.no)  + suffix);
        }
    }

    private void setTitleAndSubtitle(String title, String subtitle) {
        // Does nothing when no toolbar exists, so a layout without one produces no error.
        if(toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setSubtitle(subtitle);
        }
    }
}
