/*
 * Binding base class for the self-attendance layout. It holds one final reference for each view
 * that the layout exposes, plus a bindable slot for a TeacherAttendanceViewModel. It also offers
 * static factories that either inflate R.layout.self_attendance_fragment or attach to a view that
 * already exists. The inflate and bind overloads without a component argument fetch
 * DataBindingUtil.getDefaultComponent() and forward to the overloads that take one, which hand the
 * layout id to ViewDataBinding. A concrete subclass supplies setTeacherAttendanceViewModel and the
 * rebinding work; callers hold this type and reach views through its fields.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel;

/**
 * Callers hold this abstract type and never touch the subclass. The factories below return
 * whatever ViewDataBinding builds for the layout id, cast to this type.
 */
public abstract class SelfAttendanceFragmentBinding extends ViewDataBinding {
  /**
   * Each view field is assigned exactly once in the constructor from the instance that the
   * subclass located in the layout, and is never reassigned, so its identity stays fixed for the
   * binding's lifetime.
   */
  @NonNull
  public final AppCompatEditText appCompatEditTextSelfAttendanceRegularizationRemarks;

  @NonNull
  public final MaterialCalendarView attendanceCalendarView;

  @NonNull
  public final Button buttonSelfAttendanceRegularizationSubmit;

  @NonNull
  public final ExtendedFloatingActionButton floatingActionButtonSelfAttendanceApplyLeave;

  @NonNull
  public final Group groupSelfAttendance;

  /**
   * This field is typed as a plain View, so code that needs the contents of that part of the
   * layout must look them up through this view itself.
   */
  @NonNull
  public final View includeAttendanceDotNames;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationInTime;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationInTimeDatePicker;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationOutTime;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationOutTimeDatePicker;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationRemarks;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationTitle;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceRegularizationTotalHours;

  @NonNull
  public final MaterialTextView materialTextViewSelfAttendanceSelectedDate;

  @NonNull
  public final RecyclerView recyclerViewSelfAttendanceFragment;

  @NonNull
  public final LinearLayout selfAttendanceFragmentAttStatusCard;

  @NonNull
  public final View selfAttendanceFragmentDivider;

  @NonNull
  public final View selfAttendanceFragmentDividerOne;

  @NonNull
  public final ScrollView selfAttendanceFragmentScrollView;

  @NonNull
  public final CardView selfAttendanceStatusCard;

  @NonNull
  public final Spinner spinnerSelfAttendanceRegularizationInTime;

  @NonNull
  public final Spinner spinnerSelfAttendanceRegularizationOutTime;

  @NonNull
  public final MaterialTextView textViewRegularizationError;

  /**
   * Holds the view model last passed to the setter, or null before any call. It is protected so
   * the subclass can store it and read it when binding values and handling clicks.
   */
  @Bindable
  protected TeacherAttendanceViewModel mTeacherAttendanceViewModel;

