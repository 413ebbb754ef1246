/*
 * Declares the typed view fields for the ended-journey status layout and the static ways to obtain
 * an instance. There are two text views, an image, a progress bar and a route-name text view. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_journey_status,
 * and each bind overload ends in the base bind for the same layout id. Overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent. The constructor is protected, so
 * instances come only from a subclass, reached through these factories.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the ended-journey status screen.
 */
public abstract class FragmentJourneyStatusBinding extends ViewDataBinding {
    /**
     * The view fields are final and set once in the constructor, so they refer to the same views
     * for the binding's whole life.
     */
    @NonNull
    public final MaterialTextView journeyStatusBreakdownText;
    @NonNull
    public final MaterialTextView journeyStatusEndedText;
    @NonNull
    public final ImageView journeyStatusImage;
    @NonNull
    public final ProgressBar journeyStatusProgress;
    @NonNull
    public final MaterialTextView journeyStatusRouteName;

    protected FragmentJourneyStatusBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialTextView journeyStatusBreakdownText, MaterialTextView journeyStatusEndedText, ImageView journeyStatusImage, ProgressBar journeyStatusProgress, MaterialTextView journeyStatusRouteName) {
        // _localFieldCount tells the base class how many observable fields to track. A subclass
        // passing 0 means no observable data is watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.journeyStatusBreakdownText = journeyStatusBreakdownText;
        this.journeyStatusEndedText = journeyStatusEndedText;
        this.journeyStatusImage = journeyStatusImage;
        this.journeyStatusProgress = journeyStatusProgress;
        this.journeyStatusRouteName = journeyStatusRouteName;
    }

    @NonNull
    public static FragmentJourneyStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever component DataBindingUtil currently holds as default, then delegates to
        // the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentJourneyStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true and a non-null root, the inflated view is added to root. With
        // false, root only supplies layout parameters.
        return ViewDataBinding.<FragmentJourneyStatusBinding>inflateInternal(inflater, R.layout.fragment_journey_status, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentJourneyStatusBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentJourneyStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null root and attachToRoot false inflate a detached view, so the caller must add
        // binding.getRoot() to a parent itself.
        return ViewDataBinding.<FragmentJourneyStatusBinding>inflateInternal(inflater, R.layout.fragment_journey_status, null, false, component);
    }

    public static FragmentJourneyStatusBinding bind(@NonNull View view) {
        // Expects a view inflated from fragment_journey_status, since the lookup is done against
        // that layout id.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentJourneyStatusBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the binding found for the view belongs to this layout. A view
        // from another layout yields a different binding class.
        return (FragmentJourneyStatusBinding)bind(component, view, R.layout.fragment_journey_status);
    }
}
