/*
 * Data-binding class for the timetable_list_fragment layout. It exposes each view that has an id
 * as a final non-null field, which is set once by the constructor. The static inflate methods
 * create the views and the binding together through ViewDataBinding.inflateInternal. The bind
 * methods attach a binding to a view tree that was already inflated from the same layout. The
 * overloads without a component fill in DataBindingUtil's default component, and the deprecated
 * overloads take one explicitly.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Abstract so that TimetableListFragmentBindingImpl can supply the views it finds in the inflated
 * tree.
 */
public abstract class TimetableListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddMorePeriod;

  @NonNull
  public final CardView cardviewtimetable;

  @NonNull
  public final LinearLayout layoutTimetableList;

  @NonNull
  public final ConstraintLayout layoutTimetableNotSet;

  @NonNull
  public final LinearLayout timetableListFragmentLinearLayout;

  @NonNull
  public final NestedScrollView timetableListFragmentScrollView;

  /**
   * There are two RecyclerViews in this layout. This one and timetableListSrnoRecyclerView are
   * separate fields, so an adapter set on one does not reach the other.
   */
  @NonNull
  public final RecyclerView timetableListRecyclerView;

  @NonNull
  public final RecyclerView timetableListSrnoRecyclerView;

  @NonNull
  public final RelativeLayout timetableListSrnoTitle;

  @NonNull
  public final MaterialTextView timetableNotSetMsg;

  @NonNull
  public final TextView tvClassName;

  @NonNull
  public final MaterialTextView tvSrnoTitle;

  /**
   * The subclass passes each view in this parameter order. _localFieldCount goes to
   * ViewDataBinding as the number of observable fields the binding tracks.
   */
  protected TimetableListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddMorePeriod, CardView cardviewtimetable, LinearLayout layoutTimetableList,
      ConstraintLayout layoutTimetableNotSet, LinearLayout timetableListFragmentLinearLayout,
      NestedScrollView timetableListFragmentScrollView, RecyclerView timetableListRecyclerView,
      RecyclerView timetableListSrnoRecyclerView, RelativeLayout timetableListSrnoTitle,
      MaterialTextView timetableNotSetMsg, TextView tvClassName, MaterialTextView tvSrnoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddMorePeriod = btnAddMorePeriod;
    this.cardviewtimetable = cardviewtimetable;
    this.layoutTimetableList = layoutTimetableList;
    this.layoutTimetableNotSet = layoutTimetableNotSet;
    this.timetableListFragmentLinearLayout = timetableListFragmentLinearLayout;
    this.timetableListFragmentScrollView = timetableListFragmentScrollView;
    this.timetableListRecyclerView = timetableListRecyclerView;
    this.timetableListSrnoRecyclerView = timetableListSrnoRecyclerView;
    this.timetableListSrnoTitle = timetableListSrnoTitle;
    this.timetableNotSetMsg = timetableNotSetMsg;
    this.tvClassName = tvClassName;
    this.tvSrnoTitle = tvSrnoTitle;
  }

  @NonNull
  public static TimetableListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimetableListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.timetable_list_fragment. The root's layout params are resolved against
    // root, and the view is added to root only when attachToRoot is true.
    return ViewDataBinding.<TimetableListFragmentBinding>inflateInternal(inflater, R.layout.timetable_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TimetableListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Because of this, the layout_ attributes on the layout's root view
    // are not applied until the caller adds the view somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimetableListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TimetableListFragmentBinding>inflateInternal(inflater, R.layout.timetable_list_fragment, null, false, component);
  }

  /**
   * For a view that was already inflated from timetable_list_fragment, such as a fragment's view.
   * It uses the default component.
   */
  public static TimetableListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for the given layout id, and the result is cast to
    // this type.
    return (TimetableListFragmentBinding)bind(component, view, R.layout.timetable_list_fragment);
  }
}
