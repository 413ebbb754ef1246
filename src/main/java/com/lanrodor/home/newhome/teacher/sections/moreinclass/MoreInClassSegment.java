/*
 * Shows the teacher home's "more in class" segment: a title and a GridView of app tiles backed by
 * MoreInClassGridAdapter, with this holder as the tiles' click listener. create inflates the
 * layout, the constructor finds the views and builds the adapter, and onBindViewHolder passes the
 * segment's app list to it. A tap on a tile's parent_view is tracked and then launched: tiny apps
 * go through ReactAppLauncher by identifier, other apps are deep-linked by URL, and apps that need
 * a newer version show an optional upgrade prompt.
 */
package com.lanrodor.home.newhome.teacher.sections.moreinclass;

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
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder;
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel;
import com.lanrodor.home.newhome.teacher.sections.moreinclass.adapters.MoreInClassGridAdapter;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import kotlin.Unit;

public class MoreInClassSegment extends TeacherBaseSegmentViewHolder implements View.OnClickListener {

    private TextView segmentTitle;
    private GridView gridView;
    private MoreInClassGridAdapter gridViewAdapter;
    private final AppCompatActivity activity;
    private final String density;

    private void findViews(View v) {
        segmentTitle = v.findViewById(R.id.title_text);
        gridView = v.findViewById(R.id.grid_view);
    }

    private void setCustomAdapter(Context context) {
        gridViewAdapter = new MoreInClassGridAdapter(context, density, this);
        gridView.setAdapter(gridViewAdapter);
    }

    /**
     * density is set before setCustomAdapter so the adapter receives it, and findViews runs first
     * so gridView is not null when the adapter is attached.
     */
    private MoreInClassSegment(View view, Context context, AppCompatActivity activity, TeacherNewHomeViewModel tenoHomeViewModel, OnSegmentClickedListener listener) {
        super(view, context, activity, tenoHomeViewModel, listener);
        this.activity = activity;
        density = tenoHomeViewModel.getDensity();
        findViews(view);
        setCustomAdapter(context);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        segmentTitle.setText(segment.getDisplayName());
        gridViewAdapter.setData(segment.getApps());
    }

    public static MoreInClassSegment create(ViewGroup parent, Context applicationContext, AppCompatActivity activity, TeacherNewHomeViewModel viewModel, OnSegmentClickedListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_more_in_class, parent, false);
        return new MoreInClassSegment(view, applicationContext, activity, viewModel, listener);
    }

    @Override
    public void onClick(View v) {
        // Only taps on a tile's parent_view are handled; tracking runs before the launch.
        switch (v.getId()) {
            case R.id.parent_view:
                tagCleverTapEvent(v);
                handleClick(v);
                break;
            default:
                break;
        }
    }

    private void tagCleverTapEvent(View v) {
        // The tag holds the tile's position in the list returned by getData, unboxed from Integer.
        int position = (int) v.getTag();
        AppsDTO appsDTO = gridViewAdapter.getData().get(position);
        // Only the payments tile sends an event; other identifiers skip tracking.
        switch (appsDTO.getIdentifier()) {
            case "payments":
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapPayments.getValue(), null);
                break;
            default:
                break;
        }
    }

    private void handleClick(View v) {
        int position = (int) v.getTag();
        AppsDTO appsDTO = gridViewAdapter.getData().get(position);
        // 1086 is this build's version code
        if (appsDTO.getMinimumAppVersion() <= 1086) {
            Intent intent = new Intent();
            if (appsDTO.isTinyApp()) {
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), appsDTO.getAppUrlKey())));
                // Tiny apps are started by identifier. Both callbacks return Unit.INSTANCE, as
                // Kotlin function types require when implemented from Java, and do nothing else.
                ReactAppLauncher.launch(activity, appsDTO.getIdentifier(), null, () -> Unit.INSTANCE, (e) -> Unit.INSTANCE);
            } else {
                // Non-tiny apps are deep-linked by their full URL, and the cast requires the
                // activity to be a BaseActivity.
                intent.setData(Uri.parse(appsDTO.getAppUrl()));
                ((BaseActivity) activity).deepLink(intent);
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }
}
