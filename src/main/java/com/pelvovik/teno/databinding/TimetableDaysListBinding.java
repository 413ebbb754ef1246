/*
 * Gives typed access to the timetable days list layout: a LinearLayout, a RecyclerView, a
 * RelativeLayout title bar and a title text view. It also provides the ways to create the binding.
 * Inflate overloads end in ViewDataBinding.inflateInternal with R.layout.timetable_days_list, and
 * bind overloads wrap an existing view. Those without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class TimetableDaysListBinding extends ViewDataBinding {
  /**
   * In TimetableDaysListBindingImpl this field receives slot 0, the root of the layout.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView timetableDaysInfoRecyclerView;

  @NonNull
  public final RelativeLayout timetableListDayTitle;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * The views are stored in argument order and never reassigned afterwards.
   */
  protected TimetableDaysListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayout, RecyclerView timetableDaysInfoRecyclerView,
      RelativeLayout timetableListDayTitle, MaterialTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.timetableDaysInfoRecyclerView = timetableDaysInfoRecyclerView;
    this.timetableListDayTitle = timetableListDayTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static TimetableDaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableDaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates timetable_days_list and maps its views into a binding of this type. With
    // attachToRoot true the view is also added to root.
    return ViewDataBinding.<TimetableDaysListBinding>inflateInternal(inflater, R.layout.timetable_days_list, root, attachToRoot, component);
  }

  @NonNull
  public static TimetableDaysListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableDaysListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false give a detached view with no layout params from a parent.
    return ViewDataBinding.<TimetableDaysListBinding>inflateInternal(inflater, R.layout.timetable_days_list, null, false, component);
  }

  public static TimetableDaysListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableDaysListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of a timetable_days_list layout.
    return (TimetableDaysListBinding)bind(component, view, R.layout.timetable_days_list);
  }
}
