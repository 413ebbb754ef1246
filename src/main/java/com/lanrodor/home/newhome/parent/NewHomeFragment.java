/*
 * Drives the home screen: it loads a cached home template from a JSON file in the app's files
 * directory into the view model, and an observer sorts the template's segments into the recycler
 * adapter and switches between the full chrome and a no-data image. Once per app session, onStart
 * asks the view model for the server's template version, and the version observer fetches a new
 * template when that number is higher than the stored one. A local broadcast receiver, live
 * between onStart and onStop, reacts to payment, group-count and subscription events. A clicked
 * segment is kept in the view model and refreshed on the next onResume by marking it for reset and
 * notifying its adapter row. The fragment and its adapter share one Timer, which is replaced when
 * the adapter is rebuilt and cancelled on destroy.
 */
package com.lanrodor.home.newhome.parent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelvovik.teno.R;
import com.lanrodor.AppSession;
import com.lanrodor.AppVersionCode;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupChatDAO;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.database.dao.MessageMaster;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.views.CircleView;
import com.lanrodor.home.HomeApi;
import com.lanrodor.home.NavigationMenuCallBacks;
import com.lanrodor.home.TermsAndConditionDialogFragment;
import com.lanrodor.home.entities.DataObjectForVersion;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.DataObject;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.payments.PaymentEnabledParentDialogFragment;
import com.lanrodor.referral.ReferAndEarnActivity;
import com.lanrodor.tenoprime.PrimePaymentRepository;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;
import com.lanrodor.tenoprime.enums.TenoPrimeStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.fragment.TenoTipsFragmentXMPP;
import com.lanrodor.xmpp.utils.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Code for the home screen
 */
public class NewHomeFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, OnSegmentClickedListener, OnTimeUpListener,NavigationMenuCallBacks{

    /**
     * Set in onAttach and cast to AppCompatActivity; most methods below dereference it or cast it
     * to BaseActivity or MainActivity, so they assume the fragment is attached to such a host.
     */
    private AppCompatActivity                 activity = null;
    private View rootView;
    private RecyclerView.LayoutManager layoutManager;
    private BottomNavigationView              bottomNavigationView;
    private RecyclerView                      recyclerView;
    private NewHomeRecyclerAdapter adapter;
    private NewHomeViewModel tenoHomeViewModel;
    /**
     * Locally stored home template version, seeded to -1 when absent, so any server version of 0
     * or more triggers a fetch; for example, stored -1 and server 3 leads to fetchHomeTemplate.
     */
    private int currentVersionNumber;
    private ImageView noData;
    private RoleType roleType = null;
    /**
     * Shared with NewHomeRecyclerAdapter; a fresh Timer is made for each adapter because a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer timer;
    /**
     * Drawer menu handed over through OnCreateNavigationMenu; it stays null until the activity
     * calls back, which is why setReferAndEarnVisibility checks it before use.
     */
    private Menu navigationMenu;
    private NavController navController;


