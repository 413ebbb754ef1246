/*
 * Shows one admin home segment as a title above a grid of apps, built through create(), which
 * inflates the layout. The constructor finds the views before it creates the grid adapter, passing
 * itself as the click listener, and each bind hands the segment's apps to that adapter. A tap on a
 * cell reads the cell's position from its tag and looks the app up in the adapter's current data.
 * It first logs an analytics event for help or payments, then opens the app as a tiny app or a
 * deep link, or offers an optional upgrade when the app needs a newer version.
 */
package com.lanrodor.home.newhome.admin.sections.moreinschool;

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
import com.lanrodor.home.enums.Identifiers;
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder;
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel;
import com.lanrodor.home.newhome.admin.sections.moreinschool.adapter.MoreInSchoolGridAdapter;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import kotlin.Unit;

public class MoreInSchoolSegment extends AdminBaseSegmentViewHolder implements View.OnClickListener {

    private TextView segmentTitle;
    private GridView gridView;
    private MoreInSchoolGridAdapter gridViewAdapter;
    private final AppCompatActivity activity;
    private final String density;

    private void findViews(View view) {
        segmentTitle = view.findViewById(R.id.title_text);
        gridView = view.findViewById(R.id.grid_view);
    }

    /**
     * Private so instances come only from create(); findViews must precede setCustomAdapter, which
     * sets the adapter on gridView.
     */
    private MoreInSchoolSegment(View itemView,
                                Context context,
                                AppCompatActivity activity,
                                AdminNewHomeViewModel viewModel,
                                OnSegmentClickedListener onSegmentClickedListener) {
        super(itemView, context, activity, viewModel, onSegmentClickedListener);
        this.activity = activity;
        // Density is read once here and handed to the adapter.
        this.density = viewModel.getDensity();
        findViews(itemView);
        setCustomAdapter(context);
    }


    @Override
    public void onBindViewHolder(SegmentDTO segment) {
        segmentTitle.setText(segment.getDisplayName());
        // Replaces the adapter's list; the positions in click tags index into this list.
        gridViewAdapter.setData(segment.getApps());
    }

    public static MoreInSchoolSegment create(ViewGroup parent,
                                             Context context,
                                             AppCompatActivity activity,
                                             AdminNewHomeViewModel viewModel,
                                             OnSegmentClickedListener onSegmentClickedListener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.segment_more_in_school_admin,
                        parent,
                        false);
        return new MoreInSchoolSegment(itemView,
                context,
                activity,
                viewModel,
                onSegmentClickedListener);
    }

    private void setCustomAdapter(Context context) {
        gridViewAdapter = new MoreInSchoolGridAdapter(context, density, this);
        gridView.setAdapter(gridViewAdapter);
    }

    private void tagCleverTapEvent(View view) {
        // The tag must hold an Integer position set on the cell; the cast unboxes it.
        int position = (int) view.getTag();
        String identifier = gridViewAdapter.getData().get(position).getIdentifier();
        // Identifiers other than help and payments log no event.
        switch (identifier) {
            case Identifiers.help:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapHelp.getValue(), null);
                break;
            case Identifiers.payments:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapPayments.getValue(), null);
                break;
        }
    }

    private void handleClick(View view) {
        int position = (int) view.getTag();
        AppsDTO appsDTO = gridViewAdapter.getData().get(position);
        // 1086 is the app's version code
        if (appsDTO.getMinimumAppVersion() <= 1086) {
            Intent intent = new Intent();
            if (appsDTO.isTinyApp()) {
                intent.setData(Uri.parse(String.format("%s://%s/%s/%s", activity.getString(R.string.str_scheme_http), activity.getString(R.string.str_host), activity.getString(R.string.str_tinyapp_prefix), appsDTO.getAppUrlKey())));
                // Launched by the app's identifier; both callbacks just return Unit.INSTANCE and
                // do nothing else.
                ReactAppLauncher.launch(activity,
                        appsDTO.getIdentifier(),
                        null,
                        () -> Unit.INSTANCE,
                        throwable -> Unit.INSTANCE);
            } else {
                intent.setData(Uri.parse(appsDTO.getAppUrl()));
                // The cast needs the host activity to be a BaseActivity, which performs the deep
                // link.
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.deepLink(intent);
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(activity, ForceUpgradeType.OPTIONAL);
        }
    }

    @Override
    public void onClick(View view) {
        // Only taps on the cell's parent_view count, and the analytics event is logged before
        // navigating.
        if (view.getId() == R.id.parent_view) {
            tagCleverTapEvent(view);
            handleClick(view);
        }
    }
}
