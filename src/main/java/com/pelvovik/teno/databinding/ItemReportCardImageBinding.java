/*
 * Abstract binding for the report-card image layout. It holds four text views (subject, maximum
 * marks, obtained marks, remarks) and two variables, the report-card view model and the exam
 * details. A subclass supplies the setters and the binding pass. Callers get an instance through
 * the static inflate or bind methods, which use item_report_card_image and fall back to
 * DataBindingUtil.getDefaultComponent() when no component is given.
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

public abstract class ItemReportCardImageBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewReportCardImageMaximumMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageObtainedMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageRemarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardImageSubject;

  /**
   * Protected so subclass setters can assign it; the getter returns whatever was last stored, null
   * until then.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  @Bindable
  protected ExamDetailsDto mExamDetailsDto;

  /**
   * The order of the view parameters decides which slot of the subclass's bindings array feeds
   * which field.
   */
  protected ItemReportCardImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewReportCardImageMaximumMarks,
      MaterialTextView materialTextViewReportCardImageObtainedMarks,
      MaterialTextView materialTextViewReportCardImageRemarks,
      MaterialTextView materialTextViewReportCardImageSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewReportCardImageMaximumMarks = materialTextViewReportCardImageMaximumMarks;
    this.materialTextViewReportCardImageObtainedMarks = materialTextViewReportCardImageObtainedMarks;
    this.materialTextViewReportCardImageRemarks = materialTextViewReportCardImageRemarks;
    this.materialTextViewReportCardImageSubject = materialTextViewReportCardImageSubject;
  }

  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  /**
   * Whether storing the DTO updates any text view is left to the subclass.
   */
  public abstract void setExamDetailsDto(@Nullable ExamDetailsDto examDetailsDto);

  @Nullable
  public ExamDetailsDto getExamDetailsDto() {
    return mExamDetailsDto;
  }

  @NonNull
  public static ItemReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form, which inflates with root's layout parameters and
    // attaches only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemReportCardImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_report_card_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReportCardImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemReportCardImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container and is not
    // attached.
    return (ItemReportCardImageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_report_card_image, null, false, component);
  }

  public static ItemReportCardImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReportCardImageBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view inflated from item_report_card_image, using the given component for
    // binding adapters.
    return (ItemReportCardImageBinding)bind(component, view, R.layout.item_report_card_image);
  }
}
