/*
 * Abstract binding for the fragment_class_attendance_history layout that exposes its views and one
 * nested binding as final fields. attendanceHistoryLayout is itself a binding for an included
 * layout, not a plain view, and attendanceMonthLayout is typed only as View. The protected
 * constructor stores everything a subclass has located. The static inflate and bind methods create
 * or attach a binding for the layout, passing DataBindingUtil's default component when none is
 * given.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentClassAttendanceHistoryBinding extends ViewDataBinding {
    @NonNull
    public final AttendanceHistoryDateRangeBinding attendanceHistoryLayout;
    @NonNull
    public final View attendanceMonthLayout;
    @NonNull
    public final MaterialButton btnExportAttendance;
    @NonNull
    public final RecyclerView classAttendanceHistoryRecyclerView;
    @NonNull
    public final CardView exportButtonCardView;
    /**
     * leftGuideline and rightGuideline are ConstraintLayout guidelines that other views can align
     * against; they are invisible anchors rather than content.
     */
    @NonNull
    public final Guideline leftGuideline;
    @NonNull
    public final MaterialTextView markAttendanceTitle;
    /**
     * nextChip and previousChip are separate Chip fields; which chip goes to which field depends
     * on the order of the constructor's arguments.
     */
    @NonNull
    public final Chip nextChip;
    @NonNull
    public final Chip previousChip;
    @NonNull
    public final Guideline rightGuideline;

    protected FragmentClassAttendanceHistoryBinding(Object _bindingComponent, View _root,
            int _localFieldCount, AttendanceHistoryDateRangeBinding attendanceHistoryLayout,
            View attendanceMonthLayout, MaterialButton btnExportAttendance,
            RecyclerView classAttendanceHistoryRecyclerView, CardView exportButtonCardView,
            Guideline leftGuideline, MaterialTextView markAttendanceTitle, Chip nextChip,
            Chip previousChip, Guideline rightGuideline) {
        // The superclass is built before any of the ten fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.attendanceHistoryLayout = attendanceHistoryLayout;
        this.attendanceMonthLayout = attendanceMonthLayout;
        this.btnExportAttendance = btnExportAttendance;
        this.classAttendanceHistoryRecyclerView = classAttendanceHistoryRecyclerView;
        this.exportButtonCardView = exportButtonCardView;
        this.leftGuideline = leftGuideline;
        this.markAttendanceTitle = markAttendanceTitle;
        this.nextChip = nextChip;
        this.previousChip = previousChip;
        this.rightGuideline = rightGuideline;
    }

    @NonNull
    public static FragmentClassAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and defers to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The caller's root and attachToRoot decide where the inflated tree is placed.
        return ViewDataBinding.<FragmentClassAttendanceHistoryBinding>inflateInternal(inflater, R.layout.fragment_class_attendance_history, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentClassAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentClassAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the returned root is not attached to any container.
        return ViewDataBinding.<FragmentClassAttendanceHistoryBinding>inflateInternal(inflater, R.layout.fragment_class_attendance_history, null, false, component);
    }

    public static FragmentClassAttendanceHistoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentClassAttendanceHistoryBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The cast holds only for a view inflated from fragment_class_attendance_history.
        return (FragmentClassAttendanceHistoryBinding)bind(component, view, R.layout.fragment_class_attendance_history);
    }
}
