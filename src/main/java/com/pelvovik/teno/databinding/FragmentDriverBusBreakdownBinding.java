/*
 * Exposes the seven views of the bus breakdown layout, two buttons, a recycler and four texts, as
 * final fields, plus static inflate and bind entry points for
 * R.layout.fragment_driver_bus_breakdown. Overloads without a component look up
 * DataBindingUtil.getDefaultComponent() and pass it to the deprecated overloads, which reach
 * ViewDataBinding.inflateInternal or bind. The protected constructor receives every view at once,
 * and FragmentDriverBusBreakdownBindingImpl supplies them from its id table.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the bus breakdown screen.
 */
public abstract class FragmentDriverBusBreakdownBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnEndJourney;
    @NonNull
    public final MaterialButton btnResumeJourney;
    @NonNull
    public final RecyclerView busBreakdownJourneyRecyclerView;
    @NonNull
    public final MaterialTextView busBreakdownLicenseNumber;
    @NonNull
    public final MaterialTextView busBreakdownNotificationMsg;
    @NonNull
    public final MaterialTextView busBreakdownNumber;
    @NonNull
    public final MaterialTextView busBreakdownRouteName;

    /**
     * Parameters come in the declared field order, and four of them are MaterialTextView, so a
     * swapped argument among busBreakdownLicenseNumber, busBreakdownNotificationMsg,
     * busBreakdownNumber and busBreakdownRouteName would still compile and show text in the wrong
     * view.
     */
    protected FragmentDriverBusBreakdownBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnEndJourney, MaterialButton btnResumeJourney, RecyclerView busBreakdownJourneyRecyclerView, MaterialTextView busBreakdownLicenseNumber, MaterialTextView busBreakdownNotificationMsg, MaterialTextView busBreakdownNumber, MaterialTextView busBreakdownRouteName) {
        // _localFieldCount tells the base class how many observable fields to track; the Impl
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEndJourney = btnEndJourney;
        this.btnResumeJourney = btnResumeJourney;
        this.busBreakdownJourneyRecyclerView = busBreakdownJourneyRecyclerView;
        this.busBreakdownLicenseNumber = busBreakdownLicenseNumber;
        this.busBreakdownNotificationMsg = busBreakdownNotificationMsg;
        this.busBreakdownNumber = busBreakdownNumber;
        this.busBreakdownRouteName = busBreakdownRouteName;
    }

    @NonNull
    public static FragmentDriverBusBreakdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component from DataBindingUtil is looked up on each call and passed to the
        // four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverBusBreakdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, root becomes the parent of the inflated views; when false,
        // root only lends layout params.
        return ViewDataBinding.<FragmentDriverBusBreakdownBinding>inflateInternal(inflater, R.layout.fragment_driver_bus_breakdown, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDriverBusBreakdownBinding inflate(@NonNull LayoutInflater inflater) {
        // Takes no parent, so the result matches the four-argument inflate called with null and
        // false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverBusBreakdownBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The inflated views stay detached and get no parent layout params until the caller adds
        // the root.
        return ViewDataBinding.<FragmentDriverBusBreakdownBinding>inflateInternal(inflater, R.layout.fragment_driver_bus_breakdown, null, false, component);
    }

    public static FragmentDriverBusBreakdownBinding bind(@NonNull View view) {
        // Lets code that already holds the inflated root view get this binding without inflating
        // again.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDriverBusBreakdownBinding bind(@NonNull View view, @Nullable Object component) {
        // bind is keyed on the layout id, and the cast holds only when view is the root of an
        // inflated fragment_driver_bus_breakdown layout.
        return (FragmentDriverBusBreakdownBinding)bind(component, view, R.layout.fragment_driver_bus_breakdown);
    }
}
