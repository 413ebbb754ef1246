/*
 * Gives typed access to the views of the timetable class selection fragment layout: a submit
 * button, a card, two linear layouts, a spinner, an error text view and a title. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with
 * R.layout.timetable_class_selection_fragment. The bind overloads wrap a view already inflated
 * from that layout. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The seven view fields are final and filled once in the
 * constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class TimetableClassSelectionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmitClass;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout llBase;

  @NonNull
  public final LinearLayout llClass;

  @NonNull
  public final Spinner spinnerSelectClass;

  @NonNull
  public final TextView tvClassErrorMessage;

  @NonNull
  public final MaterialTextView tvTitle;

  /**
   * Views are stored in the order given. llBase and llClass share the LinearLayout type, so
   * swapping them at a call site compiles but attaches each field to the wrong view.
   */
  protected TimetableClassSelectionFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSubmitClass, CardView cardView, LinearLayout llBase,
      LinearLayout llClass, Spinner spinnerSelectClass, TextView tvClassErrorMessage,
      MaterialTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitClass = btnSubmitClass;
    this.cardView = cardView;
    this.llBase = llBase;
    this.llClass = llClass;
    this.spinnerSelectClass = spinnerSelectClass;
    this.tvClassErrorMessage = tvClassErrorMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static TimetableClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params, and attachToRoot decides whether the inflated view is also
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates timetable_class_selection_fragment and maps its views into a binding of this type.
    return ViewDataBinding.<TimetableClassSelectionFragmentBinding>inflateInternal(inflater, R.layout.timetable_class_selection_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TimetableClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimetableClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached view that the caller must add to a
    // hierarchy.
    return ViewDataBinding.<TimetableClassSelectionFragmentBinding>inflateInternal(inflater, R.layout.timetable_class_selection_fragment, null, false, component);
  }

  public static TimetableClassSelectionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableClassSelectionFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view is the root of a timetable_class_selection_fragment layout.
    return (TimetableClassSelectionFragmentBinding)bind(component, view, R.layout.timetable_class_selection_fragment);
  }
}
