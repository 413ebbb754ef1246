/*
 * Hosts the worksheet screens under a bottom navigation bar with explore and my-worksheets tabs.
 * The static startActivity helpers pack a launch type, a screen and filter strings into extras;
 * onCreate reads them and then either selects the explore tab, which drives
 * onNavigationItemSelected to swap in the topic list, or shows a chosen screen directly. A
 * reachability observer runs between onStart and onStop, and onNewIntent can switch tabs through
 * an openTabId extra.
 */
package com.lanrodor.worksheets.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.explore.TopicWiseWorksheetListFragment;
import com.lanrodor.worksheets.explore.WorksheetTopicListFragment;
import com.lanrodor.worksheets.myworksheets.MyWorksheetsFragment;

public class WorksheetsHomeActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{
    /**
     * NORMAL opens the explore tab; DIRECT skips tab selection and shows the fragment picked by
     * Screen.
     */
    public enum LaunchType {
        NORMAL,
        DIRECT
    }

    private static final String LAUNCH_TYPE = "launchType";
    private static final String SCREEN = "screen";

    public enum Screen {
        NONE,
        TOPIC_WISE_WORKSHEET_LISTING;
    }


    /**
     * Same as the other overload but without a source, so str_source is read back as null.
     */
    public static void startActivity(Context context, LaunchType launchType, Screen screen, String board, String standard, String subject, String topic) {

        Intent intent = new Intent(context, WorksheetsHomeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(LAUNCH_TYPE, launchType);
        bundle.putSerializable(SCREEN, screen);
        bundle.putString("board", board);
        bundle.putString("standard", standard);
        bundle.putString("subject", subject);
        bundle.putString("topic", topic);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * In DIRECT launches the source string is handed on to the topic-wise listing fragment.
     */
    public static void startActivity(Context context, LaunchType launchType, Screen screen, String str_source, String board, String standard, String subject, String topic) {

        Intent intent = new Intent(context, WorksheetsHomeActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(LAUNCH_TYPE, launchType);
        bundle.putSerializable(SCREEN, screen);
        bundle.putString("str_source", str_source);
        bundle.putString("board", board);
        bundle.putString("standard", standard);
        bundle.putString("subject", subject);
        bundle.putString("topic", topic);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Its tag holds a Boolean that lets the first explore selection pass without an analytics
     * event.
     */
    public BottomNavigationView bottomNavigationView = null;
    private ReachabilityObserver reachabilityObserver = null;
    private LaunchType launchType = LaunchType.NORMAL;
    private String str_source = null;
    private Screen screen = null;

    private String board = null;
    private String standard = null;
    private String subject = null;
    private String topic = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheets_home);

        // Order matters: extras must be read before setViews switches on launchType and screen,
        // and findViews must run before setViews, which dereferences bottomNavigationView.
        getExtraData();
        setCustomActionBar();
        findViews();
        setViews();
    }

    /**
     * With no extras at all, launchType stays NORMAL and screen stays null, which only the DIRECT
     * path reads; missing enums in a present bundle fall back to NORMAL and NONE.
     */
    private void getExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;

        LaunchType launchType = (LaunchType) extras.getSerializable(LAUNCH_TYPE);
        this.launchType = launchType;
        this.launchType = (this.launchType == null) ? LaunchType.NORMAL : this.launchType;

        Screen screen = (Screen) extras.getSerializable(SCREEN);
        this.screen = screen;
        this.screen = (this.screen == null) ? Screen.NONE : this.screen;

        str_source = extras.getString("str_source");

        board = extras.getString("board");
        standard = extras.getString("standard");
        subject = extras.getString("subject");
        topic = extras.getString("topic");

    }

    /**
     * Requires the theme to provide an action bar; getSupportActionBar returns null otherwise and
     * these calls throw NullPointerException.
     */
    private void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent, and removing openTabId
        // afterwards keeps the same tab request from being read again; selecting the tab fires
        // onNavigationItemSelected.
        setIntent(intent);
        int tabId = intent.getIntExtra("openTabId",-1);
        if(tabId != -1)
        {
            bottomNavigationView.setSelectedItemId(tabId);
        }
        getIntent().removeExtra("openTabId");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh observer is made on every start and stopped in onStop, so starts and stops stay
        // paired.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    private void findViews() {
        bottomNavigationView = findViewById(R.id.bnv_worksheets_home_activity);
    }

    private void setViews() {
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Must be false before the tab is selected below so the first explore selection is
        // recognised.
        bottomNavigationView.setTag(false);

        switch (launchType) {
            case NORMAL:
                bottomNavigationView.setSelectedItemId(R.id.action_explore);
                break;
            case DIRECT:
                showDirectScreen(screen);
                break;
        }
    }


    /**
     * Screen.NONE matches no case, so nothing is shown and no tab is selected.
     */
    private void showDirectScreen(Screen screen) {
        switch (screen) {
            case TOPIC_WISE_WORKSHEET_LISTING:
                Helper.showFragment(this, null, TopicWiseWorksheetListFragment.Companion.newInstance(TopicWiseWorksheetListFragment.LaunchType.DIRECT, str_source, board, standard, subject, topic, false), true);
                break;
        }
    }

    public void setBottomNavigationViewVisibility(boolean show)
    {
        if (show) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }
        else {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }

    /**
     * The action bar home arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Skips the swap when the fragment in content_frame already has the same class, so re-tapping
     * a tab keeps the existing fragment and the new instance passed in is dropped.
     */
    private void replaceFragment(Fragment fragment){
        @IdRes int id = R.id.content_frame;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(id);
        if (currentFragment != null) {
            if (!currentFragment.getClass().getName().equals(fragment.getClass().getName())) {
                Helper.showFragment(this, null, fragment, false);
            }
        }
        else{
            Helper.showFragment(this, null, fragment, false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_explore:
                // The first selection comes from setViews and is not tracked
                if(bottomNavigationView.getTag() != null) {
                    // Tag trace: a null tag tracks every tap; false, set by setViews, flips to
                    // true without an event; true tracks the tap, so from the second explore
                    // selection on each one is tracked.
                    if(!(Boolean) bottomNavigationView.getTag()) {
                        bottomNavigationView.setTag(true);
                    }
                    else{
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ws_bottom_worksheet.getValue(),null);
                    }
                }
                else{
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ws_bottom_worksheet.getValue(),null);
                }
                replaceFragment(WorksheetTopicListFragment.Companion.newInstance());
                break;

            case R.id.action_my_worksheets:
                // My-worksheets taps are tracked on every selection, with no first-selection
                // exception.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_my_ws_worksheet.getValue(),null);
                replaceFragment(MyWorksheetsFragment.newInstance());
                break;
        }
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }
}