    /**
     * Returns a fragment with an empty argument bundle; nothing is read back from the arguments in
     * this class.
     */
    public static NewHomeFragment newInstance() {
        Bundle args = new Bundle();
        NewHomeFragment fragment = new NewHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, and it is cast to AppCompatActivity, so a host of any
        // other Activity type would fail here with a ClassCastException.
        if(context instanceof Activity){
            this.activity = (AppCompatActivity) context;
        }
        else {
            this.activity = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Makes sure the version key exists before anything compares against it: a missing key is
     * written as -1, and either way currentVersionNumber mirrors the stored value.
     */
    public void createVersionEntryInSharedPreferences(){
        if (!ConfigSettings.contains("newHomeVersionNumber")) {
            ConfigSettings.getInstance().setNewHomeVersion(-1);
            currentVersionNumber = ConfigSettings.getInstance().getNewHomeVersion();
        }
        else{
            currentVersionNumber = ConfigSettings.getInstance().getNewHomeVersion();
        }
    }

    /**
     * Read json data from local storage for faster booting.
     */
    private void readFromFile() {
        try {
            // Reads the whole file into a buffer sized from its length, decodes it as UTF-8 and
            // parses it into a DataObject; any exception, including a parse failure, is logged and
            // leaves the LiveData at its previous value.
            File f = new File(activity.getFilesDir(), "TenoNewJson.txt");
            FileInputStream is  = new FileInputStream(f);
            byte[] buffer = new byte[(int) f.length()];
            is.read(buffer);
            is.close();
            String jsondata = new String(buffer, StandardCharsets.UTF_8);
            DataObject object =  JSONParser.getFromJSON(jsondata, DataObject.class);
            // setValue posts synchronously, which is valid because this runs on the main thread
            // from onCreateView; observers receive it once the fragment is started.
            tenoHomeViewModel.getDataObject().setValue(object);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     *Fetch the data from local disk.
     */
    private void fetchData() {
        try {
            File file = new File(activity.getFilesDir(), "TenoNewJson.txt");
            // On first run there is no cache yet, so an empty file is created and reading is
            // skipped; on later runs the cached template is loaded.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                readFromFile();
            }

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }

    /**
     * Function set the current device resolution density.
     */
    private void getDeviceDensity(){
        // Maps the screen's densityDpi to the bucket name kept in the view model, for example 420
        // to xxhdpi, 213 (TV) to hdpi and 560 to xxxhdpi; a density with no case, such as 440,
        // falls through to the default xxxhdpi.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density= metrics.densityDpi;
        switch (density){
            case DisplayMetrics.DENSITY_LOW:{
                tenoHomeViewModel.setDensity("ldpi");
                break;
            }
            case DisplayMetrics.DENSITY_MEDIUM:{
                tenoHomeViewModel.setDensity("mdpi");
                break;
            }
            case DisplayMetrics.DENSITY_HIGH:{
                tenoHomeViewModel.setDensity("hdpi");
                break;
            }
            case DisplayMetrics.DENSITY_TV:{
                tenoHomeViewModel.setDensity("hdpi");
                break;
            }
            case DisplayMetrics.DENSITY_280:{
                tenoHomeViewModel.setDensity("xhdpi");
                break;
            }
            case DisplayMetrics.DENSITY_XHIGH:{
                tenoHomeViewModel.setDensity("xhdpi");
                break;
            }
            case DisplayMetrics.DENSITY_400:{
                tenoHomeViewModel.setDensity("xxhdpi");
                break;
            }
            case DisplayMetrics.DENSITY_XXHIGH:{
                tenoHomeViewModel.setDensity("xxhdpi");
                break;
            }
            case DisplayMetrics.DENSITY_420:{
                tenoHomeViewModel.setDensity("xxhdpi");
                break;
            }case DisplayMetrics.DENSITY_560:{
                tenoHomeViewModel.setDensity("xxxhdpi");
                break;
            }
           case DisplayMetrics.DENSITY_XXXHIGH:{
                tenoHomeViewModel.setDensity("xxxhdpi");
                break;
            }
            case DisplayMetrics.DENSITY_360:{
                tenoHomeViewModel.setDensity("xxhdpi");
                break;
            }default:{
                tenoHomeViewModel.setDensity("xxxhdpi");
                break;
            }
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);   // the toolbar's profile and group-list actions (onCreateOptionsMenu)
        // Scoped to this fragment, so the cached template and the clicked-segment state survive
        // configuration changes.
        tenoHomeViewModel = new ViewModelProvider(this).get(NewHomeViewModel.class);
        roleType = RoleType.getRoleType(UserManager.getInstance().getType());
        // Must run before onViewCreated's version observer, which reads the stored version and
        // compares it with the server's.
        createVersionEntryInSharedPreferences();

        // Density is stored before the adapter is built in onCreateView, so the adapter's view
        // model already has it.
        getDeviceDensity();

        // Bound to the fragment lifecycle, so LiveData delivers only while the fragment is at
        // least started; by then onCreateView has created the adapter that onChanged uses, even
        // though fetchData sets the value earlier.
        tenoHomeViewModel.getDataObject().observe(this, new Observer<DataObject>() {
            @Override
            public void onChanged(DataObject object) {
                if(object != null) {
                    List<SegmentDTO> data = object.template.getSegments();
                    // Sorts the template's own segment list in place by SegmentDTO's natural order
                    // before handing it to the adapter.
                    Collections.sort(data);
                    adapter.setData(data);
                    setHomeBackgroundVisibility();
                }
            }
        });

    }

    /**
     * Displays items if user's subscription is active.
     */
    private void setReferAndEarnVisibility() {
        // Returns early once the session has recorded that the campaign status was checked.
        if (AppSession.isActiveCampaignStatusChecked()) {
            return;
        }
        LiveData<SubscriptionEntity> mutableSubscription = PrimePaymentRepository.INSTANCE.getSubscriptionFromDatabase();

        if (mutableSubscription == null) {
            return;
        }
        // Only an ACTIVE subscription leads to observing the referral code, and only a true value
        // from it reveals the refer-and-earn drawer item.
        mutableSubscription.observe(this, subscription -> {
            if (subscription != null) {
                if (SubscriptionStatus.ACTIVE.name().equals(subscription.status)) {
                    tenoHomeViewModel.getReferralCode().observe(this, loading -> {
                        if (loading) {
                            if (navigationMenu != null)
                                navigationMenu.findItem(R.id.action_refer_and_earn).setVisible(true);
                        }
                    });

                }
            }
        });
    }

    /**
     * When the local database holds no subscribed groups, the group list is synced from the server
     * with a progress dialog built on the host activity; errors are logged, not thrown.
     */
    private void getSubscribeGroup() {
        try {
            ArrayList<JSONObject> groupInfoList = GroupMaster.getSubscribedGroups();
            if (groupInfoList == null || groupInfoList.size() == 0) {
                GroupsApi.syncGroupList("NewHomeFragment", new ProgressDialog(activity), null);
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }



    /**
     * Shows the terms and conditions popup when the accepted version is missing or older than the remote one.
     */
    private void checkForTNCVersion() {
            // Compares the accepted version with the remote-config value as dot-separated version
            // codes; for example, accepted 1.2 against remote 1.3 is not greater or equal, so the
            // dialog is shown, and a missing accepted version always shows it.
            String tncVersion = FirebaseRemoteConfig.getInstance().getString("tncVersion");
            if (UserManager.getInstance().getTNCVersion() == null || !AppVersionCode.greaterThanEquals(new AppVersionCode(UserManager.getInstance().getTNCVersion(), '.'), new AppVersionCode(tncVersion, '.'))) {
                DialogFragment termsAndConditionDialogFragment = TermsAndConditionDialogFragment.newInstance();
                // Not cancelable, so back presses and outside taps cannot dismiss it without the
                // dialog's own action.
                termsAndConditionDialogFragment.setCancelable(false);
                termsAndConditionDialogFragment.show(activity.getSupportFragmentManager(), TermsAndConditionDialogFragment.class.getName());
            }
    }

    /**
     * With no template loaded, the toolbar, drawer and bottom navigation are hidden and the
     * placeholder image is shown; with a template, they are restored and the terms check runs.
     * Called from the data observer, onStart and the group-count broadcast.
     */
    private void setHomeBackgroundVisibility(){
        if(tenoHomeViewModel.getDataObject().getValue() == null) {
            activity.getSupportActionBar().hide();
            ((BaseActivity) activity).setDrawerVisibility(false);
            bottomNavigationView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);

        }else{
            activity.getSupportActionBar().show();
            ((BaseActivity)activity).setDrawerVisibility(true);
            noData.setVisibility(View.GONE);

            bottomNavigationView.setVisibility(View.VISIBLE);
            checkForTNCVersion();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The version request is made once per app session; the flag is set in the version
        // observer when the response arrives, so a failed response lets the next onStart retry.
        if (!AppSession.INSTANCE.isHomeVersionChecked()) {

            UserManager userManager = UserManager.getInstance();
            tenoHomeViewModel.checkVersion(
                    userManager.getAccessToken(),
                    userManager.getSchoolId(),
                    String.valueOf(RoleType.getRoleId(userManager.getType())),
                    "android",
                    "get-version");
        }
        getSubscribeGroup();

        // Registered here and unregistered in onStop, so the receiver only runs while the fragment
        // is visible; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateUi");
        filter.addAction("singleGroupCreated");
        filter.addAction("groupCountReceived");
        filter.addAction("prime_subscriptions_fetched");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);

        // Re-evaluated on every start because the template may have been loaded or fetched while
        // the fragment was stopped.
        setHomeBackgroundVisibility();
        setReferAndEarnVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) activity).unRegisterNavigationMenuCallback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer shared with the adapter so its scheduled tasks do not outlive the
        // fragment.
        stopTimer();
    }

    private void findViews() {
        this.recyclerView = rootView.findViewById(R.id.recycler_view_home_fragment);
        this.bottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view_home_fragment);
        // For a deleted school the My groups tab is hidden; onCreateOptionsMenu shows a toolbar
        // group-list icon instead.
        if(UserManager.getInstance().isSchoolDeleted()) this.bottomNavigationView.getMenu().findItem(R.id.action_my_groups).setVisible(false);
        this.noData = rootView.findViewById(R.id.no_data_image_home_fragment);
    }

    private void setViews() {
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Child 0 of the Material BottomNavigationView is its BottomNavigationMenuView; the badge
        // is attached to the My groups item view found inside it.
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = bottomNavigationMenuView.findViewById(R.id.action_my_groups);


        // The badge is added only when the unread count is positive; setViews runs once per
        // freshly inflated view, so badges do not pile up on one view.
        int unreadMsgCount = getGrpUnreadMsgCount();
        if (unreadMsgCount > 0) {
            View badge = LayoutInflater.from(activity).inflate(R.layout.layout_unread_msg_count_badge, bottomNavigationMenuView, false);
            itemView.addView(badge);
            badge.setVisibility(View.VISIBLE);

            TextView badgeText = badge.findViewById(R.id.badge_text_view);
            badgeText.setText(String.valueOf(unreadMsgCount));
        }
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true); // condition for performance tuning
        // Cancels any earlier timer before replacing it, so a rebuilt view does not leave the old
        // adapter's tasks running.
        stopTimer();
        timer = new Timer();
        // The fragment is passed twice as a listener, for segment clicks and for time-up events,
        // together with the shared timer.
        adapter = new NewHomeRecyclerAdapter( this,activity, tenoHomeViewModel , timer, this,this );
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);
        // Requires the host to be MainActivity; the cast throws otherwise.
        navController = ((MainActivity) activity).findNavController();

        // Load cached home data if available.
        fetchData();

        // fetchData runs before the adapter exists; that ordering works only because the data
        // observer waits for the started state described in onCreate.
        findViews();
        setViews();
        setCustomAdapter();
        ((BaseActivity) activity).registerNavigationMenuCallback(this);
        return rootView;
    }

