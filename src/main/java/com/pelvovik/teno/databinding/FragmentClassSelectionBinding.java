/*
 * Exposes the five views of the class selection layout as final fields and offers static inflate
 * and bind entry points. Every entry point ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_class_selection. The overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and forward it to their deprecated twins, which take an
 * untyped component. The fields are set once, in the protected constructor, which
 * FragmentClassSelectionBindingImpl calls with the views it found by id.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for the attendance class and child selection screen.
 */
public abstract class FragmentClassSelectionBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnSubmitClass;
    @NonNull
    public final LinearLayout childSelectionLayout;
    @NonNull
    public final Spinner spinnerChildSelection;
    @NonNull
    public final Spinner spinnerClassSelection;
    @NonNull
    public final MaterialTextView tvClassErrorMessage;

    /**
     * _localFieldCount is how many observable fields the subclass tracks; the Impl passes 0. Views
     * arrive in the declared field order, and the two Spinner parameters share a type, so swapping
     * them still compiles but points each field at the wrong spinner.
     */
    protected FragmentClassSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnSubmitClass, LinearLayout childSelectionLayout, Spinner spinnerChildSelection, Spinner spinnerClassSelection, MaterialTextView tvClassErrorMessage) {
        // The base constructor must run before any field is assigned, as Java requires of a super
        // call.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmitClass = btnSubmitClass;
        this.childSelectionLayout = childSelectionLayout;
        this.spinnerChildSelection = spinnerChildSelection;
        this.spinnerClassSelection = spinnerClassSelection;
        this.tvClassErrorMessage = tvClassErrorMessage;
    }

    @NonNull
    public static FragmentClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the caller adds the
        // returned root view itself; with true, the inflated views are added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and binds it; the type argument only fixes the cast
        // of its result to this class.
        return ViewDataBinding.<FragmentClassSelectionBinding>inflateInternal(inflater, R.layout.fragment_class_selection, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentClassSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, so it matches the four-argument form called with a
        // null parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // With a null parent and false, the new views get no layout params from a parent and stay
        // detached until the caller adds them.
        return ViewDataBinding.<FragmentClassSelectionBinding>inflateInternal(inflater, R.layout.fragment_class_selection, null, false, component);
    }

    public static FragmentClassSelectionBinding bind(@NonNull View view) {
        // Used when the layout was inflated elsewhere, such as by a fragment, and only the binding
        // is still needed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentClassSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of an inflated fragment_class_selection layout, since
        // the layout id decides which binding class is built.
        return (FragmentClassSelectionBinding)bind(component, view, R.layout.fragment_class_selection);
    }
}
