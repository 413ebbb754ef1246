/*
 * Hosts the worksheet section behind a bottom navigation bar with an explore tab and a
 * my-worksheets tab, swapping fragments into the content frame. Callers start it through one of
 * the static startActivity overloads, which pack a launch type, target screen, optional source,
 * subject and topic into the intent; onCreate reads them back before it builds the views. A normal
 * launch selects the explore tab, while a direct launch opens the topic-wise worksheet listing at
 * once. Hosted fragments call back into the activity to toggle the navigation bar, set the
 * action-bar title or switch tabs, and it watches reachability only while started.
 */
package com.lanrodor.global.worksheets.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.global.worksheets.explore.GlobalWorksheetListParentFragment;
import com.lanrodor.global.worksheets.explore.GlobalWorksheetTopicListFragment;
import com.lanrodor.global.worksheets.myworksheets.GlobalMyWorksheetsFragment;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

public class GlobalWorksheetsHomeActivity extends AppCompatActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Variables
     */
    public BottomNavigationView bottomNavigationView = null;

    /**
     * A new observer is created in every onStart and stopped in onStop, so it only observes while
     * the activity is visible.
     */
    private ReachabilityObserver reachabilityObserver = null;
    /**
     * Stays NORMAL when the intent has no extras or no launch type, which makes setViews select
     * the explore tab.
     */
    private LaunchType launchType = LaunchType.NORMAL;
    @Nullable
    private String sourceActivity = null;
    /**
     * Stays null when the intent has no extras; otherwise getExtraData falls back to NONE. It is
     * only read for DIRECT launches.
     */
    private Screen screen = null;
    private String subject = null;
    private String topic = null;
    /**
     * Bundle keys shared by both startActivity overloads and getExtraData; if one side changes
     * without the other, the value is lost and the defaults apply.
     */
    private static final String LAUNCH_TYPE = "launchType";
    private static final String SCREEN = "screen";

    /**
     * ENUM
     */

    public enum LaunchType {
        NORMAL,
        DIRECT
    }

    public enum Screen {
        NONE,
        TOPIC_WISE_WORKSHEET_LISTING
    }

    /**
     * Stores no source, so getExtraData later reads null for "str_source" and the direct listing
     * gets a null sourceActivity.
     */
    public static void startActivity(Context context,
                                     LaunchType launchType,
                                     Screen screen,
                                     String board,
                                     String standard,
                                     String subject,
                                     String topic) {
        Intent intent = new Intent(context, GlobalWorksheetsHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LAUNCH_TYPE, launchType);
        bundle.putSerializable(SCREEN, screen);
        bundle.putString("subject", subject);
        bundle.putString("topic", topic);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Adds the caller's source under "str_source"; getExtraData reads it back and it is passed on
     * to the direct listing fragment.
     */
    public static void startActivity(Context context,
                                     LaunchType launchType,
                                     Screen screen,
                                     @Nullable String sourceActivity,
                                     String board,
                                     String standard,
                                     String subject,
                                     String topic) {
        Intent intent = new Intent(context, GlobalWorksheetsHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(LAUNCH_TYPE, launchType);
        bundle.putSerializable(SCREEN, screen);
        bundle.putString("str_source", sourceActivity);
        bundle.putString("subject", subject);
        bundle.putString("topic", topic);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheets_home);
        // Overwrites the stored worksheet subject on every creation, before any fragment is shown;
        // GlobalMyWorksheetsFragment shows this subject's name.
        UserManager.getInstance().setWorksheetPreferenceSubject(
                new SubjectEntity("English Grammar", true));
        // Must run before setViews, which switches on the launch type and screen parsed here.
        getExtraData();
        setCustomActionBar();
        // Must precede setViews, which dereferences bottomNavigationView.
        findViews();
        setViews();
    }

    private void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // A missing entry casts to null, so both enums fall back to their defaults rather than
        // staying null.
        LaunchType launchType = (LaunchType) bundle.getSerializable(LAUNCH_TYPE);
        this.launchType = launchType == null ? LaunchType.NORMAL : launchType;

        Screen screen = (Screen) bundle.getSerializable(SCREEN);
        this.screen = screen == null ? Screen.NONE : screen;
        sourceActivity = bundle.getString("str_source");
        subject = bundle.getString("subject");
        topic = bundle.getString("topic");
    }

    private void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras, such as the tab
        // extra that GlobalMyWorksheetsFragment.onResume reads.
        setIntent(intent);
        // -1 marks an absent tab id; any other value is taken as a menu item id, and selecting it
        // fires onNavigationItemSelected.
        int openMenuTab = intent.getIntExtra("openTabId", -1);
        if (openMenuTab != -1) {
            bottomNavigationView.setSelectedItemId(openMenuTab);
        }
        // Removed so the stored intent does not apply the same tab request again.
        getIntent().removeExtra("openTabId");
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // The listener must be attached before any setSelectedItemId call so that the first
        // selection below loads its fragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        // false marks the next explore selection as the automatic one made at launch;
        // onNavigationItemSelected flips it to true and skips the analytics event for that
        // selection only.
        bottomNavigationView.setTag(false);
        switch (launchType) {
            case NORMAL:
                bottomNavigationView.setSelectedItemId(R.id.action_explore);
                break;
            case DIRECT:
                // After recreation the fragment manager has already restored the direct screen.
                if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
                    showDirectScreen(screen);
                }
                break;
            default:
                break;
        }
    }

    private void showDirectScreen(Screen screen) {
        switch (screen) {
            // NONE adds no fragment, so the content frame stays empty.
            case NONE:
                break;
            case TOPIC_WISE_WORKSHEET_LISTING:
                Helper.showFragment(this, null,
                        GlobalWorksheetListParentFragment.newInstance(subject, topic,
                                GlobalWorksheetListParentFragment.LaunchType.DIRECT,
                                sourceActivity), true);
                break;
            default:
                break;
        }
    }

    public void setBottomNavigationViewVisibility(boolean visible) {
        if (visible) {
            bottomNavigationView.setVisibility(View.VISIBLE);
        } else {
            bottomNavigationView.setVisibility(View.GONE);
        }
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in setCustomActionBar acts exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Compares class names only, so tapping the tab whose fragment is already shown keeps that
     * instance and its state.
     */
    private void replaceFragment(Fragment fragment) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (currentFragment != null) {
            boolean shouldReplaceFragment = !(currentFragment.getClass().getName().
                    equals(fragment.getClass().getName()));
            if (shouldReplaceFragment) {
                Helper.showFragment(this, null, fragment, false);
            }
        } else {
            Helper.showFragment(this, null, fragment, false);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_explore:
                // At launch the tag is false, so it turns true and nothing is tracked; every later
                // explore selection finds true and sends the tap event.
                if (bottomNavigationView.getTag() != null && !((Boolean) bottomNavigationView.getTag())) {
                    bottomNavigationView.setTag(true);
                } else {
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ws_bottom_worksheet.getValue(),
                            null);
                }
                replaceFragment(GlobalWorksheetTopicListFragment.Companion.newInstance());
                break;
            case R.id.action_my_worksheets:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_my_ws_worksheet.getValue(),
                        null);
                replaceFragment(GlobalMyWorksheetsFragment.newInstance());
                break;
            default:
                break;
        }
        // Returning true for every item, unknown ones included, lets the bar show that item as
        // selected.
        return true;
    }
}
