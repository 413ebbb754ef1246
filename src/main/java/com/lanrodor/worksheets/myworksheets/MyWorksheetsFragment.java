/*
 * Shows the My Worksheets screen inside WorksheetsHomeActivity: a tab strip bound to a pager of
 * child fragments, a line naming the saved board, standard and subject, and a link to change them.
 * onAttach stores the host, and onCreateView inflates the layout and then wires the views, tabs
 * and change link. onResume reads a one-shot intent extra to jump to a tab, and choosing or
 * re-choosing tab 0 or 1 logs an analytics event.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.adapters.MyWorksheetsViewPagerAdapter;
import com.lanrodor.worksheets.common.WorksheetModule;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;

public class MyWorksheetsFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * Set in onAttach; later methods use it for the action bar, the bottom navigation and the
     * launching intent.
     */
    private WorksheetsHomeActivity activity = null;

    private View view;

    private MyWorksheetsViewPagerAdapter adapter;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView tv_selected_board_stds;
    private TextView tv_change_selected_board_stds;

    public MyWorksheetsFragment() {
        // Required empty public constructor
    }

    public static MyWorksheetsFragment newInstance() {
        MyWorksheetsFragment fragment = new MyWorksheetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (WorksheetsHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_worksheets, container, false);

        // Order matters: findViews fills the fields that setUpTabs uses, and setting the title
        // needs the activity stored in onAttach.
        setCustomActionBar();
        findViews();
        setUpTabs();
        return view;
    }

    private void setCustomActionBar() {
        activity.getSupportActionBar().setTitle(R.string.fragmentMyWorksheets);
    }

    /*
     * Find view by ids
     * */
    private void findViews() {
        tabLayout = view.findViewById(R.id.tab_layout_my_worksheets_fragment);
        viewPager = view.findViewById(R.id.view_pager_my_worksheets_fragment);
        tv_selected_board_stds = view.findViewById(R.id.tv_selected_board_stds);
        tv_change_selected_board_stds = view.findViewById(R.id.tv_change_selected_board_stds);
    }

    /*
     * Setup the tablayout viewpager
     * */
    private void setUpTabs() {
        // The child fragment manager ties the pager's page fragments to this fragment's lifecycle
        // rather than to the activity's.
        adapter = new MyWorksheetsViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's pages; the listener is added after
        // that so later tab changes reach the analytics callbacks below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // Joins the three worksheet preferences from UserManager into a label such as "Board A -
        // Std: 5 - Science".
        tv_selected_board_stds.setText(String.format(UserManager.getInstance().getWorksheetPreferenceBoard().boardName + " - " + "Std: " + UserManager.getInstance().getWorksheetPreferenceStandard().standardName + " - " + UserManager.getInstance().getWorksheetPreferenceSubject().subjectName));
        // Changing the filter opens the preference screen in EXPLORE mode and finishes the host
        // activity so it is not left on the back stack.
        tv_change_selected_board_stds.setOnClickListener(view -> {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_change_filter_worksheet.getValue(), null);
            WorksheetPreferenceActivity.startWorksheet(activity, true, WorksheetModule.EXPLORE);
            activity.finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setBottomNavigationViewVisibility(true);

        /* Get the position of the tab which should be selected */
        int selectTabId = activity.getIntent().getIntExtra("open_my_worksheet_tab_id",-1);
        // -1 is the default when no tab was requested; ShareToGroupFragment sends 0 after a
        // successful share, which selects the first page and closes the loading dialog.
        if(selectTabId != -1){

            /* Select the tab */
            viewPager.setCurrentItem(selectTabId);
            AlertUtil.hideLoadingDialog();
        }

        /* Remove the extra */
        activity.getIntent().removeExtra("open_my_worksheet_tab_id");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only the first two positions are tracked; any other tab logs nothing.
        switch (tab.getPosition()) {
            case 0:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_my_ws_worksheet.getValue(), null);
                break;
            case 1:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_my_ws_worksheet.getValue(), null);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Re-choosing a tab logs the same event as choosing it, so each tap on a tab is counted.
        switch (tab.getPosition()) {
            case 0:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_my_ws_worksheet.getValue(), null);
                break;
            case 1:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_my_ws_worksheet.getValue(), null);
                break;
        }
    }
}
