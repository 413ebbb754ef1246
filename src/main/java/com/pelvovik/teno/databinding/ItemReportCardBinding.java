/*
 * Abstract binding for the report-card row layout. It holds four text views and two bindable
 * variables, and a subclass supplies the setters and the view updates. The static inflate methods
 * create the layout through ViewDataBinding.inflateInternal, and the bind methods attach to a view
 * that is already inflated. Each overload that takes no component passes
 * DataBindingUtil.getDefaultComponent().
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
import com.lanrodor.reportcard.common.ReportCardViewModel;
import com.lanrodor.reportcard.entities.ExamDetailsDto;

public abstract class ItemReportCardBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemReportCardMaximumMarks;

  @NonNull
  public final MaterialTextView materialTextViewItemReportCardObtainedMarks;

  @NonNull
  public final MaterialTextView materialTextViewItemReportCardSubject;

  @NonNull
  public final MaterialTextView materialTextViewItemReportTestDate;

  /**
   * Returned by getReportCardViewModel; only a subclass setter assigns it, so it is null until
   * set.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  @Bindable
  protected ExamDetailsDto mExamDetailsDto;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * ItemReportCardBindingImpl passes 0. The view arguments arrive already cast from the subclass's
   * bindings array.
   */
  protected ItemReportCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemReportCardMaximumMarks,
      MaterialTextView materialTextViewItemReportCardObtainedMarks,
      MaterialTextView materialTextViewItemReportCardSubject,
      MaterialTextView materialTextViewItemReportTestDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemReportCardMaximumMarks = materialTextViewItemReportCardMaximumMarks;
    this.materialTextViewItemReportCardObtainedMarks = materialTextViewItemReportCardObtainedMarks;
    this.materialTextViewItemReportCardSubject = materialTextViewItemReportCardSubject;
    this.materialTextViewItemReportTestDate = materialTextViewItemReportTestDate;
  }

  /**
   * The subclass decides whether storing this value also refreshes any views.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  public abstract void setExamDetailsDto(@Nullable ExamDetailsDto examDetailsDto);

  @Nullable
  public ExamDetailsDto getExamDetailsDto() {
    return mExamDetailsDto;
  }

  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemReportCardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_report_card, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the root view to a
    // container itself.
    return (ItemReportCardBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_report_card, null, false, component);
  }

  public static ItemReportCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReportCardBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from item_report_card, using the given component for binding
    // adapters.
    return (ItemReportCardBinding)bind(component, view, R.layout.item_report_card);
  }
}
