/*
 * Shows a parent home segment as a title above a `GridView` of apps and turns taps on grid cells
 * into app launches. It follows the same flow as `YourSchoolSegment`. The constructor finds the
 * views and creates the grid adapter with this holder as its click listener, and binding passes
 * only the segment's apps list to the adapter. `onClick` reads the cell position from the view tag
 * and looks up the app in the adapter's list. It logs an analytics event for one identifier, then
 * launches the app or shows an optional upgrade prompt. Taps rely on the adapter having data,
 * since the lookup indexes into it.
 */
package com.lanrodor.home.newhome.parent.sections.moreschool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.util.ForceUpgradeHelper;
import com.lanrodor.commons.util.ForceUpgradeType;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.home.newhome.sections.moreschool.adapters.MoreInSchoolGridAdapter;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import kotlin.Unit;

public class MoreInSchoolSegment extends BaseSegmentViewHolder implements View.OnClickListener {

    private final AppCompatActivity activity;
    /**
     * Taken once from the view model; the grid adapter receives it to choose icons.
     */
    private final String density;

    private GridView gridView;
    private MoreInSchoolGridAdapter gridViewAdapter;
    private TextView segmentTitle;

    /**
     * Private, so instances come from `create`. `findViews` must run before `setCustomAdapter`,
     * which uses `gridView`.
     */
    private MoreInSchoolSegment(View itemView, Context context, AppCompatActivity activity, NewHomeViewModel homeViewModel, OnSegmentClickedListener listener) {
        super(itemView, context, activity, homeViewModel, listener);
        this.activity = activity;
        this.density = homeViewModel.getDensity();

        findViews(itemView);
        setCustomAdapter(context);
    }

    /**
     * Inflates without attaching, so the parent list can attach the view itself.
     */
    public static MoreInSchoolSegment create(ViewGroup parent, Context context, AppCompatActivity activity, NewHomeViewModel homeViewModel, OnSegmentClickedListener listener) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_more_in_school,
                parent, false);
        return new MoreInSchoolSegment(itemView, context, activity, homeViewModel, listener);
    }

    private void findViews(View itemView) {
        segmentTitle = itemView.findViewById(R.id.title_text_more_in_school_segment);
        gridView = itemView.findViewById(R.id.grid_view_more_in_school_segment);
    }

    private void setCustomAdapter(Context context){
        // Passing this holder routes grid cell clicks back to `onClick`.
        gridViewAdapter = new MoreInSchoolGridAdapter(context, density, this);
        gridView.setAdapter(gridViewAdapter);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        segmentTitle.setText(segment.getDisplayName());
        // The adapter receives only the apps list, not the whole segment.
        gridViewAdapter.setData(segment.getApps());
    }

    /**
     * Only `askATeacher` logs an event; other identifiers pass through silently. A null identifier
     * would throw in the switch.
     */
    private void tagCleverTapEvent(View v){
        int position = (int)v.getTag();
        String identifier = gridViewAdapter.getData().get(position).getIdentifier();
        switch (identifier){
            case "askATeacher":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapAskTeacher.getValue(), null);
                break;
        }
    }

    /**
     * Compares the app's minimum version with 1086. For example, 900 launches the app, and 1200
     * shows the optional upgrade prompt.
     */
    private void handleClick(View v) {
        int position = (int)v.getTag();
        AppsDTO app = gridViewAdapter.getData().get(position);
        // apps needing a newer version than this build prompt an upgrade
        if (app.getMinimumAppVersion().intValue() <= 1086) {
            Intent intent = new Intent();
            // `Boolean.TRUE.equals` sends any flag that is not TRUE, including a null one, to the
            // deep-link branch.
            if (Boolean.TRUE.equals(app.isTinyApp())) {
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), app.getAppUrlKey())));
                // The success and failure callbacks only return `Unit.INSTANCE`, so launch results
                // are ignored here.
                ReactAppLauncher.launch(activity, app.getIdentifier(), null, () -> Unit.INSTANCE, (throwable) -> Unit.INSTANCE);
            } else {
                intent.setData(Uri.parse(app.getAppUrl()));
                ((BaseActivity) activity).deepLink(intent);
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.parent_view_more_in_school_segment){
            tagCleverTapEvent(v);
            handleClick(v);
        }
    }
}
