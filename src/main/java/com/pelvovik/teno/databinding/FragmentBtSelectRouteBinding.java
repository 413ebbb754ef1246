/*
 * Gives typed access to the fragment_bt_select_route layout: final references to a save button,
 * two text views, a progress bar and a RecyclerView, plus a bindable BusTrackingViewModel slot.
 * Callers use a static inflate overload to build the layout, or bind to wrap a view already
 * inflated from it, and then reach the views through the public fields. Overloads without a
 * component fall back to DataBindingUtil's default. The setter is abstract, and the getter returns
 * the protected field, which is null until a model is stored.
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
 * Binding for the add-routes screen; its Impl wires the save button to the view model.
 */
public abstract class FragmentBtSelectRouteBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonBTSelectRouteSaveRoute;
    @NonNull
    public final MaterialTextView materialTextViewBTSelectRoute;
    @NonNull
    public final MaterialTextView materialTextViewBTSelectRouteErrorMessage;
    @NonNull
    public final ProgressBar progressBarBTSelectRoute;
    @NonNull
    public final RecyclerView recyclerViewBTSelectRoute;

    @Bindable
    protected com.lanrodor.bustracking.viewModel.BusTrackingViewModel mBusTrackingViewModel;

    /**
     * Stores each view as given; the subclass resolves the views by id and casts them before
     * calling this constructor.
     */
    protected FragmentBtSelectRouteBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonBTSelectRouteSaveRoute, MaterialTextView materialTextViewBTSelectRoute, MaterialTextView materialTextViewBTSelectRouteErrorMessage, ProgressBar progressBarBTSelectRoute, RecyclerView recyclerViewBTSelectRoute) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonBTSelectRouteSaveRoute = buttonBTSelectRouteSaveRoute;
        this.materialTextViewBTSelectRoute = materialTextViewBTSelectRoute;
        this.materialTextViewBTSelectRouteErrorMessage = materialTextViewBTSelectRouteErrorMessage;
        this.progressBarBTSelectRoute = progressBarBTSelectRoute;
        this.recyclerViewBTSelectRoute = recyclerViewBTSelectRoute;
    }

    /**
     * Implementations store the model and decide whether setting it triggers a rebind.
     */
    public abstract void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel);

    @Nullable
    public com.lanrodor.bustracking.viewModel.BusTrackingViewModel getBusTrackingViewModel() {
        return mBusTrackingViewModel;
    }

    @NonNull
    public static FragmentBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_bt_select_route into root, attaching it only when attachToRoot is
        // true.
        return ViewDataBinding.<FragmentBtSelectRouteBinding>inflateInternal(inflater, R.layout.fragment_bt_select_route, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent; the returned root is detached and gets no parent layout
        // params.
        return ViewDataBinding.<FragmentBtSelectRouteBinding>inflateInternal(inflater, R.layout.fragment_bt_select_route, null, false, component);
    }

    public static FragmentBtSelectRouteBinding bind(@NonNull View view) {
        // Wraps an existing view rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBtSelectRouteBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the lookup which binding type to build for the view; the result is
        // cast to this type.
        return (FragmentBtSelectRouteBinding)bind(component, view, R.layout.fragment_bt_select_route);
    }
}
