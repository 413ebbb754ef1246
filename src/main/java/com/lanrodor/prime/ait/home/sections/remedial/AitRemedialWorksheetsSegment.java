/*
 * Shows a fixed home-screen card that opens the remedial worksheets screen when tapped. Callers
 * build it through create, which inflates the card layout and hands it to the private constructor.
 * The constructor looks up the card's root layout and registers this object as its click listener.
 * Binding does nothing, since the card shows no data. Each tap first logs an analytics event and
 * then starts the worksheets activity from the stored activity.
 */
package com.lanrodor.prime.ait.home.sections.remedial;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.remedial.RemedialWorksheetsActivity;

public class AitRemedialWorksheetsSegment
        extends BaseSegmentViewHolder
        implements View.OnClickListener
{

    /**
     * Kept to build and start the intent. The fragment passed in is used only for its context
     * during construction.
     */
    private final AppCompatActivity activity;
    private ConstraintLayout parentLayout;

    private AitRemedialWorksheetsSegment(View itemView,
                                         Fragment fragment,
                                         AppCompatActivity activity,
                                         NewHomeViewModel tenoHomeViewModel,
                                         OnSegmentClickedListener onSegmentClickedListener)
    {
        super(itemView, fragment.getContext(), activity, tenoHomeViewModel, onSegmentClickedListener);
        this.activity = activity;
        // findViews must run before setViews, because setViews uses parentLayout, which is still
        // null until findViews assigns it.
        findViews(itemView);
        setViews();
    }

    public static AitRemedialWorksheetsSegment create(ViewGroup parent,
                                                      Fragment fragment,
                                                      AppCompatActivity activity,
                                                      NewHomeViewModel tenoHomeViewModel,
                                                      OnSegmentClickedListener onSegmentClickedListener)
    {
        // With attachToRoot false, the parent supplies layout params, but the view is not added to
        // it here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_ait_remedial_worksheets, parent, false);
        return new AitRemedialWorksheetsSegment(view, fragment, activity, tenoHomeViewModel, onSegmentClickedListener);
    }

    private void findViews(View itemView)
    {
        this.parentLayout = itemView.findViewById(R.id.parent_layout_remedial_worksheets_segment);
    }

    private void setViews()
    {
        parentLayout.setOnClickListener(this);
    }

    @Override
    public void onBindViewHolder(SegmentDTO segmentDTO)
    {
        //No dynamic section here :-)
    }

    private void tagCleverTapEvent()
    {
        // Passing null as the second argument sends the event with no extra properties.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_worksheets_ait_remedial.getValue(), null);
    }

    private void launchActivity()
    {
        Intent intent = new Intent(activity, RemedialWorksheetsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        //CleverTap analytics tag
        tagCleverTapEvent();
        // The event is logged before the launch, so a tap is recorded even if starting the
        // activity throws.
        launchActivity();
    }
}
