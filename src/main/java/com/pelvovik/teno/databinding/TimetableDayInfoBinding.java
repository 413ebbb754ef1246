/*
 * Gives typed access to the three views of the timetable day info layout, a LinearLayout and two
 * text views, and creates the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.timetable_day_info. The bind overloads wrap an
 * existing view from that layout. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public abstract class TimetableDayInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayoutSubject;

  @NonNull
  public final TextView tvSbjectDuration;

  @NonNull
  public final TextView tvSubject;

  /**
   * The two TextView arguments share a type, so their order decides which field gets the duration
   * view and which gets the subject view.
   */
  protected TimetableDayInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayoutSubject, TextView tvSbjectDuration, TextView tvSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutSubject = linearLayoutSubject;
    this.tvSbjectDuration = tvSbjectDuration;
    this.tvSubject = tvSubject;
  }

  @NonNull
  public static TimetableDayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params; with true, the inflated view is
    // also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableDayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimetableDayInfoBinding>inflateInternal(inflater, R.layout.timetable_day_info, root, attachToRoot, component);
  }

  @NonNull
  public static TimetableDayInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableDayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is returned detached.
    return ViewDataBinding.<TimetableDayInfoBinding>inflateInternal(inflater, R.layout.timetable_day_info, null, false, component);
  }

  public static TimetableDayInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableDayInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from timetable_day_info.
    return (TimetableDayInfoBinding)bind(component, view, R.layout.timetable_day_info);
  }
}
