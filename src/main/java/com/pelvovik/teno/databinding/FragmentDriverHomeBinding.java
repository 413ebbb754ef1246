/*
 * Exposes nine views of the driver home layout as final fields: the pickup and drop image buttons,
 * four route and title texts, a progress bar and two status chips. Static inflate and bind methods
 * all target R.layout.fragment_driver_home, and those without a component parameter fetch
 * DataBindingUtil.getDefaultComponent() before forwarding to the deprecated overloads. The
 * protected constructor assigns all nine fields once, using the views
 * FragmentDriverHomeBindingImpl finds by id.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the driver home: pickup and drop services with their last journey status.
 */
public abstract class FragmentDriverHomeBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageButton busDropServiceImageButton;
    @NonNull
    public final MaterialTextView busDropUpServiceRoute;
    @NonNull
    public final MaterialTextView busDropUpServiceTitle;
    @NonNull
    public final MaterialTextView busPickUpServiceRoute;
    @NonNull
    public final MaterialTextView busPickUpServiceTitle;
    @NonNull
    public final AppCompatImageButton busPickupServiceImageButton;
    @NonNull
    public final ProgressBar driverHomeProgress;
    @NonNull
    public final Chip dropLastJourneyStatus;
    @NonNull
    public final Chip pickupLastJourneyStatus;

    /**
     * Views come in declared field order. Same-typed neighbours, such as the two
     * AppCompatImageButtons, the four MaterialTextViews and the two Chips, can be swapped without
     * a compile error, so each argument's position must match its field.
     */
    protected FragmentDriverHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageButton busDropServiceImageButton, MaterialTextView busDropUpServiceRoute, MaterialTextView busDropUpServiceTitle, MaterialTextView busPickUpServiceRoute, MaterialTextView busPickUpServiceTitle, AppCompatImageButton busPickupServiceImageButton, ProgressBar driverHomeProgress, Chip dropLastJourneyStatus, Chip pickupLastJourneyStatus) {
        // _localFieldCount is the number of observable fields the subclass watches;
        // FragmentDriverHomeBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.busDropServiceImageButton = busDropServiceImageButton;
        this.busDropUpServiceRoute = busDropUpServiceRoute;
        this.busDropUpServiceTitle = busDropUpServiceTitle;
        this.busPickUpServiceRoute = busPickUpServiceRoute;
        this.busPickUpServiceTitle = busPickUpServiceTitle;
        this.busPickupServiceImageButton = busPickupServiceImageButton;
        this.driverHomeProgress = driverHomeProgress;
        this.dropLastJourneyStatus = dropLastJourneyStatus;
        this.pickupLastJourneyStatus = pickupLastJourneyStatus;
    }

    @NonNull
    public static FragmentDriverHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fetches the default component and hands off to the four-argument form, which does the
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_driver_home. With attachToRoot true, the new views are added to root;
        // with false, root only supplies layout params and the caller attaches the result.
        return ViewDataBinding.<FragmentDriverHomeBinding>inflateInternal(inflater, R.layout.fragment_driver_home, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDriverHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form has no parent, so it behaves like the four-argument form with null
        // and false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent means the inflated root gets no layout params from a container and is
        // returned detached.
        return ViewDataBinding.<FragmentDriverHomeBinding>inflateInternal(inflater, R.layout.fragment_driver_home, null, false, component);
    }

    public static FragmentDriverHomeBinding bind(@NonNull View view) {
        // Binds views that were inflated without this class, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDriverHomeBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only when view is the root of a fragment_driver_home layout, because the layout id
        // picks the binding class the cast expects.
        return (FragmentDriverHomeBinding)bind(component, view, R.layout.fragment_driver_home);
    }
}
