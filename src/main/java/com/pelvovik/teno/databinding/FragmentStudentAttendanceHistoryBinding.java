/*
 * Declares the binding for fragment_student_attendance_history, exposing its guidelines, month
 * navigation chips, month labels, a seven-weekday header row and a calendar-day RecyclerView as
 * final fields. An included summary header is exposed as its own
 * StudentAttendanceSummaryHeaderBinding. The class declares no bindable variable. The short
 * inflate and bind overloads pass DataBindingUtil's default component to deprecated ones, which
 * inflate or bind R.layout.fragment_student_attendance_history and return the concrete binding as
 * this type.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentStudentAttendanceHistoryBinding extends ViewDataBinding {
    public final MaterialTextView attendanceDaysMonthly;

    public final MaterialTextView attendanceSummaryMonthLabel;

    public final RecyclerView calendarDayRecyclerView;

    /**
     * Container for the seven weekday labels declared below.
     */
    public final ConstraintLayout calendarWeekHeader;

    public final Guideline leftGuideline;

    public final Guideline rightGuideline;

    /**
     * Holds the binding of the included header layout, not a plain view, so its own views and
     * invalidation are reached through it.
     */
    @NonNull
    public final StudentAttendanceSummaryHeaderBinding studentAtendanceSummayLayout;
    @NonNull
    public final Chip studentHistoryNextChip;
    @NonNull
    public final Chip studentHistoryPreviousChip;
    @NonNull
    public final MaterialTextView weekdayFriday;
    @NonNull
    public final MaterialTextView weekdayMonday;
    @NonNull
    public final MaterialTextView weekdaySaturday;
    @NonNull
    public final MaterialTextView weekdaySunday;
    @NonNull
    public final MaterialTextView weekdayThursday;
    @NonNull
    public final MaterialTextView weekdayTuesday;
    @NonNull
    public final MaterialTextView weekdayWednesday;
    /**
     * A subclass must pass views in exactly this parameter order, which differs from the order
     * views appear in the layout. For example, the next chip precedes the previous chip here, and
     * Friday comes before Monday.
     */
    protected FragmentStudentAttendanceHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                      @NonNull MaterialTextView attendanceDaysMonthly, @NonNull MaterialTextView attendanceSummaryMonthLabel,
                                                      @NonNull RecyclerView calendarDayRecyclerView, @NonNull ConstraintLayout calendarWeekHeader,
                                                      @NonNull androidx.constraintlayout.widget.Guideline leftGuideline, @NonNull androidx.constraintlayout.widget.Guideline rightGuideline,
                                                      @NonNull com.pelvovik.teno.databinding.StudentAttendanceSummaryHeaderBinding studentAtendanceSummayLayout, @NonNull
                                                      Chip studentHistoryNextChip, @NonNull Chip studentHistoryPreviousChip,
                                                      @NonNull
                                                      com.google.android.material.textview.MaterialTextView weekdayFriday, @NonNull
                                                      com.google.android.material.textview.MaterialTextView weekdayMonday, @NonNull
                                                      MaterialTextView weekdaySaturday, @NonNull MaterialTextView weekdaySunday, @NonNull MaterialTextView weekdayThursday, @NonNull MaterialTextView weekdayTuesday,
                                                      @NonNull MaterialTextView weekdayWednesday) {
        // _localFieldCount counts observed fields; the subclass passes 1 so the included header
        // can report changes.
        super(_bindingComponent, _root, _localFieldCount);
        this.attendanceDaysMonthly = attendanceDaysMonthly;
        this.attendanceSummaryMonthLabel = attendanceSummaryMonthLabel;
        this.calendarDayRecyclerView = calendarDayRecyclerView;
        this.calendarWeekHeader = calendarWeekHeader;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        // The included header binding is stored here; the subclass then registers it as a
        // contained binding.
        this.studentAtendanceSummayLayout = studentAtendanceSummayLayout;
        this.studentHistoryNextChip = studentHistoryNextChip;
        this.studentHistoryPreviousChip = studentHistoryPreviousChip;
        this.weekdayFriday = weekdayFriday;
        this.weekdayMonday = weekdayMonday;
        this.weekdaySaturday = weekdaySaturday;
        this.weekdaySunday = weekdaySunday;
        this.weekdayThursday = weekdayThursday;
        this.weekdayTuesday = weekdayTuesday;
        this.weekdayWednesday = weekdayWednesday;
    }

    @NonNull
    public static FragmentStudentAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; attachToRoot decides whether the inflated view is
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentStudentAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates this layout and returns its binding, including the included
        // header's binding.
        return ViewDataBinding.<FragmentStudentAttendanceHistoryBinding>inflateInternal(inflater, R.layout.fragment_student_attendance_history, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentStudentAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Gives a detached view, since the overload it calls passes no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentStudentAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and false mean the view is returned unattached.
        return ViewDataBinding.<FragmentStudentAttendanceHistoryBinding>inflateInternal(inflater, R.layout.fragment_student_attendance_history, null, false, component);
    }

    public static FragmentStudentAttendanceHistoryBinding bind(@NonNull View view) {
        // Binds an already inflated view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStudentAttendanceHistoryBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast succeeds only when the view came from fragment_student_attendance_history.
        return (FragmentStudentAttendanceHistoryBinding) bind(component, view, R.layout.fragment_student_attendance_history);
    }
}
