/*
 * Shows an admin home segment as a title above a two-column grid of apps that does not scroll by
 * itself, and turns taps on grid cells into app launches. The constructor looks up the views and
 * builds the grid adapter, passing this holder as the adapter's click listener. `onBindViewHolder`
 * hands each new segment to the adapter. A tap comes back through `onClick`, which reads the cell
 * position from the view tag and finds the app in the adapter's current segment. It then logs an
 * analytics event for some identifiers and either launches the app or shows an optional upgrade
 * prompt. Taps rely on `setData` having run first, since the lookup indexes into the adapter's
 * data.
 */
package com.lanrodor.home.newhome.admin.sections.yourschool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder;
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel;
import com.lanrodor.home.newhome.admin.sections.yourschool.adapter.YourSchoolRecyclerAdapter;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.prime.ait.home.adapter.GridItemDecorator;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import kotlin.Unit;

public class YourSchoolSegment extends AdminBaseSegmentViewHolder implements View.OnClickListener {

    /**
     * Kept for reading string resources, launching tiny apps and showing the upgrade prompt.
     * Non-tiny apps cast it to `BaseActivity`, so those apps need it to be one.
     */
    private final AppCompatActivity activity;
    /**
     * Read once from the view model at construction; the adapter compares it with each icon's
     * resolution to pick which icon to load.
     */
    private final String density;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private YourSchoolRecyclerAdapter adapter;

    private TextView segmentTitle;

    /**
     * Must run before `setCustomAdapter`, which uses the `recyclerView` field filled here.
     */
    private void findViews(View parentView) {
        segmentTitle = parentView.findViewById(R.id.display_name_text);
        recyclerView = parentView.findViewById(R.id.your_school_recycler_view);
    }

    private void setCustomAdapter(Context context) {
        // Two columns per row. Returning false from `canScrollVertically` stops the grid from
        // scrolling vertically on its own.
        layoutManager= new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added once here; calling this method again would stack a second
        // decoration on the same view.
        recyclerView.addItemDecoration(new GridItemDecorator(context,10));
        // Passing this holder as the listener routes every cell tap back to `onClick` below.
        adapter = new YourSchoolRecyclerAdapter(context, density, this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Private, so instances come only from `create`, which inflates the matching layout.
     */
    private YourSchoolSegment(View itemView, Context context, AppCompatActivity activity, AdminNewHomeViewModel homeViewModel, OnSegmentClickedListener listener) {
        super(itemView, context, activity, homeViewModel, listener);
        this.activity = activity;
        this.density = homeViewModel.getDensity();
        findViews(itemView);
        setCustomAdapter(context);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        segmentTitle.setText(segment.getDisplayName());
        adapter.setData(segment);
    }

    /**
     * Inflates with attachToRoot false, leaving it to the parent list to attach the view.
     */
    public static YourSchoolSegment create(ViewGroup parent, Context context, AppCompatActivity activity, AdminNewHomeViewModel homeViewModel, OnSegmentClickedListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_your_school_admin,
                parent, false);
        return new YourSchoolSegment(itemView, context, activity, homeViewModel, listener);
    }

    /**
     * The tag holds the cell's int position, set by the adapter on bind. The identifier must be
     * non-null, because a switch on a null String throws `NullPointerException`. Identifiers not
     * listed here log nothing.
     */
    private void tagCleverTapEvent(View v){
        int position;
        position = (int)v.getTag();
        String identifier = adapter.getData().getApps().get(position).getIdentifier();
        switch (identifier){
            case "oneToOneMessage":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapOneToOne.getValue(), null);
                break;
            case "diary":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeDiaryAppLaunch.getValue(), null);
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
     * Picks the launch path by comparing the app's minimum version with 1086. For example, a
     * minimum of 1000 launches the app, and 1100 shows the optional upgrade prompt instead. Tiny
     * apps are started through `ReactAppLauncher` by identifier. Other apps have their URL parsed
     * into an intent and handed to the activity's deep-link handling.
     */
    private void handleClick(View v) {
        int position;
        position = (int)v.getTag();
        AppsDTO app = adapter.getData().getApps().get(position);
        // apps needing a newer version than this build prompt an upgrade
        if(app.getMinimumAppVersion().intValue()<= 1086) {
            Intent intent = new Intent();
            if(app.isTinyApp()){
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), app.getAppUrlKey())));
                // Both callbacks just return `Unit.INSTANCE`, so success and failure of the launch
                // are not acted on here.
                ReactAppLauncher.launch(activity, app.getIdentifier(), null,() -> Unit.INSTANCE, (throwable) -> Unit.INSTANCE);
            }else{
                intent.setData(Uri.parse(app.getAppUrl()));
                ((BaseActivity) activity).deepLink(intent);
            }
        }else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.parent_view){
            tagCleverTapEvent(v);
            handleClick(v);
        }
    }
}
