/*
 * Holds final, typed references to the nineteen views of the add_timetable_fragment layout and a
 * bindable ClassTimeTableViewModel. The views are text views, an EditText, two image buttons, a
 * save button, a RecyclerView and three plain divider views. The protected constructor takes the
 * views in a fixed order and assigns each field once, so a subclass must pass them in exactly that
 * order. The static inflate overloads all reach ViewDataBinding.inflateInternal with this layout
 * id. The bind overloads cast the library's lookup result for a view that is already inflated.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel;

public abstract class AddTimetableFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView addDescription;

  /**
   * Unlike the text fields around it, this is a plain EditText, so user input is read from it
   * directly.
   */
  @NonNull
  public final EditText addSubject;

  @NonNull
  public final AppCompatImageButton appCompatImageButtonClassTimeTableClose;

  @NonNull
  public final AppCompatImageButton appCompatImageButtonClassTimeTableDragDown;

  @NonNull
  public final MaterialButton materialButtonClassTimeTableSave;

  @NonNull
  public final MaterialTextView materialTextViewClassTimeTableAddVideoConferencing;

  @NonNull
  public final MaterialTextView materialTextViewClassTimeTableEnd;

  @NonNull
  public final MaterialTextView materialTextViewClassTimeTableRepeatPeriod;

  @NonNull
  public final MaterialTextView materialTextViewClassTimeTableStart;

  @NonNull
  public final MaterialTextView materialTextViewClassTimeTableTiming;

  @NonNull
  public final MaterialTextView periodEndTime;

  @NonNull
  public final MaterialTextView periodStartTime;

  /**
   * Typed as a RecyclerView so callers can attach an adapter or layout manager without casting.
   */
  @NonNull
  public final RecyclerView recyclerViewClassTimeTableRepeatPeriod;

  @NonNull
  public final MaterialTextView tvDayOfWeek;

  @NonNull
  public final MaterialTextView tvDescription;

  @NonNull
  public final MaterialTextView tvMeetingLink;

  /**
   * The dividers are typed as plain View because only generic view operations such as visibility
   * apply to them.
   */
  @NonNull
  public final View viewClassTimeTableDividerFour;

  @NonNull
  public final View viewClassTimeTableDividerOne;

  @NonNull
  public final View viewClassTimeTableDividerThree;

  /**
   * Stays null until setClassTimeTableViewModel stores a model; getClassTimeTableViewModel returns
   * it unchanged.
   */
  @Bindable
  protected ClassTimeTableViewModel mClassTimeTableViewModel;

  protected AddTimetableFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView addDescription, EditText addSubject,
      AppCompatImageButton appCompatImageButtonClassTimeTableClose,
      AppCompatImageButton appCompatImageButtonClassTimeTableDragDown,
      MaterialButton materialButtonClassTimeTableSave,
      MaterialTextView materialTextViewClassTimeTableAddVideoConferencing,
      MaterialTextView materialTextViewClassTimeTableEnd,
      MaterialTextView materialTextViewClassTimeTableRepeatPeriod,
      MaterialTextView materialTextViewClassTimeTableStart,
      MaterialTextView materialTextViewClassTimeTableTiming, MaterialTextView periodEndTime,
      MaterialTextView periodStartTime,
      RecyclerView recyclerViewClassTimeTableRepeatPeriod, MaterialTextView tvDayOfWeek,
      MaterialTextView tvDescription, MaterialTextView tvMeetingLink,
      View viewClassTimeTableDividerFour, View viewClassTimeTableDividerOne,
      View viewClassTimeTableDividerThree) {
    // Root view and observed-field count go to the parent before the nineteen view references are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.addDescription = addDescription;
    this.addSubject = addSubject;
    this.appCompatImageButtonClassTimeTableClose = appCompatImageButtonClassTimeTableClose;
    this.appCompatImageButtonClassTimeTableDragDown = appCompatImageButtonClassTimeTableDragDown;
    this.materialButtonClassTimeTableSave = materialButtonClassTimeTableSave;
    this.materialTextViewClassTimeTableAddVideoConferencing = materialTextViewClassTimeTableAddVideoConferencing;
    this.materialTextViewClassTimeTableEnd = materialTextViewClassTimeTableEnd;
    this.materialTextViewClassTimeTableRepeatPeriod = materialTextViewClassTimeTableRepeatPeriod;
    this.materialTextViewClassTimeTableStart = materialTextViewClassTimeTableStart;
    this.materialTextViewClassTimeTableTiming = materialTextViewClassTimeTableTiming;
    this.periodEndTime = periodEndTime;
    this.periodStartTime = periodStartTime;
    this.recyclerViewClassTimeTableRepeatPeriod = recyclerViewClassTimeTableRepeatPeriod;
    this.tvDayOfWeek = tvDayOfWeek;
    this.tvDescription = tvDescription;
    this.tvMeetingLink = tvMeetingLink;
    this.viewClassTimeTableDividerFour = viewClassTimeTableDividerFour;
    this.viewClassTimeTableDividerOne = viewClassTimeTableDividerOne;
    this.viewClassTimeTableDividerThree = viewClassTimeTableDividerThree;
  }

  /**
   * The concrete subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setClassTimeTableViewModel(
      @Nullable ClassTimeTableViewModel classTimeTableViewModel);

  @Nullable
  public ClassTimeTableViewModel getClassTimeTableViewModel() {
    return mClassTimeTableViewModel;
  }

  @NonNull
  public static AddTimetableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters for it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddTimetableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds the binding from add_timetable_fragment; the component may be null, as the annotation
    // allows.
    return ViewDataBinding.<AddTimetableFragmentBinding>inflateInternal(inflater, R.layout.add_timetable_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AddTimetableFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload with the default component, which inflates with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddTimetableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent with attachToRoot false returns a detached tree that the caller must add to
    // a container.
    return ViewDataBinding.<AddTimetableFragmentBinding>inflateInternal(inflater, R.layout.add_timetable_fragment, null, false, component);
  }

  public static AddTimetableFragmentBinding bind(@NonNull View view) {
    // Uses the default component so callers need not pass one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddTimetableFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind returns a plain ViewDataBinding, so it is cast back here; the view must come
    // from add_timetable_fragment for the cast to hold.
    return (AddTimetableFragmentBinding)bind(component, view, R.layout.add_timetable_fragment);
  }
}
