/*
 * Binds the repeat-period time screen: fifteen view fields (a back button, add-slot and done
 * buttons, seven text views, two switches, a slot list and two dividers) plus one bindable
 * RepeatPeriodTimeViewModel. Instances come from the static inflate overloads, which build
 * R.layout.fragment_repeat_period_time, or from bind, which wraps an existing tree; the forms
 * without a component pass DataBindingUtil's default component on to the deprecated forms. The
 * setter is abstract, so the concrete subclass decides how storing a model leads to a rebind,
 * while the getter only returns what was last stored in mRepeatPeriodTimeViewModel.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel;

public abstract class FragmentRepeatPeriodTimeBinding extends ViewDataBinding {
  /**
   * Back button in the header; FragmentRepeatPeriodTimeBindingImpl gives it a listener that calls
   * onClickBack on the view model.
   */
  @NonNull
  public final AppCompatImageButton appCompatImageButtonRepeatPeriodTimeBackButton;

  @NonNull
  public final MaterialButton materialButtonRepeatPeriodTimeAddTimeSlot;

  /**
   * FragmentRepeatPeriodTimeBindingImpl gives this button a listener that calls onClickDone on the
   * view model.
   */
  @NonNull
  public final MaterialButton materialButtonRepeatPeriodTimeDone;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeDayOfTheWeek;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeEndTime;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeEndTimeClock;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeRepeatsOn;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeStartTime;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeStartTimeClock;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodTimeTitle;

  /**
   * List of time slots; no adapter or layout manager is set here, so the screen's code must supply
   * both.
   */
  @NonNull
  public final RecyclerView recyclerViewRepeatPeriodTimeSlots;

  @NonNull
  public final SwitchMaterial switchMaterialRepeatPeriodTimeEnd;

  @NonNull
  public final SwitchMaterial switchMaterialRepeatPeriodTimeStart;

  @NonNull
  public final View viewRepeatPeriodTimeDividerOne;

  @NonNull
  public final View viewRepeatPeriodTimeDividerTwo;

  /**
   * Model read by the layout's click handlers; it is null until a setter call, and null stays a
   * legal value afterwards.
   */
  @Bindable
  protected RepeatPeriodTimeViewModel mRepeatPeriodTimeViewModel;

  /**
   * The parameter order must match the order in which the subclass passes views; swapping two of
   * the seven MaterialTextView arguments would still compile but wire the wrong views into the
   * fields.
   */
  protected FragmentRepeatPeriodTimeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton appCompatImageButtonRepeatPeriodTimeBackButton,
      MaterialButton materialButtonRepeatPeriodTimeAddTimeSlot,
      MaterialButton materialButtonRepeatPeriodTimeDone,
      MaterialTextView materialTextViewRepeatPeriodTimeDayOfTheWeek,
      MaterialTextView materialTextViewRepeatPeriodTimeEndTime,
      MaterialTextView materialTextViewRepeatPeriodTimeEndTimeClock,
      MaterialTextView materialTextViewRepeatPeriodTimeRepeatsOn,
      MaterialTextView materialTextViewRepeatPeriodTimeStartTime,
      MaterialTextView materialTextViewRepeatPeriodTimeStartTimeClock,
      MaterialTextView materialTextViewRepeatPeriodTimeTitle,
      RecyclerView recyclerViewRepeatPeriodTimeSlots,
      SwitchMaterial switchMaterialRepeatPeriodTimeEnd,
      SwitchMaterial switchMaterialRepeatPeriodTimeStart, View viewRepeatPeriodTimeDividerOne,
      View viewRepeatPeriodTimeDividerTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageButtonRepeatPeriodTimeBackButton = appCompatImageButtonRepeatPeriodTimeBackButton;
    this.materialButtonRepeatPeriodTimeAddTimeSlot = materialButtonRepeatPeriodTimeAddTimeSlot;
    this.materialButtonRepeatPeriodTimeDone = materialButtonRepeatPeriodTimeDone;
    this.materialTextViewRepeatPeriodTimeDayOfTheWeek = materialTextViewRepeatPeriodTimeDayOfTheWeek;
    this.materialTextViewRepeatPeriodTimeEndTime = materialTextViewRepeatPeriodTimeEndTime;
    this.materialTextViewRepeatPeriodTimeEndTimeClock = materialTextViewRepeatPeriodTimeEndTimeClock;
    this.materialTextViewRepeatPeriodTimeRepeatsOn = materialTextViewRepeatPeriodTimeRepeatsOn;
    this.materialTextViewRepeatPeriodTimeStartTime = materialTextViewRepeatPeriodTimeStartTime;
    this.materialTextViewRepeatPeriodTimeStartTimeClock = materialTextViewRepeatPeriodTimeStartTimeClock;
    this.materialTextViewRepeatPeriodTimeTitle = materialTextViewRepeatPeriodTimeTitle;
    this.recyclerViewRepeatPeriodTimeSlots = recyclerViewRepeatPeriodTimeSlots;
    this.switchMaterialRepeatPeriodTimeEnd = switchMaterialRepeatPeriodTimeEnd;
    this.switchMaterialRepeatPeriodTimeStart = switchMaterialRepeatPeriodTimeStart;
    this.viewRepeatPeriodTimeDividerOne = viewRepeatPeriodTimeDividerOne;
    this.viewRepeatPeriodTimeDividerTwo = viewRepeatPeriodTimeDividerTwo;
  }

  /**
   * In FragmentRepeatPeriodTimeBindingImpl this stores the model, marks it dirty, announces the
   * change and schedules a rebind; a null model makes the back and done clicks do nothing.
   */
  public abstract void setRepeatPeriodTimeViewModel(
      @Nullable RepeatPeriodTimeViewModel repeatPeriodTimeViewModel);

  /**
   * Returns whatever the last setter call stored, or null before any call; reading it does not
   * trigger binding.
   */
  @Nullable
  public RepeatPeriodTimeViewModel getRepeatPeriodTimeViewModel() {
    return mRepeatPeriodTimeViewModel;
  }

  /**
   * root supplies the layout parameters, and attachToRoot decides whether the new tree is also
   * added to root.
   */
  @NonNull
  public static FragmentRepeatPeriodTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRepeatPeriodTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRepeatPeriodTimeBinding>inflateInternal(inflater, R.layout.fragment_repeat_period_time, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attach, so the layout root's parameters are not resolved
   * against a container.
   */
  @NonNull
  public static FragmentRepeatPeriodTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRepeatPeriodTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRepeatPeriodTimeBinding>inflateInternal(inflater, R.layout.fragment_repeat_period_time, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_repeat_period_time; existing views
   * are wrapped, not recreated.
   */
  public static FragmentRepeatPeriodTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRepeatPeriodTimeBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentRepeatPeriodTimeBinding)bind(component, view, R.layout.fragment_repeat_period_time);
  }
}
