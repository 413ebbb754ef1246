/*
 * Gives typed access to the fragment_bt_delete_route layout: a button, two text views, a progress
 * bar, a RecyclerView and a bindable BusTrackingViewModel slot. Callers get an instance from
 * inflate, which builds the layout, or from bind, which wraps a view already inflated from it.
 * Each overload without a component uses DataBindingUtil's default. The subclass implements
 * setBusTrackingViewModel, and getBusTrackingViewModel returns whatever was last stored, or null.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the remove-routes screen.
 */
public abstract class FragmentBtDeleteRouteBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonBTDeleteRoute;
    @NonNull
    public final MaterialTextView materialTextViewBTDeleteRoute;
    @NonNull
    public final MaterialTextView materialTextViewBTDeleteRouteErrorMessage;
    @NonNull
    public final ProgressBar progressBarBTDeleteRoute;
    @NonNull
    public final RecyclerView recyclerViewBTDeleteRoute;

    @Bindable
    protected com.lanrodor.bustracking.viewModel.BusTrackingViewModel mBusTrackingViewModel;

    /**
     * The subclass resolves and casts the views from the layout's id map; this constructor only
     * stores them.
     */
    protected FragmentBtDeleteRouteBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonBTDeleteRoute, MaterialTextView materialTextViewBTDeleteRoute, MaterialTextView materialTextViewBTDeleteRouteErrorMessage, ProgressBar progressBarBTDeleteRoute, RecyclerView recyclerViewBTDeleteRoute) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonBTDeleteRoute = buttonBTDeleteRoute;
        this.materialTextViewBTDeleteRoute = materialTextViewBTDeleteRoute;
        this.materialTextViewBTDeleteRouteErrorMessage = materialTextViewBTDeleteRouteErrorMessage;
        this.progressBarBTDeleteRoute = progressBarBTDeleteRoute;
        this.recyclerViewBTDeleteRoute = recyclerViewBTDeleteRoute;
    }

    /**
     * The subclass in this document stores the model, sets a dirty bit, notifies observers and
     * requests a rebind.
     */
    public abstract void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel);

    @Nullable
    public com.lanrodor.bustracking.viewModel.BusTrackingViewModel getBusTrackingViewModel() {
        return mBusTrackingViewModel;
    }

    @NonNull
    public static FragmentBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_bt_delete_route and returns its binding, attaching the view to root
        // only when attachToRoot is true.
        return ViewDataBinding.<FragmentBtDeleteRouteBinding>inflateInternal(inflater, R.layout.fragment_bt_delete_route, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, so the returned root belongs to no container until the caller
        // adds it.
        return ViewDataBinding.<FragmentBtDeleteRouteBinding>inflateInternal(inflater, R.layout.fragment_bt_delete_route, null, false, component);
    }

    public static FragmentBtDeleteRouteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBtDeleteRouteBinding bind(@NonNull View view, @Nullable Object component) {
        // Returns the binding for a view already inflated from fragment_bt_delete_route, cast to
        // this type.
        return (FragmentBtDeleteRouteBinding)bind(component, view, R.layout.fragment_bt_delete_route);
    }
}
