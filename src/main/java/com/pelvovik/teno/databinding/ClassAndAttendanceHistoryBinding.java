/*
 * Exposes seven views of the class_and_attendance_history layout as final fields: class and date
 * buttons, edit and history buttons, titles and a divider. Each inflate overload reaches
 * inflateInternal with R.layout.class_and_attendance_history, and each bind overload reaches the
 * library bind with that same id. DataBindingUtil.getDefaultComponent() is used when no component
 * is given. A concrete subclass fills the fields once, through the protected constructor.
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

public abstract class ClassAndAttendanceHistoryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton classNameEdit;

  @NonNull
  public final MaterialTextView classNameTitle;

  @NonNull
  public final MaterialTextView datetitle;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton editDetailsButton;

  @NonNull
  public final MaterialButton selectedDate;

  @NonNull
  public final MaterialButton showHistoryButton;

  /**
   * Parameters follow alphabetical order of field name, with datetitle before divider, and a
   * subclass must keep to this order. Each field is final and assigned only here.
   */
  protected ClassAndAttendanceHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton classNameEdit, MaterialTextView classNameTitle,
      MaterialTextView datetitle, View divider, MaterialButton editDetailsButton,
      MaterialButton selectedDate, MaterialButton showHistoryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classNameEdit = classNameEdit;
    this.classNameTitle = classNameTitle;
    this.datetitle = datetitle;
    this.divider = divider;
    this.editDetailsButton = editDetailsButton;
    this.selectedDate = selectedDate;
    this.showHistoryButton = showHistoryButton;
  }

  @NonNull
  public static ClassAndAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot chooses between adding the layout to root and only borrowing root's layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassAndAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated; the overload without a component supplies the default one.
    return ViewDataBinding.<ClassAndAttendanceHistoryBinding>inflateInternal(inflater, R.layout.class_and_attendance_history, root, attachToRoot, component);
  }

  @NonNull
  public static ClassAndAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClassAndAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with no attach yields a detached view tree.
    return ViewDataBinding.<ClassAndAttendanceHistoryBinding>inflateInternal(inflater, R.layout.class_and_attendance_history, null, false, component);
  }

  public static ClassAndAttendanceHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClassAndAttendanceHistoryBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a class_and_attendance_history layout.
    return (ClassAndAttendanceHistoryBinding)bind(component, view, R.layout.class_and_attendance_history);
  }
}
