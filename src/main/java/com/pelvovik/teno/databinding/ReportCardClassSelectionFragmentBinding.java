/*
 * Exposes the classSelectionTitle text view and the reportCardClassSelectionRecyclerView of
 * report_card_class_selection_fragment and has no bindable variables. The static inflate overloads
 * inflate the layout, and bind wraps a view already inflated from it. Each passes the layout id to
 * ViewDataBinding, which constructs the concrete subclass that supplies both views.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class ReportCardClassSelectionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView classSelectionTitle;

  @NonNull
  public final RecyclerView reportCardClassSelectionRecyclerView;

  /**
   * Both views are set once here, and _localFieldCount is passed through to ViewDataBinding.
   */
  protected ReportCardClassSelectionFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView classSelectionTitle,
      RecyclerView reportCardClassSelectionRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.classSelectionTitle = classSelectionTitle;
    this.reportCardClassSelectionRecyclerView = reportCardClassSelectionRecyclerView;
  }

  @NonNull
  public static ReportCardClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot true adds the inflated view to root, and
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReportCardClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReportCardClassSelectionFragmentBinding>inflateInternal(inflater, R.layout.report_card_class_selection_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ReportCardClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned view is unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReportCardClassSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReportCardClassSelectionFragmentBinding>inflateInternal(inflater, R.layout.report_card_class_selection_fragment, null, false, component);
  }

  @NonNull
  public static ReportCardClassSelectionFragmentBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReportCardClassSelectionFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from report_card_class_selection_fragment.
    return (ReportCardClassSelectionFragmentBinding)bind(component, view, R.layout.report_card_class_selection_fragment);
  }
}
