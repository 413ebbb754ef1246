/*
 * Holds typed references to seven views of the attendance_history_date_range layout: start and end
 * date buttons, a class button, their titles and a divider. The static inflate and bind methods
 * all resolve to the library's inflateInternal or bind with
 * R.layout.attendance_history_date_range. When no component is given, they fill in
 * DataBindingUtil.getDefaultComponent(). The result is a concrete subclass that assigns these
 * fields through the protected constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class AttendanceHistoryDateRangeBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView fromtoDateTitle;

  @NonNull
  public final MaterialButton historyEndDate;

  @NonNull
  public final MaterialButton historyStartDate;

  @NonNull
  public final MaterialButton selectedClass;

  @NonNull
  public final MaterialTextView selectedClassTitle;

  @NonNull
  public final MaterialTextView toDateTitle;

  /**
   * Arguments come in alphabetical order of field name, not layout order, so a subclass must match
   * this exact sequence. Each field is final and set only here.
   */
  protected AttendanceHistoryDateRangeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, MaterialTextView fromtoDateTitle,
      MaterialButton historyEndDate, MaterialButton historyStartDate, MaterialButton selectedClass,
      MaterialTextView selectedClassTitle, MaterialTextView toDateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.fromtoDateTitle = fromtoDateTitle;
    this.historyEndDate = historyEndDate;
    this.historyStartDate = historyStartDate;
    this.selectedClass = selectedClass;
    this.selectedClassTitle = selectedClassTitle;
    this.toDateTitle = toDateTitle;
  }

  @NonNull
  public static AttendanceHistoryDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendanceHistoryDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated; the overload without a component supplies the default one.
    return ViewDataBinding.<AttendanceHistoryDateRangeBinding>inflateInternal(inflater, R.layout.attendance_history_date_range, root, attachToRoot, component);
  }

  @NonNull
  public static AttendanceHistoryDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendanceHistoryDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach give back a detached view tree.
    return ViewDataBinding.<AttendanceHistoryDateRangeBinding>inflateInternal(inflater, R.layout.attendance_history_date_range, null, false, component);
  }

  public static AttendanceHistoryDateRangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttendanceHistoryDateRangeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns a binding for an already inflated view, and the cast requires that the view came
    // from attendance_history_date_range.
    return (AttendanceHistoryDateRangeBinding)bind(component, view, R.layout.attendance_history_date_range);
  }
}
