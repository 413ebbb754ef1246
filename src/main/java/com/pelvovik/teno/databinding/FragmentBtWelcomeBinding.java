/*
 * Abstract binding for the fragment_bt_welcome layout that exposes its text view and image view as
 * final fields and offers static ways to create it. Each inflate overload without a component
 * passes DataBindingUtil's default component to the overload that takes one, and that overload
 * calls inflateInternal with the layout id. bind follows the same path for a view tree that
 * already exists. A subclass fills the two fields through the protected constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentBtWelcomeBinding extends ViewDataBinding {
    @NonNull
    public final MaterialTextView busTrackerNotActivated;
    @NonNull
    public final ImageView imageViewBTWelcome;

    protected FragmentBtWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialTextView busTrackerNotActivated,
            ImageView imageViewBTWelcome) {
        // _localFieldCount is passed to ViewDataBinding, which uses it to size the set of observed
        // fields for this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.busTrackerNotActivated = busTrackerNotActivated;
        this.imageViewBTWelcome = imageViewBTWelcome;
    }

    @NonNull
    public static FragmentBtWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The caller's parent and attachToRoot flag decide whether the inflated tree is added to
        // root.
        return ViewDataBinding.<FragmentBtWelcomeBinding>inflateInternal(inflater, R.layout.fragment_bt_welcome, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentBtWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentBtWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the returned binding's root is not attached to any
        // view group.
        return ViewDataBinding.<FragmentBtWelcomeBinding>inflateInternal(inflater, R.layout.fragment_bt_welcome, null, false, component);
    }

    public static FragmentBtWelcomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentBtWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from fragment_bt_welcome; the
        // superclass bind looks up the binding for that layout id.
        return (FragmentBtWelcomeBinding)bind(component, view, R.layout.fragment_bt_welcome);
    }
}
