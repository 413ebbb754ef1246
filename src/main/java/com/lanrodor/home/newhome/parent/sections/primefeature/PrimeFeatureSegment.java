/*
 * Shows a titled segment of app tiles in a ViewPager, with badges for pending assignments and
 * launching of the tapped app. onBindViewHolder removes hidden apps from the segment and hands the
 * result to the pager adapter. When SchoolUtils allows, it then watches the view model's user
 * assignments, and each update adds pending video and worksheet counts into two counters. Those
 * counters become badges and the segment is sent to the adapter again. Grid cells call back into
 * onClick, which logs analytics and then opens the app through a deep link or shows an optional
 * upgrade prompt.
 */
package com.lanrodor.home.newhome.parent.sections.primefeature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier;
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.home.newhome.parent.sections.assignment.entity.Assignment;
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment;
import com.lanrodor.home.newhome.parent.sections.primefeature.adapters.PrimeAppsViewPagerAdapter;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger;

import java.util.List;
import java.util.ListIterator;

import kotlin.Unit;

/**
 * The lint suppression covers the switch on an R.id value in onClick.
 */
@SuppressLint("NonConstantResourceId")
public class PrimeFeatureSegment extends BaseSegmentViewHolder implements View.OnClickListener {

    private final AppCompatActivity activity;

    private final NewHomeViewModel tenoHomeViewModel;

    /**
     * Read once from the view model and passed to the adapters, which use it to pick the icon
     * resolution.
     */
    private final String density;

    private final OnSegmentClickedListener onsegmentclickedlistener;

    private PrimeAppsViewPagerAdapter pagerAdapter;

    private SegmentDTO segment;

    /**
     * Kept so a later bind can unregister it before registering a new one; otherwise each bind
     * would add another observer that also adds into the pending counters.
     */
    private Observer<List<UserAssignment>> userAssignmentsObserver;

    /**
     * Private: instances come from create, which inflates the layout. findViews must run before
     * setCustomAdapter, because the adapter is attached to the viewPager found there.
     */
    private PrimeFeatureSegment(View itemView, Context context, AppCompatActivity activity, NewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener onSegmentClickListener) {
        super(itemView, context, activity, tenoHomeViewModel, onSegmentClickListener);

        this.activity = activity;
        this.tenoHomeViewModel = tenoHomeViewModel;
        this.density = tenoHomeViewModel.getDensity();
        this.onsegmentclickedlistener = onSegmentClickListener;

        findViews(itemView);
        setCustomAdapter(context);
    }

    private void findViews(View view) {
        segmentTitle = view.findViewById(R.id.title_text_prime_feature_segment);

        viewPager = view.findViewById(R.id.view_pager_prime_feature_segment);
        tabLayout = view.findViewById(R.id.tab_layout_prime_feature_segment);
    }

    private void setCustomAdapter(Context context) {
        pagerAdapter = new PrimeAppsViewPagerAdapter(context, density, this);
        viewPager.setAdapter(pagerAdapter);
    }

    private TextView segmentTitle;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Running totals filled by getPendingBatchCount and copied into badges by
     * setPendingBatchCount. A total goes back to zero only when an app with the matching
     * identifier receives it.
     */
    private int pendingVideoCount = 0;
    private int pendingWorksheetCount = 0;

    /**
     * Edits the segment's own app list in place and returns the same object, or null when the
     * segment is null or has no apps. Example: apps [A visible, B hidden, "allindiatest" visible]
     * with no test series available leaves [A].
     */
    private SegmentDTO extractVisibleApps(SegmentDTO segment) {
        if (segment != null && segment.getApps() != null && segment.getApps().size() > 0) {
            final ListIterator<AppsDTO> iterator = segment.getApps().listIterator();
            while (iterator.hasNext()) {
                AppsDTO dto = iterator.next();

                if (!dto.isVisible()) {
                    iterator.remove();
                } else if (!UserManager.getInstance().isTestSeriesAvailable() && dto.getIdentifier().equalsIgnoreCase("allindiatest")) {
                    iterator.remove();
                }
            }

            return segment;
        }
        return null;
    }

