/*
 * Presents the user's worksheets as tabs in a ViewPager inside GlobalWorksheetsHomeActivity, under
 * a header that shows the stored worksheet subject and a link to change it. onCreateView sets the
 * activity title, finds the views and wires the tabs to GlobalMyWorksheetsViewPagerAdapter, whose
 * pages live in the child fragment manager. Each time it resumes it shows the host's bottom bar
 * and, if the host intent asks for it, jumps once to a given tab. Selecting or reselecting either
 * of the first two tabs sends an analytics event.
 */
package com.lanrodor.global.worksheets.myworksheets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.global.worksheets.adapters.GlobalMyWorksheetsViewPagerAdapter;
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.common.WorksheetModule;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;

public class GlobalMyWorksheetsFragment extends Fragment
        implements TabLayout.OnTabSelectedListener {
    /**
     * variables
     */
    private View view = null;
    private GlobalWorksheetsHomeActivity activity = null;
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private TextView tv_selected_board_stds = null;
    private TextView tv_change_selected_board_stds = null;

    public static GlobalMyWorksheetsFragment newInstance() {
        GlobalMyWorksheetsFragment fragment = new GlobalMyWorksheetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Requires the host to be GlobalWorksheetsHomeActivity; any other activity throws
            // ClassCastException on this cast.
            activity = (GlobalWorksheetsHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_worksheets, container, false);
        // Runs after onAttach has set activity, so the host's action bar can be reached here.
        setCustomActionBar();
        findViews();
        setUpTabs();
        return view;
    }

    private void setCustomActionBar() {
        activity.getSupportActionBar().
                setTitle(R.string.fragmentMyWorksheets);
    }

    private void findViews() {
        tabLayout = view.findViewById(R.id.tab_layout_my_worksheets_fragment);
        viewPager = view.findViewById(R.id.view_pager_my_worksheets_fragment);
        tv_selected_board_stds = view.findViewById(R.id.tv_selected_board_stds);
        tv_change_selected_board_stds = view.findViewById(R.id.tv_change_selected_board_stds);
    }

    private void setUpTabs() {
        GlobalMyWorksheetsViewPagerAdapter adapter = new
                GlobalMyWorksheetsViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter; the listener is added afterwards to
        // report tab changes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // Reads the subject that GlobalWorksheetsHomeActivity.onCreate stores, so the header shows
        // that subject's name.
        String selectedGradeSubject = UserManager.getInstance().getWorksheetPreferenceSubject().subjectName;
        tv_selected_board_stds.setText(selectedGradeSubject);

        tv_change_selected_board_stds.setOnClickListener(view -> {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_change_filter_worksheet.getValue(),
                    null);
            // Opens the preference screen and finishes the host, so a new subject choice goes
            // through that activity and does not return here.
            WorksheetPreferenceActivity.startWorksheet(activity, true,
                    WorksheetModule.EXPLORE);
            activity.finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bar again in case an earlier screen hid it through the same method.
        activity.setBottomNavigationViewVisibility(true);
        // -1 means no tab was requested; the extra is then removed so the jump happens only on the
        // first resume that sees it.
        int tabId = activity.getIntent().getIntExtra("open_my_worksheet_tab_id", -1);
        if (tabId != -1) {
            viewPager.setCurrentItem(tabId);
        }
        activity.getIntent().removeExtra("open_my_worksheet_tab_id");
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        int position = tab.getPosition();
        switch (position) {
            // Position 0 sends the saved event and position 1 the shared event; other positions
            // are not tracked.
            case 0:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_my_ws_worksheet.getValue(),
                        null);
                break;
            case 1:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_my_ws_worksheet.getValue(),
                        null);
                break;
        }
    }

    @Override
    public void onTabUnselected(@NonNull TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(@NonNull TabLayout.Tab tab) {
        // Tapping the current tab again sends the same event as selecting it.
        int position = tab.getPosition();
        switch (position) {
            case 0:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_my_ws_worksheet.getValue(),
                        null);
                break;
            case 1:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_my_ws_worksheet.getValue(),
                        null);
                break;
        }
    }

}
