/*
 * Exposes the views of the mark-attendance layout: an included class-and-history sub-binding, a
 * submission-time text view, a RecyclerView and a save button. The protected constructor stores
 * them in final fields once. The static inflate overloads all reach
 * ViewDataBinding.inflateInternal with R.layout.fragment_mark_attendance, and the bind overloads
 * reach the base bind with the same layout id. Overloads lacking a component argument supply
 * DataBindingUtil.getDefaultComponent, and the deprecated ones accept an explicit component.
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
 * Binding for the mark-attendance screen; the class and date block is the included class_and_attendance_history layout.
 */
public abstract class FragmentMarkAttendanceBinding extends ViewDataBinding {
    /**
     * A nested binding, not a view, so code reaches the included layout's views through this
     * object's own fields.
     */
    @NonNull
    public final ClassAndAttendanceHistoryBinding attendanceClassAndHistoryLayout;
    @NonNull
    public final MaterialTextView attendanceSubmissionTime;
    @NonNull
    public final RecyclerView markAttendanceRecyclerView;
    @NonNull
    public final MaterialButton markAttendanceSaveButton;

    protected FragmentMarkAttendanceBinding(Object _bindingComponent, View _root, int _localFieldCount, ClassAndAttendanceHistoryBinding attendanceClassAndHistoryLayout, MaterialTextView attendanceSubmissionTime, RecyclerView markAttendanceRecyclerView, MaterialButton markAttendanceSaveButton) {
        // The local field count tells the base class how many observable fields to watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.attendanceClassAndHistoryLayout = attendanceClassAndHistoryLayout;
        this.attendanceSubmissionTime = attendanceSubmissionTime;
        this.markAttendanceRecyclerView = markAttendanceRecyclerView;
        this.markAttendanceSaveButton = markAttendanceSaveButton;
    }

    @NonNull
    public static FragmentMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Looks up the default component and hands off to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot true adds the inflated view to root. Otherwise a non-null root only
        // supplies layout parameters.
        return ViewDataBinding.<FragmentMarkAttendanceBinding>inflateInternal(inflater, R.layout.fragment_mark_attendance, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the inflated root stays detached until the caller
        // adds it.
        return ViewDataBinding.<FragmentMarkAttendanceBinding>inflateInternal(inflater, R.layout.fragment_mark_attendance, null, false, component);
    }

    public static FragmentMarkAttendanceBinding bind(@NonNull View view) {
        // The view must come from fragment_mark_attendance for the lookup by layout id to yield
        // this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMarkAttendanceBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the binding found belongs to this layout.
        return (FragmentMarkAttendanceBinding)bind(component, view, R.layout.fragment_mark_attendance);
    }
}
