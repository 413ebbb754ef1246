package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Abstract binding for the fragment_bus_routes layout that exposes an add-routes button, a
 * progress bar, a list of routes and two text views as final fields. The protected constructor
 * stores the views a subclass has located. The static factories either inflate the layout or bind
 * an existing view. The overloads that take no component pass DataBindingUtil's default component,
 * and the others call ViewDataBinding with R.layout.fragment_bus_routes.
 */
public abstract class FragmentBusRoutesBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAddMoreRoutes;
    @NonNull
    public final ProgressBar busRouteProgressBar;
    @NonNull
    public final RecyclerView busRoutesRecyclerView;
    @NonNull
    public final MaterialTextView driverAllocatedBusTitle;
    @NonNull
    public final MaterialTextView notRoutesAvailableMsg;

    protected FragmentBusRoutesBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnAddMoreRoutes, ProgressBar busRouteProgressBar,
            RecyclerView busRoutesRecyclerView, MaterialTextView driverAllocatedBusTitle,
            MaterialTextView notRoutesAvailableMsg) {
        // The superclass constructor runs first, before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddMoreRoutes = btnAddMoreRoutes;
        this.busRouteProgressBar = busRouteProgressBar;
        this.busRoutesRecyclerView = busRoutesRecyclerView;
        this.driverAllocatedBusTitle = driverAllocatedBusTitle;
        this.notRoutesAvailableMsg = notRoutesAvailableMsg;
    }

    @NonNull
    public static FragmentBusRoutesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component so this call takes the same path as the deprecated
        // four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBusRoutesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The caller's root and attachToRoot control where the inflated tree is placed.
        return ViewDataBinding.<FragmentBusRoutesBinding>inflateInternal(inflater, R.layout.fragment_bus_routes, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBusRoutesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent through the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBusRoutesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the root view is returned unattached.
        return ViewDataBinding.<FragmentBusRoutesBinding>inflateInternal(inflater, R.layout.fragment_bus_routes, null, false, component);
    }

    public static FragmentBusRoutesBinding bind(@NonNull View view) {
        // Attaches a binding to a view tree that is already inflated, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBusRoutesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view was inflated from fragment_bus_routes.
        return (FragmentBusRoutesBinding)bind(component, view, R.layout.fragment_bus_routes);
    }
}
