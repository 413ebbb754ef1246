/*
 * Shows one teacher home segment as a titled two-column grid of app tiles and sends each tile tap
 * first to analytics and then to an app launch. The static create method inflates the segment
 * layout and builds the holder. The constructor looks up the views and wires the grid to a
 * YourClassRecyclerAdapter that uses this object as its click listener. onBindViewHolder hands the
 * SegmentDTO to that adapter, and onClick later reads the tapped tile's position from its view tag
 * to find the matching AppsDTO in the same data.
 */
package com.lanrodor.home.newhome.teacher.sections.yourclass;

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
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder;
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel;
import com.lanrodor.home.newhome.teacher.sections.yourclass.adapters.YourClassRecyclerAdapter;
import com.lanrodor.prime.ait.home.adapter.GridItemDecorator;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import kotlin.Unit;

public class YourClassSegment extends TeacherBaseSegmentViewHolder implements View.OnClickListener {
    /**
     * Kept so taps can launch apps, read string resources and show the upgrade prompt.
     */
    private final AppCompatActivity activity;
    private TextView segmentTitle;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private YourClassRecyclerAdapter adapter;
    /**
     * Read once from the view model at construction and handed to the adapter, which uses it to
     * pick an icon resolution for each tile.
     */
    private final String density;

    private void findViews(View view) {
        segmentTitle = view.findViewById(R.id.display_name_text);
        recyclerView = view.findViewById(R.id.your_class_apps_recycler_view);
    }

    private void setCustomAdapter(Context context) {
        // Two columns, and overriding canScrollVertically to return false stops this grid from
        // scrolling vertically on its own.
        layoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        GridItemDecorator layoutItemDecoration = new GridItemDecorator(context, 10);
        recyclerView.addItemDecoration(layoutItemDecoration);
        // Passing this as the listener routes every tile tap to onClick below.
        adapter = new YourClassRecyclerAdapter(context, density, this);
        recyclerView.setAdapter(adapter);
    }

    private YourClassSegment(View itemView, Context context, AppCompatActivity activity, TeacherNewHomeViewModel viewModel, OnSegmentClickedListener onSegmentClickedListener) {
        super(itemView, context, activity, viewModel, onSegmentClickedListener);
        this.activity = activity;
        // Must be set before setCustomAdapter, which passes density into the adapter, and
        // findViews must run first because setCustomAdapter uses recyclerView.
        density = viewModel.getDensity();
        findViews(itemView);
        setCustomAdapter(context);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segmentDTO) {
        segmentTitle.setText(segmentDTO.getDisplayName());
        // Replaces the adapter's data and refreshes every tile, so positions stored in tile tags
        // index into this segment's app list.
        adapter.setData(segmentDTO);
    }

    public static YourClassSegment create(ViewGroup parent, Context context, AppCompatActivity activity, TeacherNewHomeViewModel viewModel, OnSegmentClickedListener onSegmentClickedListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_your_class,
                parent, false);
        return new YourClassSegment(view, context, activity, viewModel, onSegmentClickedListener);
    }

    /**
     * Looks up the tapped app through the position stored in the tile's tag and logs a CleverTap
     * event for the diary and one-to-one message identifiers only; any other identifier logs
     * nothing.
     */
    private void tagCleverTapEvent(View v) {
        int pos = (int) v.getTag();
        String identifier = adapter.getData().getApps().get(pos).getIdentifier();
        switch (identifier) {
            case "diary":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeDiaryAppLaunch.getValue(), null);
                break;
            case "oneToOneMessage":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapOneToOne.getValue(), null);
                break;
        }
    }

    /**
     * Launches the tapped app when its minimum version is at most 1086 and otherwise shows an
     * optional upgrade prompt; for example, a minimum of 1086 launches the app, while 1087
     * prompts.
     */
    private void handleClick(View view) {
        int position = (int) view.getTag();
        AppsDTO appDTO = adapter.getData().getApps().get(position);
        if (appDTO.getMinimumAppVersion() <= 1086) {
            Intent intent = new Intent();
            // Tiny apps are launched through ReactAppLauncher by identifier, with success and
            // error callbacks that do nothing and return Unit as the Kotlin function types
            // require.
            if (appDTO.isTinyApp()) {
                // its tiny app so open it as new tiny app
                Uri uri = Uri.parse(String.format("%s://%s/%s/%s",
                        activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host),
                        activity.getString(R.string.str_tinyapp_prefix), appDTO.getAppUrlKey()));
                intent.setData(uri);
                ReactAppLauncher.launch(activity, appDTO.getIdentifier(), null, () -> {
                    return Unit.INSTANCE;
                }, e -> {
                    return Unit.INSTANCE;
                });
            } else {
                // Other apps open by deep-linking their app URL; the activity must be a
                // BaseActivity, or this cast throws ClassCastException.
                intent.setData(Uri.parse(appDTO.getAppUrl()));
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.deepLink(intent);
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View view) {
        // Only taps on a tile's parent view are handled, and the event is logged before the
        // launch, so it is recorded even when the upgrade prompt appears instead.
        if (view.getId() == R.id.parent_view) {
            tagCleverTapEvent(view);
            handleClick(view);
        }
    }
}
