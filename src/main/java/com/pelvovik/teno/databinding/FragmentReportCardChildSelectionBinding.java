package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

/**
 * Holds the views of the child selection layout and its view model variable. The setter is left to
 * the subclass.
 */
public abstract class FragmentReportCardChildSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerViewMarks;

  @NonNull
  public final TextView textViewMarksSelectChildTitle;

  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  protected FragmentReportCardChildSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerViewMarks, TextView textViewMarksSelectChildTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewMarks = recyclerViewMarks;
    this.textViewMarksSelectChildTitle = textViewMarksSelectChildTitle;
  }

  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  /**
   * This method receives the specified {@code inflater}, {@code root} and {@code attachToRoot}.
   *
   * @param inflater The LayoutInflater used to inflate the binding.
   * @param root The root viewgroup to inflate this layout into.
   * @param attachToRoot Whether the inflated binding should be attached to {@code root}.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardChildSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so every overload goes through the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code inflater}, {@code root} and {@code attachToRoot}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardChildSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast holds only while the layout id belongs to this binding class.
    return (FragmentReportCardChildSelectionBinding)inflateInternal(inflater, R.layout.fragment_report_card_child_selection, root, attachToRoot, component);
  }

  /**
   * This method receives the specified {@code inflater}.
   *
   * @param inflater The LayoutInflater used to inflate the binding.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardChildSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code inflater}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardChildSelectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attachToRoot false returns a detached view that got no layout params from a
    // parent.
    return (FragmentReportCardChildSelectionBinding)inflateInternal(inflater, R.layout.fragment_report_card_child_selection, null, false, component);
  }

  /**
   * This method receives the specified {@code view}.
   *
   * @param view The view root of the inflated binding layout.
   * @return The binding.
   */
  @NonNull
  public static FragmentReportCardChildSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the specified {@code view}.
   */
  @Deprecated
  @NonNull
  public static FragmentReportCardChildSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from fragment_report_card_child_selection, or the cast
    // cannot hold.
    return (FragmentReportCardChildSelectionBinding)bind(component, view, R.layout.fragment_report_card_child_selection);
  }
}
