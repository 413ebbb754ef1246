/*
 * Shows one teacher home segment as a swipeable pager, where each page is a grid of up to four
 * apps. On bind it drops apps the user should not see, hands the filtered segment to the pager
 * adapter, and shows the tab indicator only when there is more than one page. A click on a grid
 * cell comes back here as onClick. It then records an analytics event for some app identifiers,
 * tells the segment listener, and either deep-links into the app or shows an optional upgrade
 * prompt.
 */
package com.lanrodor.home.newhome.teacher.sections.sharewithgroups;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder;
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel;
import com.lanrodor.home.newhome.teacher.sections.sharewithgroups.adapters.ShareWithGroupPagerAdapter;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ListIterator;

public class ShareWithGroupSegment extends TeacherBaseSegmentViewHolder implements View.OnClickListener {

    /**
     * Taken from the view model and passed down to the grid adapters to pick icon resolutions.
     */
    private final String density;
    private final AppCompatActivity activity;
    private final OnSegmentClickedListener onsegmentclickedlistener;
    private final TeacherNewHomeViewModel tenoHomeViewModel;
    private TextView segmentTitle;
    private ViewPager viewPager;
    private ShareWithGroupPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * The filtered segment last bound. The click handlers read it, so it must be set before any
     * cell can be clicked.
     */
    private SegmentDTO segment;
    private void findViews(View view) {
        segmentTitle = view.findViewById(R.id.title_text);
        viewPager = view.findViewById(R.id.child_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
    }

    private void setCustomAdapter(Context context) {
        pagerAdapter = new ShareWithGroupPagerAdapter(context, density, this);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * findViews must run before setCustomAdapter because the pager adapter is attached to the
     * viewPager it finds. This holder is passed as the click listener so that grid cell clicks
     * come back to onClick.
     */
    private ShareWithGroupSegment(View view, Context context, AppCompatActivity activity, TeacherNewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener onSegmentClickedListener) {
        super(view, context, activity, tenoHomeViewModel, onSegmentClickedListener);
        this.activity = activity;
        this.tenoHomeViewModel = tenoHomeViewModel;
        density = tenoHomeViewModel.getDensity();
        onsegmentclickedlistener = onSegmentClickedListener;
        findViews(view);
        setCustomAdapter(context);
    }



    /**
     * Filters the segment's own app list in place through its iterator, so the caller's SegmentDTO
     * is changed and the same object is returned. It returns null when the segment is null or its
     * app list is null or empty.
     */
    private SegmentDTO extractVisibleApps(SegmentDTO segment) {
        if (null != segment && null != segment.getApps() && segment.getApps().size() > 0) {
            ListIterator it = segment.getApps().listIterator();
            while (it.hasNext()) {
                AppsDTO appsDTO = (AppsDTO) it.next();
                if (!appsDTO.isVisible()) {
                    it.remove();
                } else {
                    // When test series are not available for the user, the app whose identifier
                    // matches "allindiatest" (ignoring case) is removed as well, even if it is
                    // visible.
                    if (!UserManager.getInstance().isTestSeriesAvailable()) {
                        if (appsDTO.getIdentifier().equalsIgnoreCase("allindiatest")) {
                            it.remove();
                        }
                    }
                }
            }
            return segment;
        }
        return null;
    }
    public void resetData() {
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        // The segment is used before any null check here, so the caller must pass a non-null
        // segment.
        checkAndResetData(segment.getIdentifier());
        segmentTitle.setText(segment.getDisplayName());

        // The filtered result is stored first because the pager data, the tab visibility and later
        // clicks all read it through getSegmentData.
        setSegmentData(extractVisibleApps(segment));
        pagerAdapter.setData(getSegmentData());
        // Runs after the pager gets its data, so the tabs match the new page count.
        tabLayout.setupWithViewPager(viewPager,
                true);
        // The pager puts four apps on each page, so four or fewer apps fit on one page and the
        // tabs are hidden. For example, 5 apps make 2 pages and the tabs show. A null result from
        // filtering also hides them.
        if (getSegmentData() == null || getSegmentData().getApps().size() <= 4) {
            tabLayout.setVisibility(View.GONE);
        } else
            tabLayout.setVisibility(View.VISIBLE);
    }

    public static ShareWithGroupSegment create(ViewGroup parent, Context context, AppCompatActivity activity, TeacherNewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener onSegmentClickedListener) {
        // Inflated without attaching, since the parent list attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_share_with_groups, parent, false);

        return new ShareWithGroupSegment(view, context, activity, tenoHomeViewModel, onSegmentClickedListener);
    }


    private void setSegmentData(SegmentDTO segment) {
        this.segment = segment;
    }

    private SegmentDTO getSegmentData() {
        return segment;
    }



    /**
     * If the view model has marked this segment for reset, it runs resetData and then clears the
     * mark, so each reset request is handled once.
     */
    private void checkAndResetData(SegmentIdentifier segmentIdentifier) {
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData();
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier);
        }
    }



    private void tagCleverTapEvent(View view) {
        // The tag is the cell's index within its page. Adding the pager's current page gives the
        // app: for example, tag 1 on page 2 is the second app of the third group of four.
        int position = (int) view.getTag();
        int currentIndex = viewPager.getCurrentItem();
        AppsDTO item = pagerAdapter.getDataForPage(currentIndex).get(position);
        String str = item.getIdentifier();
        // Only these four identifiers send an analytics event. Any other app sends none.
        switch (str) {
            case "video":
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.video_app_launched.getValue(), null);
                break;
            case "updateClasswork":
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.homeTapClasswork.getValue(), null);
                break;
            case "homeworkAssignment":
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.homeTapHomework.getValue(), null);
                break;
            case "worksheets":
                AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_worksheet_home.getValue(), null);
                break;
            default:
                break;
        }
    }

    private void display(View view) {
        // The segment listener is told about the click before the app is opened or the upgrade
        // prompt is shown.
        onsegmentclickedlistener.onSegmentClicked(getSegmentData());
        int position = (int) view.getTag();
        int currentIndex = viewPager.getCurrentItem();
        AppsDTO item = pagerAdapter.getDataForPage(currentIndex).get(position);
        Intent intent = new Intent();
        // Apps whose minimum version is above 1086 are not opened. The user sees an optional
        // upgrade prompt instead.
        if (item.getMinimumAppVersion() <= 1086) {
            tenoHomeViewModel.setHomeClickedApp(item);
            if (item.isTinyApp()) {
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), item.getAppUrlKey())));
            } else
                intent.setData(Uri.parse(item.getAppUrl()));
            ((BaseActivity) activity).deepLink(intent);

        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View view) {
        // Only clicks from a cell's parent_layout are handled. The analytics event is sent first,
        // then the app is opened.
        if (view.getId() == R.id.parent_layout) {
            tagCleverTapEvent(view);
            display(view);
        }
    }
}
