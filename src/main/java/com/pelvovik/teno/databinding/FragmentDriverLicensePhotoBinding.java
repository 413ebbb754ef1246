/*
 * Binding base class for the driver licence photo layout. It declares no view fields, so its only
 * role is to create or attach a binding for R.layout.fragment_driver_license_photo through its
 * static inflate and bind methods. Overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward it to the deprecated forms, which call
 * ViewDataBinding.inflateInternal or bind.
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
 * Binding for the driver licence photo layout (the fragment looks its views up itself).
 */
public abstract class FragmentDriverLicensePhotoBinding extends ViewDataBinding {

    /**
     * Takes no views, only the component, root and observable field count; the Impl passes 0 for
     * that count.
     */
    protected FragmentDriverLicensePhotoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static FragmentDriverLicensePhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout params and the caller must add the
        // returned root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverLicensePhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The type argument fixes the cast of the result to this class; the layout id decides what
        // is inflated.
        return ViewDataBinding.<FragmentDriverLicensePhotoBinding>inflateInternal(inflater, R.layout.fragment_driver_license_photo, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDriverLicensePhotoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so this matches the four-argument form with null and false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDriverLicensePhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The inflated views get no parent layout params and stay detached from any container.
        return ViewDataBinding.<FragmentDriverLicensePhotoBinding>inflateInternal(inflater, R.layout.fragment_driver_license_photo, null, false, component);
    }

    public static FragmentDriverLicensePhotoBinding bind(@NonNull View view) {
        // Builds the binding for a root view that was already inflated, with the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentDriverLicensePhotoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects view to be the root of an inflated fragment_driver_license_photo
        // layout, since that layout id selects the binding class.
        return (FragmentDriverLicensePhotoBinding)bind(component, view, R.layout.fragment_driver_license_photo);
    }
}
