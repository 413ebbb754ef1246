/*
 * Builds and attaches the typed binding for location_name_layout. Every static factory ends in a
 * ViewDataBinding helper called with R.layout.location_name_layout, which returns the concrete
 * subclass for that layout. No view fields are declared, so the only handle on the inflated tree
 * is getRoot().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.pelvovik.teno.R;

/**
 * Binding for the bus details layout (the fragment inflates it without the binding).
 */
public abstract class LocationNameLayoutBinding extends ViewDataBinding {

    /**
     * Protected, so only subclasses build it; the local field count goes unchanged to
     * ViewDataBinding, which sizes its observer slots from it.
     */
    protected LocationNameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static LocationNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Adds the app-wide default component, which is null unless one was installed through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LocationNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LocationNameLayoutBinding>inflateInternal(inflater, R.layout.location_name_layout, root, attachToRoot, component);
    }

    @NonNull
    public static LocationNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LocationNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and attachToRoot false, the view comes back detached, and
        // LayoutInflater ignores the layout_ attributes on its root because there is no parent to
        // apply them against.
        return ViewDataBinding.<LocationNameLayoutBinding>inflateInternal(inflater, R.layout.location_name_layout, null, false, component);
    }

    public static LocationNameLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LocationNameLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast presumes the view was inflated from location_name_layout.
        return (LocationNameLayoutBinding)bind(component, view, R.layout.location_name_layout);
    }
}