    /**
     * Adds each assignment's pending count to the video or worksheet total; other types are
     * ignored. The totals only grow here, so each update must be followed by setPendingBatchCount.
     * Example: VIDEO 3 and VIDEO 2 in two user assignments plus WORKSHEET 1 gives video 5,
     * worksheet 1.
     */
    private void getPendingBatchCount(List<UserAssignment> data) {
        if (data.size() > 0) {
            for (UserAssignment ua : data) {
                for (Assignment a : ua.getAssignments()) {
                    switch (a.getType()) {
                        case VIDEO:
                            pendingVideoCount += a.getPending();
                            break;
                        case WORKSHEET:
                            pendingWorksheetCount += a.getPending();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Matches identifiers without regard to case and zeroes a counter once it is written. If two
     * apps match "video", the first gets the total and the second gets 0. A null segment returns
     * early and leaves both totals as they are.
     */
    private void setPendingBatchCount() {
        SegmentDTO segment = getSegmentData();
        if (segment == null) {
            return;
        }
        for (AppsDTO ad : segment.getApps()) {
            if (ad.getIdentifier().equalsIgnoreCase("worksheets")) {
                ad.setBadgeCount(pendingWorksheetCount);
                pendingWorksheetCount = 0;
            } else if (ad.getIdentifier().equalsIgnoreCase("video")) {
                ad.setBadgeCount(pendingVideoCount);
                pendingVideoCount = 0;
            }
        }
        setSegmentData(segment);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {

        // Runs first so that a segment flagged for reset clears the fetched flag before the check
        // below, which then triggers a new getAssignments call.
        checkAndResetData(segment.getIdentifier());

        segmentTitle.setText(segment.getDisplayName());

        // May store null, in which case the adapter gets no pages.
        setSegmentData(extractVisibleApps(segment));

        pagerAdapter.setData(getSegmentData());

        tabLayout.setupWithViewPager(viewPager, true);
        // A page holds four apps, so the tab indicator appears only when there is more than one
        // page: 5 apps give 2 pages and visible tabs, while 4 apps stay hidden.
        if (getSegmentData() == null || getSegmentData().getApps().size() <= 4) {
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
        }

        // The block runs only through doIfSchoolNotDeleted and returns Unit as the Kotlin function
        // type requires.
        SchoolUtils.INSTANCE.doIfSchoolNotDeleted(() -> {
            // Assignments are requested once until resetData clears the flag.
            if (!tenoHomeViewModel.isPendingCountFetched()) {
                tenoHomeViewModel.getAssignments();
            }

            if (userAssignmentsObserver != null) {
                tenoHomeViewModel.getUserAssignments().removeObserver(userAssignmentsObserver);
            }
            userAssignmentsObserver = new Observer<List<UserAssignment>>() {
                @Override
                public void onChanged(List<UserAssignment> userAssignments) {
                    // Marking the flag here, on delivery, stops later binds from fetching again.
                    // The adapter is then given the segment with updated badge counts.
                    tenoHomeViewModel.setPendingCountFetched(true);
                    getPendingBatchCount(userAssignments);
                    setPendingBatchCount();
                    pagerAdapter.setData(getSegmentData());
                }
            };
            tenoHomeViewModel.getUserAssignments().observe(activity, userAssignmentsObserver);
            return Unit.INSTANCE;
        });
    }

    /**
     * The view is inflated without being attached to the parent, so that the parent can attach it
     * itself.
     */
    public static PrimeFeatureSegment create(ViewGroup parent, Context context, AppCompatActivity activity, NewHomeViewModel viewModel, OnSegmentClickedListener onSegmentClickedListener) {
        return new PrimeFeatureSegment(LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_prime_feature, parent, false), context, activity, viewModel, onSegmentClickedListener);
    }

    private void setSegmentData(SegmentDTO segment) {
        this.segment = segment;
    }

    private SegmentDTO getSegmentData() {
        return segment;
    }

    /**
     * Consumes the reset request: the identifier is removed once the reset is done, so it applies
     * only once per request.
     */
    private void checkAndResetData(SegmentIdentifier segmentIdentifier) {
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData();
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier);
        }
    }

    public void resetData() {
        tenoHomeViewModel.setPendingCountFetched(false);
    }

    /**
     * The tag is the cell's index within its page, set by PrimeAppsGridAdapter. It is combined
     * with the pager's current page to find the app. "video" is also logged to Facebook, "mathgym"
     * only to the analytics wrapper, and other identifiers log nothing. This switch matches case
     * exactly.
     */
    private void tagCleverTapEvent(View v) {
        int position = (Integer) v.getTag();
        int viewpagerPosition = viewPager.getCurrentItem();
        List<AppsDTO> data = pagerAdapter.getDataForPage(viewpagerPosition);
        AppsDTO appsDTO = data.get(position);

        String identifier = appsDTO.getIdentifier();
        switch (identifier) {
            case "video":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.video_app_launched.getValue(), null);
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.video_app_launched.getValue(), null);
                break;
            case "mathgym":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.mathgym_app_launched.getValue(), null);
                break;
        }
    }

    /**
     * Notifies the segment listener first, then finds the app the same way tagCleverTapEvent does.
     */
    private void display(View v) {

        onsegmentclickedlistener.onSegmentClicked(getSegmentData());

        int position = (Integer) v.getTag();
        int viewPagerPosition = viewPager.getCurrentItem();
        List<AppsDTO> data = pagerAdapter.getDataForPage(viewPagerPosition);
        AppsDTO appsDTO = data.get(position);
        Intent intent = new Intent();

        // Apps whose minimum version is at or below 1086 are opened; any higher value shows an
        // optional upgrade prompt instead.
        if (appsDTO.getMinimumAppVersion() <= 1086) {
            tenoHomeViewModel.setHomeClickedApp(appsDTO);

            if (appsDTO.isTinyApp())
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), appsDTO.getAppUrlKey())));
            else
                intent.setData(Uri.parse(appsDTO.getAppUrl()));
            ((BaseActivity) activity).deepLink(intent);
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the grid cell's root layout is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.parent_layout_your_school_segment:
                tagCleverTapEvent(v);
                display(v);
                break;
        }
    }
}
