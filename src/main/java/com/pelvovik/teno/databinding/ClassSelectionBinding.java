/*
 * Abstract binding for the class selection row, with a class name text, a last-date text and the
 * root constraint layout as fields. The inflate and bind overloads without a component argument
 * fetch DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * this layout's resource id to ViewDataBinding.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for a clickable class or exam row with its name and last date.
 */
public abstract class ClassSelectionBinding extends ViewDataBinding {
    @NonNull
    public final MaterialTextView classSelectionClassName;
    @NonNull
    public final MaterialTextView classSelectionLastDate;
    @NonNull
    public final ConstraintLayout classSelectionLayout;

    /**
     * Arguments arrive in the order the subclass casts its bindings slots; each is stored once in
     * a final field.
     */
    protected ClassSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialTextView classSelectionClassName, MaterialTextView classSelectionLastDate, ConstraintLayout classSelectionLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.classSelectionClassName = classSelectionClassName;
        this.classSelectionLastDate = classSelectionLastDate;
        this.classSelectionLayout = classSelectionLayout;
    }

    @NonNull
    public static ClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new row is added to root or only takes its layout
        // parameters.
        return ViewDataBinding.<ClassSelectionBinding>inflateInternal(inflater, R.layout.class_selection, root, attachToRoot, component);
    }

    @NonNull
    public static ClassSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // No parent is given, so the row comes back detached.
        return ViewDataBinding.<ClassSelectionBinding>inflateInternal(inflater, R.layout.class_selection, null, false, component);
    }

    public static ClassSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ClassSelectionBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from class_selection.
        return (ClassSelectionBinding)bind(component, view, R.layout.class_selection);
    }
}
