/*
 * Declares the leave-application screen's views and its single bindable variable, a
 * TeacherAttendanceViewModel, along with static inflate and bind entry points for the
 * apply_leave_fragment layout. The views include a leave-type spinner, from-date, to-date and
 * remarks inputs with their labels and error texts, a submit button, a details card holding a
 * RecyclerView, a loading bar and a constraint Group. A concrete subclass passes in the view
 * instances through the constructor and implements setTeacherAttendanceViewModel.
 * getTeacherAttendanceViewModel returns whatever sits in the protected field.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel;

/**
 * Abstract, because setTeacherAttendanceViewModel has no body here, so a usable instance is always
 * a concrete subclass, reached through inflate or bind.
 */
public abstract class ApplyLeaveFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonApplyLeaveSubmit;

  /**
   * A ContentLoadingProgressBar delays appearing and, once shown, stays visible for a minimum
   * time, so very short loads do not make it flash.
   */
  @NonNull
  public final ContentLoadingProgressBar contentLoadingProgressBarAboutUs;

  /**
   * The start and end dates of the leave are entered here. Each has a matching error text view
   * further down, so validation can report a problem next to the field it concerns.
   */
  @NonNull
  public final EditText editTextApplyLeaveApplicationFromDate;

  @NonNull
  public final EditText editTextApplyLeaveApplicationRemarks;

  @NonNull
  public final EditText editTextApplyLeaveApplicationToDate;

  /**
   * A constraint-layout Group. Changing its visibility changes every view it references together,
   * so many views can be shown or hidden with one call.
   */
  @NonNull
  public final Group groupApplyLeave;

  @NonNull
  public final CardView materialCardViewApplyLeaveApplication;

  @NonNull
  public final CardView materialCardViewApplyLeaveDetails;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplication;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationFromDate;

  /**
   * Error message view for the from date. materialTextViewApplyLeaveApplicationToDateError and
   * materialTextViewApplyLeaveSelectTypeError play the same role for the to date and the leave
   * type.
   */
  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationFromDateError;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationNote;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationRemarks;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationSelectLeaveType;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationToDate;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationToDateError;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveApplicationTotalDays;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveDetails;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveMessage;

  @NonNull
  public final MaterialTextView materialTextViewApplyLeaveSelectTypeError;

  @NonNull
  public final MaterialTextView materialTextViewItemApplyLeave;

  @NonNull
  public final MaterialTextView materialTextViewItemApplyLeaveAvilable;

  @NonNull
  public final MaterialTextView materialTextViewItemApplyLeaveEntitledTillDate;

  @NonNull
  public final MaterialTextView materialTextViewItemApplyLeaveUsed;

  @NonNull
  public final RecyclerView recyclerViewApplyLeaveDetailsRows;

  /**
   * Spinner for picking the leave type. No adapter or selection listener is set for it in this
   * class.
   */
  @NonNull
  public final Spinner spinnerApplyLeaveApplicationSelectLeaveType;

  @NonNull
  public final View viewApplyLeaveDetailsDivider;

  @Bindable
  protected TeacherAttendanceViewModel mTeacherAttendanceViewModel;

  /**
   * Stores each view in the order received. A subclass must pass views in exactly this parameter
   * order, because swapping two views of the same type, such as two MaterialTextViews, would still
   * compile but put them in the wrong fields.
   */
  protected ApplyLeaveFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonApplyLeaveSubmit, ContentLoadingProgressBar contentLoadingProgressBarAboutUs,
      EditText editTextApplyLeaveApplicationFromDate, EditText editTextApplyLeaveApplicationRemarks,
      EditText editTextApplyLeaveApplicationToDate, Group groupApplyLeave,
      CardView materialCardViewApplyLeaveApplication, CardView materialCardViewApplyLeaveDetails,
      MaterialTextView materialTextViewApplyLeaveApplication,
      MaterialTextView materialTextViewApplyLeaveApplicationFromDate,
      MaterialTextView materialTextViewApplyLeaveApplicationFromDateError,
      MaterialTextView materialTextViewApplyLeaveApplicationNote,
      MaterialTextView materialTextViewApplyLeaveApplicationRemarks,
      MaterialTextView materialTextViewApplyLeaveApplicationSelectLeaveType,
      MaterialTextView materialTextViewApplyLeaveApplicationToDate,
      MaterialTextView materialTextViewApplyLeaveApplicationToDateError,
      MaterialTextView materialTextViewApplyLeaveApplicationTotalDays,
      MaterialTextView materialTextViewApplyLeaveDetails,
      MaterialTextView materialTextViewApplyLeaveMessage,
      MaterialTextView materialTextViewApplyLeaveSelectTypeError,
      MaterialTextView materialTextViewItemApplyLeave,
      MaterialTextView materialTextViewItemApplyLeaveAvilable,
      MaterialTextView materialTextViewItemApplyLeaveEntitledTillDate,
      MaterialTextView materialTextViewItemApplyLeaveUsed,
      RecyclerView recyclerViewApplyLeaveDetailsRows,
      Spinner spinnerApplyLeaveApplicationSelectLeaveType, View viewApplyLeaveDetailsDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonApplyLeaveSubmit = buttonApplyLeaveSubmit;
    this.contentLoadingProgressBarAboutUs = contentLoadingProgressBarAboutUs;
    this.editTextApplyLeaveApplicationFromDate = editTextApplyLeaveApplicationFromDate;
    this.editTextApplyLeaveApplicationRemarks = editTextApplyLeaveApplicationRemarks;
    this.editTextApplyLeaveApplicationToDate = editTextApplyLeaveApplicationToDate;
    this.groupApplyLeave = groupApplyLeave;
    this.materialCardViewApplyLeaveApplication = materialCardViewApplyLeaveApplication;
    this.materialCardViewApplyLeaveDetails = materialCardViewApplyLeaveDetails;
    this.materialTextViewApplyLeaveApplication = materialTextViewApplyLeaveApplication;
    this.materialTextViewApplyLeaveApplicationFromDate = materialTextViewApplyLeaveApplicationFromDate;
    this.materialTextViewApplyLeaveApplicationFromDateError = materialTextViewApplyLeaveApplicationFromDateError;
    this.materialTextViewApplyLeaveApplicationNote = materialTextViewApplyLeaveApplicationNote;
    this.materialTextViewApplyLeaveApplicationRemarks = materialTextViewApplyLeaveApplicationRemarks;
    this.materialTextViewApplyLeaveApplicationSelectLeaveType = materialTextViewApplyLeaveApplicationSelectLeaveType;
    this.materialTextViewApplyLeaveApplicationToDate = materialTextViewApplyLeaveApplicationToDate;
    this.materialTextViewApplyLeaveApplicationToDateError = materialTextViewApplyLeaveApplicationToDateError;
    this.materialTextViewApplyLeaveApplicationTotalDays = materialTextViewApplyLeaveApplicationTotalDays;
    this.materialTextViewApplyLeaveDetails = materialTextViewApplyLeaveDetails;
    this.materialTextViewApplyLeaveMessage = materialTextViewApplyLeaveMessage;
    this.materialTextViewApplyLeaveSelectTypeError = materialTextViewApplyLeaveSelectTypeError;
    this.materialTextViewItemApplyLeave = materialTextViewItemApplyLeave;
    this.materialTextViewItemApplyLeaveAvilable = materialTextViewItemApplyLeaveAvilable;
    this.materialTextViewItemApplyLeaveEntitledTillDate = materialTextViewItemApplyLeaveEntitledTillDate;
    this.materialTextViewItemApplyLeaveUsed = materialTextViewItemApplyLeaveUsed;
    this.recyclerViewApplyLeaveDetailsRows = recyclerViewApplyLeaveDetailsRows;
    this.spinnerApplyLeaveApplicationSelectLeaveType = spinnerApplyLeaveApplicationSelectLeaveType;
    this.viewApplyLeaveDetailsDivider = viewApplyLeaveDetailsDivider;
  }

  /**
   * Implemented by the subclass. The annotation allows null, which leaves the screen with no view
   * model.
   */
  public abstract void setTeacherAttendanceViewModel(
      @Nullable TeacherAttendanceViewModel teacherAttendanceViewModel);

  @Nullable
  public TeacherAttendanceViewModel getTeacherAttendanceViewModel() {
    // Returns null until a model has been stored.
    return mTeacherAttendanceViewModel;
  }

  @NonNull
  public static ApplyLeaveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates apply_leave_fragment with the default component. attachToRoot decides whether the
    // new view is added to root immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApplyLeaveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that takes the component explicitly. Every inflate path ends in
    // inflateInternal with this layout id.
    return ViewDataBinding.<ApplyLeaveFragmentBinding>inflateInternal(inflater, R.layout.apply_leave_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ApplyLeaveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root in
    // a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ApplyLeaveFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ApplyLeaveFragmentBinding>inflateInternal(inflater, R.layout.apply_leave_fragment, null, false, component);
  }

  public static ApplyLeaveFragmentBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ApplyLeaveFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Deprecated overload. The binding found for the layout id is cast to this type.
    return (ApplyLeaveFragmentBinding)bind(component, view, R.layout.apply_leave_fragment);
  }
}
