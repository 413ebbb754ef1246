/*
 * Abstract binding for the attendance history row layout, holding the nine text views that a
 * subclass finds and passes to its constructor. Each inflate or bind overload without a component
 * argument forwards to its deprecated twin with the default component from DataBindingUtil, and
 * the twins call into ViewDataBinding with this row's layout resource. The fields are final and
 * set once in the constructor, so callers read them directly after inflating.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Binding for one row of the class attendance history: roll number, name and the seven day cells.
 */
public abstract class ClassAttendanceHistoryAdapterBinding extends ViewDataBinding {
    @NonNull
    public final MaterialTextView rollNo;
    @NonNull
    public final MaterialTextView studentName;
    /**
     * weekDay1 to weekDay7 are the seven day cells of the row, in field order.
     */
    @NonNull
    public final MaterialTextView weekDay1;
    @NonNull
    public final MaterialTextView weekDay2;
    @NonNull
    public final MaterialTextView weekDay3;
    @NonNull
    public final MaterialTextView weekDay4;
    @NonNull
    public final MaterialTextView weekDay5;
    @NonNull
    public final MaterialTextView weekDay6;
    @NonNull
    public final MaterialTextView weekDay7;

    /**
     * _localFieldCount goes to ViewDataBinding; the view arguments arrive in the order the
     * subclass casts them from its bindings array.
     */
    protected ClassAttendanceHistoryAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialTextView rollNo, MaterialTextView studentName, MaterialTextView weekDay1, MaterialTextView weekDay2, MaterialTextView weekDay3, MaterialTextView weekDay4, MaterialTextView weekDay5, MaterialTextView weekDay6, MaterialTextView weekDay7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rollNo = rollNo;
        this.studentName = studentName;
        this.weekDay1 = weekDay1;
        this.weekDay2 = weekDay2;
        this.weekDay3 = weekDay3;
        this.weekDay4 = weekDay4;
        this.weekDay5 = weekDay5;
        this.weekDay6 = weekDay6;
        this.weekDay7 = weekDay7;
    }

    @NonNull
    public static ClassAttendanceHistoryAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root; with false, root only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassAttendanceHistoryAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ClassAttendanceHistoryAdapterBinding>inflateInternal(inflater, R.layout.class_attendance_history_adapter, root, attachToRoot, component);
    }

    @NonNull
    public static ClassAttendanceHistoryAdapterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ClassAttendanceHistoryAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false yields a detached row with no parent layout
        // parameters.
        return ViewDataBinding.<ClassAttendanceHistoryAdapterBinding>inflateInternal(inflater, R.layout.class_attendance_history_adapter, null, false, component);
    }

    public static ClassAttendanceHistoryAdapterBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ClassAttendanceHistoryAdapterBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from this row layout.
        return (ClassAttendanceHistoryAdapterBinding)bind(component, view, R.layout.class_attendance_history_adapter);
    }
}