  /**
   * The three leading arguments go straight to ViewDataBinding. The view arguments are then stored
   * in declaration order, so a caller must pass them in exactly this order or the views land in
   * the wrong fields.
   */
  protected SelfAttendanceFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText appCompatEditTextSelfAttendanceRegularizationRemarks,
      MaterialCalendarView attendanceCalendarView, Button buttonSelfAttendanceRegularizationSubmit,
      ExtendedFloatingActionButton floatingActionButtonSelfAttendanceApplyLeave,
      Group groupSelfAttendance, View includeAttendanceDotNames,
      MaterialTextView materialTextViewSelfAttendanceRegularizationInTime,
      MaterialTextView materialTextViewSelfAttendanceRegularizationInTimeDatePicker,
      MaterialTextView materialTextViewSelfAttendanceRegularizationOutTime,
      MaterialTextView materialTextViewSelfAttendanceRegularizationOutTimeDatePicker,
      MaterialTextView materialTextViewSelfAttendanceRegularizationRemarks,
      MaterialTextView materialTextViewSelfAttendanceRegularizationTitle,
      MaterialTextView materialTextViewSelfAttendanceRegularizationTotalHours,
      MaterialTextView materialTextViewSelfAttendanceSelectedDate,
      RecyclerView recyclerViewSelfAttendanceFragment,
      LinearLayout selfAttendanceFragmentAttStatusCard, View selfAttendanceFragmentDivider,
      View selfAttendanceFragmentDividerOne, ScrollView selfAttendanceFragmentScrollView,
      CardView selfAttendanceStatusCard, Spinner spinnerSelfAttendanceRegularizationInTime,
      Spinner spinnerSelfAttendanceRegularizationOutTime,
      MaterialTextView textViewRegularizationError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatEditTextSelfAttendanceRegularizationRemarks = appCompatEditTextSelfAttendanceRegularizationRemarks;
    this.attendanceCalendarView = attendanceCalendarView;
    this.buttonSelfAttendanceRegularizationSubmit = buttonSelfAttendanceRegularizationSubmit;
    this.floatingActionButtonSelfAttendanceApplyLeave = floatingActionButtonSelfAttendanceApplyLeave;
    this.groupSelfAttendance = groupSelfAttendance;
    this.includeAttendanceDotNames = includeAttendanceDotNames;
    this.materialTextViewSelfAttendanceRegularizationInTime = materialTextViewSelfAttendanceRegularizationInTime;
    this.materialTextViewSelfAttendanceRegularizationInTimeDatePicker = materialTextViewSelfAttendanceRegularizationInTimeDatePicker;
    this.materialTextViewSelfAttendanceRegularizationOutTime = materialTextViewSelfAttendanceRegularizationOutTime;
    this.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker = materialTextViewSelfAttendanceRegularizationOutTimeDatePicker;
    this.materialTextViewSelfAttendanceRegularizationRemarks = materialTextViewSelfAttendanceRegularizationRemarks;
    this.materialTextViewSelfAttendanceRegularizationTitle = materialTextViewSelfAttendanceRegularizationTitle;
    this.materialTextViewSelfAttendanceRegularizationTotalHours = materialTextViewSelfAttendanceRegularizationTotalHours;
    this.materialTextViewSelfAttendanceSelectedDate = materialTextViewSelfAttendanceSelectedDate;
    this.recyclerViewSelfAttendanceFragment = recyclerViewSelfAttendanceFragment;
    this.selfAttendanceFragmentAttStatusCard = selfAttendanceFragmentAttStatusCard;
    this.selfAttendanceFragmentDivider = selfAttendanceFragmentDivider;
    this.selfAttendanceFragmentDividerOne = selfAttendanceFragmentDividerOne;
    this.selfAttendanceFragmentScrollView = selfAttendanceFragmentScrollView;
    this.selfAttendanceStatusCard = selfAttendanceStatusCard;
    this.spinnerSelfAttendanceRegularizationInTime = spinnerSelfAttendanceRegularizationInTime;
    this.spinnerSelfAttendanceRegularizationOutTime = spinnerSelfAttendanceRegularizationOutTime;
    this.textViewRegularizationError = textViewRegularizationError;
  }

  /**
   * Implementations store the model and schedule a rebind, so the views show its values on the
   * next binding pass.
   */
  public abstract void setTeacherAttendanceViewModel(TeacherAttendanceViewModel teacherAttendanceViewModel);

  /**
   * Returns the stored reference unchanged. It is null until a model has been set, or after null
   * was set.
   */
  public TeacherAttendanceViewModel getTeacherAttendanceViewModel() {
    return mTeacherAttendanceViewModel;
  }

  /**
   * Shortcut that supplies the default binding component and forwards to the four-argument
   * overload below.
   */
  @NonNull
  public static SelfAttendanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the fixed layout id through ViewDataBinding.inflateInternal. root and attachToRoot
   * are passed through unchanged, so with attachToRoot true the new view is added to root.
   */
  @NonNull
  @Deprecated
  public static SelfAttendanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelfAttendanceFragmentBinding>inflateInternal(inflater, R.layout.self_attendance_fragment, root, attachToRoot, component);
  }

  /**
   * Shortcut for inflating with no parent; it forwards with the default component.
   */
  @NonNull
  public static SelfAttendanceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelfAttendanceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Calls inflateInternal with root null and attachToRoot false, so the returned binding's views
    // are detached until the caller adds the root view somewhere.
    return ViewDataBinding.<SelfAttendanceFragmentBinding>inflateInternal(inflater, R.layout.self_attendance_fragment, null, false, component);
  }

  /**
   * Binds to a view that has already been inflated, using the default component.
   */
  public static SelfAttendanceFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelfAttendanceFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a plain ViewDataBinding for the given layout id, and it is cast
    // to this type. The view passed in should therefore be the root of self_attendance_fragment.
    return (SelfAttendanceFragmentBinding)bind(component, view, R.layout.self_attendance_fragment);
  }
}
