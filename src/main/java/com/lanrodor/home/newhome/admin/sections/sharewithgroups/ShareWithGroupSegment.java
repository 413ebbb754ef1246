/*
 * Binds an admin home segment that shows its apps as pages of four grid cells inside a ViewPager
 * with a tab indicator, and opens the app that is tapped. create inflates the layout, and the
 * constructor finds the views and attaches a ShareWithGroupPagerAdapter, passing this holder as
 * the click listener for every cell. On each bind, a pending reset request from the view model is
 * consumed, invisible apps are removed from the segment, and the filtered segment is handed to the
 * pager adapter. A click combines the cell's position tag with the current page to find the app,
 * logs an analytics event for known identifiers, then either deep links to the app or offers an
 * upgrade.
 */
package com.lanrodor.home.newhome.admin.sections.sharewithgroups;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder;
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel;
import com.lanrodor.home.newhome.admin.sections.sharewithgroups.adapter.ShareWithGroupPagerAdapter;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ListIterator;

public class ShareWithGroupSegment  extends AdminBaseSegmentViewHolder implements View.OnClickListener {
    private TextView segmentTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ShareWithGroupPagerAdapter pagerAdapter;
    /**
     * Holds the filtered segment from the last bind, or null when that segment had no apps. Click
     * handling reads it back.
     */
    private SegmentDTO segment;
    private final String density;
    private final AppCompatActivity activity;
    private final AdminNewHomeViewModel tenoHomeViewModel;
    private final OnSegmentClickedListener onsegmentclickedlistener;

    public void resetData() {

    }

    /**
     * The constructor is private, so instances come from create, which inflates the matching
     * layout.
     */
    private ShareWithGroupSegment(@NonNull View itemView, Context context, AppCompatActivity activity, AdminNewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener onSegmentClickedListener) {
        super(itemView, context, activity, tenoHomeViewModel, onSegmentClickedListener);
        this.activity = activity;
        this.tenoHomeViewModel = tenoHomeViewModel;
        this.density = tenoHomeViewModel.getDensity();
        this.onsegmentclickedlistener = onSegmentClickedListener;

        // findViews must run first because setCustomAdapter attaches the adapter to the viewPager
        // that findViews looks up.
        findViews(itemView);
        setCustomAdapter(context);
    }

    private void findViews(View itemView) {
        this.segmentTitle = itemView.findViewById(R.id.title_text);
        this.viewPager = itemView.findViewById(R.id.view_pager);
        this.tabLayout = itemView.findViewById(R.id.tab_layout);
    }

    private void setCustomAdapter(Context context) {
        this.pagerAdapter = new ShareWithGroupPagerAdapter(context, density,this);
        this.viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBindViewHolder(SegmentDTO data) {
        // data must be non-null, because the reset check and the title read it before any null
        // check.
        checkAndResetData(data.getIdentifier());

        this.segmentTitle.setText(data.getDisplayName());

        setSegmentData(extractVisibleApps(data));

        this.pagerAdapter.setData(getSegmentData());

        // The tabs show only when the apps fill more than one page of four. For example, 6 visible
        // apps make pages of 4 and 2 and show the tabs, while 4 apps make one page and hide them.
        // A null segment also hides them.
        tabLayout.setupWithViewPager(viewPager, true);
        if(getSegmentData() == null || getSegmentData().getApps().size() <= 4) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Invisible apps are removed in place from the segment's own list through the iterator, so the
     * DTO passed in is changed. The method returns null only when data, its list, or the list is
     * empty before filtering. A list that becomes empty after filtering still returns data.
     */
    private SegmentDTO extractVisibleApps(SegmentDTO data) {
        if (data != null && data.getApps() != null && data.getApps().size() > 0) {
            ListIterator<AppsDTO> listIterator = data.getApps().listIterator();
            while (listIterator.hasNext()) {
                AppsDTO app = listIterator.next();
                if (!app.isVisible()) {
                    listIterator.remove();
                }
            }

            return data;
        }

        return null;
    }

    public static ShareWithGroupSegment create(ViewGroup parent, Context context, AppCompatActivity activity, AdminNewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener onSegmentClickedListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_share_with_groups_admin, parent, false);
        return new ShareWithGroupSegment(view, context, activity, tenoHomeViewModel, onSegmentClickedListener);
    }

    private void setSegmentData(SegmentDTO segment) {
        this.segment = segment;
    }

    private SegmentDTO getSegmentData() {
        return this.segment;
    }

    /**
     * Consumes a reset request: resetData runs and the identifier is removed from the view model,
     * so the reset happens once per request.
     */
    private void checkAndResetData(SegmentIdentifier identifier) {
        if(tenoHomeViewModel.isResetSegment(identifier)) {
            resetData();
            tenoHomeViewModel.removeSegmentToReset(identifier);
        }
    }

    /**
     * The tag is the cell's index within the current page's sublist, so the current page and the
     * tag together identify the app. Identifiers not listed in the switch log nothing.
     */
    private void tagCleverTapEvent(View v){
        int tag = (int) v.getTag();
        int currentPage = this.viewPager.getCurrentItem();
        AppsDTO applicationDTO = this.pagerAdapter.getDataForPage(currentPage).get(tag);
        switch (applicationDTO.getIdentifier()){
            case "oneToOneMessage":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapOneToOne.getValue(), null);
                break;
            case "homeworkAssignment":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapHomework.getValue(), null);
                break;
            case "schoolNotice":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapSchoolNotice.getValue(), null);
                break;
            case "updateClasswork":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapClasswork.getValue(), null);
                break;
            case "feeReminder":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapFeeReminder.getValue(), null);
                break;
            case "groupMessage":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapGroupMessage.getValue(), null);
                break;
            case "worksheets":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_worksheet_home.getValue(), null);
                break;
            case "video":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.video_app_launched.getValue(), null);
                break;
        }
    }

    /**
     * The segment listener is notified with the whole filtered segment before the tapped app is
     * resolved.
     */
    private void display(View v) {
        onsegmentclickedlistener.onSegmentClicked(getSegmentData());
        int tag = (int) v.getTag();
        int currentPage = this.viewPager.getCurrentItem();
        AppsDTO applicationDTO = this.pagerAdapter.getDataForPage(currentPage).get(tag);

        Intent deepLinkingIntent = new Intent();

        // Apps requiring a newer app version than this build prompt for an upgrade
        if (applicationDTO.getMinimumAppVersion() <= 1086) {
            // The tapped app is recorded in the view model before the navigation intent is built.
            tenoHomeViewModel.setHomeClickedApp(applicationDTO);

            if (applicationDTO.isTinyApp()) {
                String absoluteDeepLinkingUrlString = String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), applicationDTO.getAppUrlKey());
                deepLinkingIntent.setData(Uri.parse(absoluteDeepLinkingUrlString));
            } else {
                deepLinkingIntent.setData(Uri.parse(applicationDTO.getAppUrl()));

            }

            ((BaseActivity) activity).deepLink(deepLinkingIntent);
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }
    @Override
    public void onClick(View v) {
        // Only views with the parent_layout id are handled, which is the id
        // ShareWithGroupGridAdapter gives its cells. Tracking runs before navigation.
        switch (v.getId()) {
            case R.id.parent_layout:
                tagCleverTapEvent(v);
                display(v);
                break;
        }
    }
}
