/*
 * Gives typed access to the views of repeat_period_days_fragment: a back button, a save button,
 * two text views, a RecyclerView and a divider. It also holds one bindable
 * RepeatPeriodDaysViewModel. Instances are built through the static inflate or bind overloads,
 * which pass the layout id to ViewDataBinding so that it constructs the concrete subclass. That
 * subclass fills the final view fields in the constructor and implements the view model setter,
 * which writes the protected field the getter reads.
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
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel;

public abstract class RepeatPeriodDaysFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton appCompatImageButtonRepeatPeriodDaysBackButton;

  @NonNull
  public final MaterialButton materialButtonRepeatPeriodDaysSave;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodDaysSelectDays;

  @NonNull
  public final MaterialTextView materialTextViewRepeatPeriodDaysTitle;

  @NonNull
  public final RecyclerView recyclerViewRepeatPeriodDays;

  @NonNull
  public final View viewRepeatPeriodDaysDivider;

  /**
   * Holds the last value passed to setRepeatPeriodViewModel; null until one is set.
   */
  @Bindable
  protected RepeatPeriodDaysViewModel mRepeatPeriodViewModel;

  /**
   * The subclass casts the views before passing them in and gives zero for _localFieldCount.
   */
  protected RepeatPeriodDaysFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      AppCompatImageButton appCompatImageButtonRepeatPeriodDaysBackButton,
      MaterialButton materialButtonRepeatPeriodDaysSave,
      MaterialTextView materialTextViewRepeatPeriodDaysSelectDays,
      MaterialTextView materialTextViewRepeatPeriodDaysTitle,
      RecyclerView recyclerViewRepeatPeriodDays, View viewRepeatPeriodDaysDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appCompatImageButtonRepeatPeriodDaysBackButton = appCompatImageButtonRepeatPeriodDaysBackButton;
    this.materialButtonRepeatPeriodDaysSave = materialButtonRepeatPeriodDaysSave;
    this.materialTextViewRepeatPeriodDaysSelectDays = materialTextViewRepeatPeriodDaysSelectDays;
    this.materialTextViewRepeatPeriodDaysTitle = materialTextViewRepeatPeriodDaysTitle;
    this.recyclerViewRepeatPeriodDays = recyclerViewRepeatPeriodDays;
    this.viewRepeatPeriodDaysDivider = viewRepeatPeriodDaysDivider;
  }

  /**
   * Implemented by the subclass; null is accepted.
   */
  public abstract void setRepeatPeriodViewModel(
      @Nullable RepeatPeriodDaysViewModel repeatPeriodViewModel);

  /**
   * Returns the stored view model, or null if none has been set.
   */
  @Nullable
  public RepeatPeriodDaysViewModel getRepeatPeriodViewModel() {
    return mRepeatPeriodViewModel;
  }

  @NonNull
  public static RepeatPeriodDaysFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot true adds the inflated view to root, and
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatPeriodDaysFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RepeatPeriodDaysFragmentBinding>inflateInternal(inflater, R.layout.repeat_period_days_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RepeatPeriodDaysFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned view is unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatPeriodDaysFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RepeatPeriodDaysFragmentBinding>inflateInternal(inflater, R.layout.repeat_period_days_fragment, null, false, component);
  }

  @NonNull
  public static RepeatPeriodDaysFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RepeatPeriodDaysFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from repeat_period_days_fragment.
    return (RepeatPeriodDaysFragmentBinding)bind(component, view, R.layout.repeat_period_days_fragment);
  }
}
