/*
 * Gives typed access to six views of the attendance_adapter layout and builds instances either
 * from a LayoutInflater or from an existing view. Every inflate overload ends in inflateInternal
 * with R.layout.attendance_adapter, and both bind overloads end in the library bind with the same
 * layout id. Overloads without a component argument pass DataBindingUtil.getDefaultComponent(). A
 * concrete subclass chooses which mapped view goes into each final field through the protected
 * constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class AttendanceAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnEditStudentDetails;

  @NonNull
  public final ConstraintLayout markAttendanceParentLayout;

  @NonNull
  public final MaterialTextView studentAttendanceStatus;

  @NonNull
  public final MaterialButton studentName;

  @NonNull
  public final MaterialTextView studentRollNo;

  @NonNull
  public final View viewClassTimeTableDividerFour;

  protected AttendanceAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnEditStudentDetails, ConstraintLayout markAttendanceParentLayout,
      MaterialTextView studentAttendanceStatus, MaterialButton studentName,
      MaterialTextView studentRollNo, View viewClassTimeTableDividerFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEditStudentDetails = btnEditStudentDetails;
    this.markAttendanceParentLayout = markAttendanceParentLayout;
    this.studentAttendanceStatus = studentAttendanceStatus;
    this.studentName = studentName;
    this.studentRollNo = studentRollNo;
    this.viewClassTimeTableDividerFour = viewClassTimeTableDividerFour;
  }

  @NonNull
  public static AttendanceAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters, and attachToRoot decides whether the inflated view is also
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendanceAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AttendanceAdapterBinding>inflateInternal(inflater, R.layout.attendance_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static AttendanceAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AttendanceAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Deprecated; callers without their own component use the overload above, which supplies the
    // default one.
    return ViewDataBinding.<AttendanceAdapterBinding>inflateInternal(inflater, R.layout.attendance_adapter, null, false, component);
  }

  public static AttendanceAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AttendanceAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an attendance_adapter layout.
    return (AttendanceAdapterBinding)bind(component, view, R.layout.attendance_adapter);
  }
}
