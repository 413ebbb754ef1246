/*
 * Shows the parent home's "your school" segment: a title plus a two-column grid of app tiles, and
 * turns a tile tap into an analytics event and a launch. create inflates the segment layout, and
 * the constructor wires the views and a YourSchoolRecyclerAdapter that takes this holder as its
 * click listener. onBindViewHolder hands the whole SegmentDTO to the adapter. The adapter tags
 * each tile with its position, and onClick reads that tag back to find the AppsDTO in the
 * adapter's current data, so a tap is resolved against the last segment bound.
 */
package com.lanrodor.home.newhome.parent.sections.yourschool;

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
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.home.newhome.sections.yourschool.adapters.YourSchoolRecyclerAdapter;
import com.lanrodor.prime.ait.home.adapter.GridItemDecorator;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;

public class YourSchoolSegment extends BaseSegmentViewHolder implements View.OnClickListener {

    private TextView segmentTitle;
    private RecyclerView recyclerView;
    private YourSchoolRecyclerAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private final AppCompatActivity activity;
    /**
     * Screen density string taken from the view model once; the adapter compares it with each
     * app's icon resolutions to choose which icon URL to load.
     */
    private final String density;

    private void findViews(View v) {
        segmentTitle = v.findViewById(R.id.display_name_text_your_school_segment);
        recyclerView = v.findViewById(R.id.recycler_view_your_school_segment);
    }

    private void setCustomAdapter(Context context) {
        // Two columns, with vertical scrolling turned off for this inner grid so it never scrolls
        // on its own.
        layoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridItemDecorator(context, 10));
        // Passing this holder as the listener routes every tile tap to onClick below.
        adapter = new YourSchoolRecyclerAdapter(context, density, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Order matters: density must be set before setCustomAdapter hands it to the adapter, and
     * findViews must run first so recyclerView is not null when the layout manager and adapter are
     * attached.
     */
    private YourSchoolSegment(View view, Context context, AppCompatActivity activity, NewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener listener) {
        super(view, context, activity, tenoHomeViewModel, listener);
        this.activity = activity;
        density = tenoHomeViewModel.getDensity();
        findViews(view);
        setCustomAdapter(context);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        segmentTitle.setText(segment.getDisplayName());
        adapter.setData(segment);
    }

    public static YourSchoolSegment create(ViewGroup parent, Context applicationContext, AppCompatActivity activity, NewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener listener) {
        // The view is inflated with attachToRoot false so the parent's layout params apply while
        // the hosting list attaches it later; the application context, not the parent's, is what
        // the adapter receives.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.segment_your_school, parent, false);
        return new YourSchoolSegment(view, applicationContext, activity, tenoHomeViewModel, listener);
    }

    @Override
    public void onClick(View v) {
        // Only taps on a tile's root layout are handled; tracking runs before the launch.
        switch (v.getId()) {
            case R.id.parent_view_your_school_segment:
                tagCleverTapEvent(v);
                handleClick(v);
                break;
            default:
                break;
        }
    }

    private void tagCleverTapEvent(View v) {
        // The tag is the Integer position the adapter set when binding the tile, unboxed here.
        int position = (int) v.getTag();
        AppsDTO appsDTO = adapter.getData().getApps().get(position);
        // Only two identifiers are tracked; any other app is launched without an event.
        switch (appsDTO.getIdentifier()) {
            case "diary":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.diaryLaunched.getValue(), null);
                break;
            case "groupMessage":
                // The group message event carries source=grid to record that the tap came from
                // this grid.
                HashMap<String, Object> propertiesGrpMsg = new HashMap<>();
                propertiesGrpMsg.put("source", "grid");
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapGroupMessage.getValue(), propertiesGrpMsg);
                break;
            default:
                break;
        }
    }

    private void handleClick(View v) {
        int position = (int) v.getTag();
        AppsDTO appsDTO = adapter.getData().getApps().get(position);
        // 1086 is this build's version code
        if (appsDTO.getMinimumAppVersion() <= 1086) {
            Intent intent = new Intent();
            if (appsDTO.isTinyApp()) {
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), appsDTO.getAppUrlKey())));
            } else {
                intent.setData(Uri.parse(appsDTO.getAppUrl()));
            }
            ((BaseActivity) activity).deepLink(intent);
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }
}