    @Override
    public void onTimeUp(SegmentIdentifier segmentIdentifier) {
        // Time-up events cascade to the next stage: an upcoming test ending refreshes upcoming and
        // live, a live test ending refreshes live and result-pending, and result-pending ending
        // also refreshes AIT result and toppers. Other identifiers are ignored.
        if(segmentIdentifier == null) return;
        switch (segmentIdentifier){
            case UPCOMING_TEST: {
                refreshSegment(SegmentIdentifier.UPCOMING_TEST);
                refreshSegment(SegmentIdentifier.LIVE_TEST);
                break;
            }
            case LIVE_TEST: {
                refreshSegment(SegmentIdentifier.LIVE_TEST);
                refreshSegment(SegmentIdentifier.RESULT_PENDING);
                break;
            }
            case RESULT_PENDING: {
                refreshSegment(SegmentIdentifier.RESULT_PENDING);
                refreshSegment(SegmentIdentifier.AIT_RESULT);
                refreshSegment(SegmentIdentifier.TOPPERS);
                break;
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed on the view lifecycle; marks the session as checked, then fetches the template
        // only when the server number is higher, for example stored 2 and server 2 does nothing,
        // while server 5 fetches.
        tenoHomeViewModel.getVersionObject().observe(getViewLifecycleOwner(), new Observer<DataObjectForVersion>() {
            @Override
            public void onChanged(DataObjectForVersion dataObjectForVersion) {
                AppSession.INSTANCE.setHomeVersionChecked(true);

                int remoteVersionFromServer = dataObjectForVersion.versionNumber;
                currentVersionNumber = ConfigSettings.getInstance().getNewHomeVersion();
                if(currentVersionNumber < remoteVersionFromServer){
                    UserManager userManager = UserManager.getInstance();
                    tenoHomeViewModel.fetchHomeTemplate(
                            userManager.getAccessToken(),
                            String.valueOf(RoleType.getRoleId(userManager.getType())) ,
                            "android");

                }

            }
        });

    }


    /**
     * Adds normal-type unread messages, counted with a null first argument, to the group-chat
     * unread total for subscribed groups; for example, 3 plus 4 gives 7, and with no subscribed
     * groups only the first count is returned.
     */
    private int getGrpUnreadMsgCount() {

        int individualGroupMsgCount = MessageMaster.getUnreadGroupMessageCount(null, MType.NORMAL);
        String[] subscribedGroupIds = GroupMaster.getSubscribedGroupIds();

        if (subscribedGroupIds == null || subscribedGroupIds.length <= 0) return  individualGroupMsgCount;
        return  individualGroupMsgCount + GroupChatDAO.groupChatDAO.getAllGroupMessageUnreadCount(subscribedGroupIds);
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items already added by the activity or an earlier inflation, so
        // they are not duplicated.
        menu.clear();
        inflater.inflate(R.menu.menu_new_home, menu);

        MenuItem groupListMenuItem = menu.findItem(R.id.action_show_group_list);
        CircleView circleView = groupListMenuItem.getActionView().findViewById(R.id.badge_circle_view_home_fragment);
        UserManager userManager = UserManager.getInstance();
        // The group-list icon appears only for a deleted school, and its badge circle is always
        // hidden there.
        if(userManager.isSchoolDeleted()){
            groupListMenuItem.setVisible(true);
            circleView.setVisibility(View.GONE);
        }else{
            groupListMenuItem.setVisible(false);
        }
    }

    private void tagCleverTapEvent(CleverTapEvents homeTapProfile) {
        AnalyticsWrapper.trackAnalyticsEvent(homeTapProfile.getValue(),null);
    }

    private void showMyGroups() {
        Intent intent = new Intent();
        // Opens group messages by handing a base-URL deep link to BaseActivity rather than
        // navigating directly.
        intent.setData(Uri.parse(TenoUrls.BASE_URL + "/home/group_message"));
        ((BaseActivity) activity).deepLink(intent);
    }

    private void showProfile(){
        ((MainActivity)activity).findNavController().navigate(NewHomeFragmentDirections.Companion.actionGlobalNavGraphProfile());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_profile:
                tagCleverTapEvent(CleverTapEvents.homeTapProfile);
                showProfile();
                return true;

            case R.id.action_show_group_list:
                tagCleverTapEvent(CleverTapEvents.tap_group_message_icon_home);
                // For a deleted school the tips screen opens; otherwise the group-message deep
                // link does. The lambdas return Unit.INSTANCE because the callee takes Kotlin
                // function types.
                SchoolUtils.INSTANCE.doIfSchoolDeleted(() -> {
                    try {
                        TenoTipsFragmentXMPP.openTenoTips(activity,this,true);
                    }catch(Throwable e){
                        ErrorReportProvider.logError(e);
                    }
                    return Unit.INSTANCE;
                },() -> {
                    showMyGroups();
                    return Unit.INSTANCE;
                });
                return true;

        }
        // Unhandled items return false so the activity or other fragments can process them.
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is shown here when present, although setHomeBackgroundVisibility may hide it
        // again when no template is loaded.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        ((BaseActivity) activity).hideRateUsForStudent();
        ((BaseActivity) activity).hideMessageFromLeaderShipForStudentAndParent();
    }

    /**
     * Pushes the current template segments to the adapter again when resuming; with no template,
     * nothing changes.
     */
    private void setDataForAdapter(){
        DataObject object = tenoHomeViewModel.getDataObject().getValue();
        if(object != null) {
            List<SegmentDTO> data = object.template.getSegments();
            adapter.setData(data);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        Helper.setAvailabilityOfTestSeries();
        setDataForAdapter();

        // Resets the bottom bar selection to Home, since other tabs navigate away without staying
        // selected.
        bottomNavigationView.getMenu().findItem(R.id.action_home).setChecked(true);
        // The static flag is cleared before the optional upgrade prompt is shown, so the prompt
        // appears at most once per setting of the flag.
        if (BaseActivity.bIsForceUpdate) {
            BaseActivity.bIsForceUpdate = false;
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
        // Refreshes the segment the user tapped before leaving, so it reflects anything changed on
        // the screen they opened.
        refreshSegment(tenoHomeViewModel.getHomeSegmentDTO());

    }

    private void joinGroups() {
        Helper.showFragment(activity, this, FragmentEnum.SUBSCRIPTION_LIST_SELECTION, true);
    }

    private void showTenoPrime() {
        Intent i = new Intent(activity, TenoPrimeActivity.class);
        startActivity(i);

        // The pattern quotes Z as a literal, so the end date is parsed in the device's default
        // time zone; a parse failure is printed and the event is still sent without primeEndDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        HashMap<String, Object> eventValues = new HashMap<>();
        try {
            SubscriptionEntity userSubscription = TenoPrimeUtils.getMySubscription();
            if (userSubscription != null && userSubscription.subEndDate != null) {
                eventValues.put("primeEndDate", sdf.parse(userSubscription.subEndDate));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_prime_home.getValue(), eventValues);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true for every id keeps the tapped item shown as selected; Home does nothing
        // because this is already home.
        switch (item.getItemId()) {
            case R.id.action_home:
                break;

            case R.id.action_join_groups:
                tagCleverTapEvent(CleverTapEvents.homeTapJoinGroup);
                joinGroups();
                break;

            case R.id.action_my_groups: {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_my_group_home.getValue(), null);
                // Builds the same group-message path as showMyGroups but takes scheme and host
                // from string resources.
                String url = getResources().getString(R.string.str_scheme_http) + "://" + getResources().getString(R.string.str_host) + "/home/group_message";
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                ((BaseActivity) activity).deepLink(intent);
                break;
            }
            case R.id.action_teno_profile: {
                tagCleverTapEvent(CleverTapEvents.homeTapProfile);
                showProfile();
                break;
            }

        }

        return true;
    }


    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Actions are matched as registered in onStart; extras are read only for updateUi
                // and groupCountReceived.
                Bundle bundle = intent.getExtras();
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if ("updateUi".equalsIgnoreCase(action)) {
                    // Only a payment_status_changed sub-action in the extras opens the payment
                    // popup.
                    if ("payment_status_changed".equals(bundle.getString("action"))) {
                        handlePaymentStatusChange();
                    }
                } else if ("groupCountReceived".equals(action)) {
                    bundle.getInt("groupsCount");
                    setHomeBackgroundVisibility();

                }else if ("prime_subscriptions_fetched".equalsIgnoreCase(action)) {
                    // Auto-subscribes to the free trial only when the user has no subscription
                    // status and the remote-config flag auto_subscribe_free_trial is on.
                    if (TenoPrimeUtils.getPrimeStatusForReactNative().equalsIgnoreCase(TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.NOT_USER))
                                && FirebaseRemoteConfig.getInstance().getBoolean("auto_subscribe_free_trial")) {
                        HomeApi.autoSubscribeToFreeTrial();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }


    };


    /**
     * Show payment enabled parent popup.
     */
    public void handlePaymentStatusChange() {
        try {
            UserManager userManager = UserManager.getInstance();
            // The stored count acts as a one-time flag: the popup shows only while it is 0, only
            // for parents and students, and then it is set to 1.
            if (userManager.getPaymentEnabledCount() == 0) {
                String userType = userManager.getType();
                if (userType != null && (userType.equals("parent") || userType.equals("student"))) {
                    DialogFragment paymentEnabledParentDialogFragment = PaymentEnabledParentDialogFragment.newInstance();
                    paymentEnabledParentDialogFragment.show(getFragmentManager(), null);
                    userManager.setPaymentEnabledCount(1);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }


    @Override
    public void onSegmentClicked(SegmentDTO segmentDTO) {
        // Only remembers the tapped segment; the refresh happens later, in onResume, when the user
        // returns.
        tenoHomeViewModel.setHomeSegmentDTO(segmentDTO);
    }

    private void refreshSegment(SegmentDTO segmentDTO){
        // Listed identifiers refresh their own row; PRIME_FEATURES refreshes its own row only when
        // the clicked app was not the AIT launch, and other identifiers refresh nothing. The
        // stored segment and clicked app are always cleared afterwards.
        if(segmentDTO == null || segmentDTO.getIdentifier() == null) return;
        switch (segmentDTO.getIdentifier()){
            case UPCOMING_TEST: {
                refreshSegment(segmentDTO.getIdentifier());
                break;
            }
            case LIVE_TEST: {
                refreshSegment(segmentDTO.getIdentifier());
                break;
            }
            case CONTINUE_WATCHING:{
                refreshSegment(segmentDTO.getIdentifier());
                break;
            }
            case PRIME_FEATURES:{
                if(!onPrimeSegmentAppClicked()){
                    refreshSegment(segmentDTO.getIdentifier());
                }
                break;
            }
            case PROFILE_INCOMPLETE:{
                refreshSegment(segmentDTO.getIdentifier());
                break;
            }
            case SHARED_BY_TEACHER:{
                refreshSegment(segmentDTO.getIdentifier());
                break;

            }
            case LEARN_WITH_VIDEOS:{
                refreshSegment(segmentDTO.getIdentifier());
                break;
            }


        }
        tenoHomeViewModel.setHomeSegmentDTO(null);
        tenoHomeViewModel.setHomeClickedApp(null);

    }


    private boolean onPrimeSegmentAppClicked(){
        // Compares the encoded path of the clicked app's URL with the AIT prefix resource,
        // ignoring case; with no clicked app the prime row is refreshed normally.
        AppsDTO clickedApp = tenoHomeViewModel.getHomeClickedApp();
        if(clickedApp == null) return false;
        String aitPrefix = getResources().getString(R.string.str_prime_ait_launch_prefix);
        String launchDeepUrl = Uri.parse(clickedApp.getAppUrl()).getEncodedPath();

        if(aitPrefix.equalsIgnoreCase(launchDeepUrl)){
            refreshAitCards();
            return true;
        }
        return false;
    }

    private void refreshAitCards(){
        // Refreshes the three AIT-related rows, live, result and upcoming, whose content may
        // change after an AIT app was launched.
        refreshSegment(SegmentIdentifier.LIVE_TEST);
        refreshSegment(SegmentIdentifier.AIT_RESULT);
        refreshSegment(SegmentIdentifier.UPCOMING_TEST);

    }


    private void goHome(){

    }


    /**
     * Marks the identifier for reset in the view model before notifying, so the rebind sees the
     * reset; the probe SegmentDTO carries only the identifier so the adapter can find the row's
     * position.
     */
    private void refreshSegment(SegmentIdentifier segmentIdentifier){
        if(segmentIdentifier == null) return;
        SegmentDTO segmentDTO = new SegmentDTO(null, true, 1, 0, segmentIdentifier, null, null, null,null);
        tenoHomeViewModel.addSegmentToReset(segmentIdentifier);
        int position = adapter.getSegmentPosition(segmentDTO);
        refreshItem(position);

    }


    private void refreshItem(int position){
        // A negative position means the segment is not in the current template, so there is
        // nothing to notify.
        if(position < 0 ) return;
        adapter.notifyItemChanged(position);
    }


    private void stopTimer(){
        // Only cancels; setCustomAdapter creates the replacement Timer.
        if(timer != null){
            timer.cancel();
        }
    }

    @Override
    public void OnCreateNavigationMenu(@NotNull Menu navigationMenu) {
        // Kept so setReferAndEarnVisibility can toggle the refer-and-earn drawer item.
        this.navigationMenu = navigationMenu;
    }

    @Override
    public boolean OnNavigationMenuItemClicked(@NotNull MenuItem item) {
        // Returning false for other items lets the activity handle them.
        if (item.getItemId() == R.id.action_refer_and_earn) {
            navigateToReferAndEarn();
            return true;
        }
        return false;

    }

    /**
     * Starts ReferAndEarnActivity.
     */
    private void navigateToReferAndEarn() {
        // Logs the drawer tap as an analytics event before starting the activity.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_refer_drawer.getValue(),null);
        super.startActivity(new Intent(activity, ReferAndEarnActivity.class));
    }
}
