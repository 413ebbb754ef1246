/*
 * Exposes the text view and the plain View of the item_repeat_period_days layout as typed fields,
 * and holds a repeat-period-days view model and model as bindable values. Callers get an instance
 * from the inflate overloads, which all resolve to ViewDataBinding.inflateInternal with
 * R.layout.item_repeat_period_days, or from bind on an existing view. They then supply both values
 * through the abstract setters, and the getters return only what was last stored.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysModel;
import com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel;

public abstract class ItemRepeatPeriodDaysBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemRepeatPeriodDays;

  /**
   * Typed as View, so code that uses it can rely only on View methods and needs a cast for
   * anything more specific.
   */
  @NonNull
  public final View viewItemRepeatPeriodDays;

  @Bindable
  protected RepeatPeriodDaysViewModel mRepeatPeriodDaysViewModel;

  @Bindable
  protected RepeatPeriodDaysModel mRepeatPeriodDaysModel;

  /**
   * The subclass passes views in this parameter order from its bindings array, and
   * _localFieldCount goes straight to ViewDataBinding to size its observable-field tracking.
   */
  protected ItemRepeatPeriodDaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemRepeatPeriodDays, View viewItemRepeatPeriodDays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemRepeatPeriodDays = materialTextViewItemRepeatPeriodDays;
    this.viewItemRepeatPeriodDays = viewItemRepeatPeriodDays;
  }

  /**
   * Abstract, so the subclass decides how a new value is recorded and when the views are
   * refreshed.
   */
  public abstract void setRepeatPeriodDaysViewModel(
      @Nullable RepeatPeriodDaysViewModel repeatPeriodDaysViewModel);

  @Nullable
  public RepeatPeriodDaysViewModel getRepeatPeriodDaysViewModel() {
    return mRepeatPeriodDaysViewModel;
  }

  public abstract void setRepeatPeriodDaysModel(
      @Nullable RepeatPeriodDaysModel repeatPeriodDaysModel);

  @Nullable
  public RepeatPeriodDaysModel getRepeatPeriodDaysModel() {
    return mRepeatPeriodDaysModel;
  }

  /**
   * Uses the default DataBindingComponent registered on DataBindingUtil.
   */
  @NonNull
  public static ItemRepeatPeriodDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRepeatPeriodDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is only used to build layout params and the row is not added
    // to it.
    return ViewDataBinding.<ItemRepeatPeriodDaysBinding>inflateInternal(inflater, R.layout.item_repeat_period_days, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRepeatPeriodDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRepeatPeriodDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view comes back unattached and its root layout attributes have no parent
    // to resolve against.
    return ViewDataBinding.<ItemRepeatPeriodDaysBinding>inflateInternal(inflater, R.layout.item_repeat_period_days, null, false, component);
  }

  /**
   * Binds a view already inflated from item_repeat_period_days instead of creating a new one.
   */
  public static ItemRepeatPeriodDaysBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRepeatPeriodDaysBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemRepeatPeriodDaysBinding)bind(component, view, R.layout.item_repeat_period_days);
  }
}
