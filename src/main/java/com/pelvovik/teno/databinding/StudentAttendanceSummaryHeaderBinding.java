/*
 * Gives typed access to the three text views of the student attendance summary header layout, and
 * provides the ways to create that binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.student_attendance_summary_header. Both bind
 * overloads wrap a view already inflated from that layout. Overloads without a component argument
 * fill it in with DataBindingUtil.getDefaultComponent(). The three view fields are final and set
 * once in the constructor, so a subclass must supply the views when it is built.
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

public abstract class StudentAttendanceSummaryHeaderBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView selectedStudentName;

  @NonNull
  public final MaterialTextView selectedStudentNameTitle;

  @NonNull
  public final MaterialTextView totalAttendanceDays;

  /**
   * Takes views already found in the inflated layout and stores them. The super call hands the
   * root and the count of observable local fields to ViewDataBinding.
   */
  protected StudentAttendanceSummaryHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView selectedStudentName,
      MaterialTextView selectedStudentNameTitle, MaterialTextView totalAttendanceDays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectedStudentName = selectedStudentName;
    this.selectedStudentNameTitle = selectedStudentNameTitle;
    this.totalAttendanceDays = totalAttendanceDays;
  }

  @NonNull
  public static StudentAttendanceSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it. With true, the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StudentAttendanceSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource id picks which layout is inflated. The result is typed by the type
    // argument, so that layout must map to this binding type.
    return ViewDataBinding.<StudentAttendanceSummaryHeaderBinding>inflateInternal(inflater, R.layout.student_attendance_summary_header, root, attachToRoot, component);
  }

  @NonNull
  public static StudentAttendanceSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StudentAttendanceSummaryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated view has no parent and no layout
    // params from one, so the caller must add it to a hierarchy.
    return ViewDataBinding.<StudentAttendanceSummaryHeaderBinding>inflateInternal(inflater, R.layout.student_attendance_summary_header, null, false, component);
  }

  public static StudentAttendanceSummaryHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StudentAttendanceSummaryHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a student_attendance_summary_header layout, since the cast
    // assumes the binding returned for that layout id is of this type.
    return (StudentAttendanceSummaryHeaderBinding)bind(component, view, R.layout.student_attendance_summary_header);
  }
}
