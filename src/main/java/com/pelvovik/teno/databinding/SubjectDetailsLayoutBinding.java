/*
 * Gives typed access to the subject details layout: an enter-marks button, two text views and an
 * image edit button. It also holds a @Bindable ReportCardViewModel slot. Inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.subject_details_layout, and bind overloads wrap an
 * existing view. Those without a component use DataBindingUtil.getDefaultComponent(). The view
 * model field is written only through the abstract setter, which a concrete subclass implements,
 * and is read back through getReportCardViewModel.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

public abstract class SubjectDetailsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton enterMarksFragmentEnterMarksBtn;

  @NonNull
  public final MaterialTextView subjectDetailSubjectExamDate;

  @NonNull
  public final MaterialTextView subjectDetailSubjectNameTitle;

  @NonNull
  public final ImageButton subjectDetailsEditButton;

  /**
   * Holds the last view model given to setReportCardViewModel; it stays null until one is set.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  /**
   * The view arguments are matched by position. The two MaterialTextView arguments share a type,
   * so swapping them still compiles but attaches each field to the other view.
   */
  protected SubjectDetailsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton enterMarksFragmentEnterMarksBtn,
      MaterialTextView subjectDetailSubjectExamDate,
      MaterialTextView subjectDetailSubjectNameTitle, ImageButton subjectDetailsEditButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enterMarksFragmentEnterMarksBtn = enterMarksFragmentEnterMarksBtn;
    this.subjectDetailSubjectExamDate = subjectDetailSubjectExamDate;
    this.subjectDetailSubjectNameTitle = subjectDetailSubjectNameTitle;
    this.subjectDetailsEditButton = subjectDetailsEditButton;
  }

  /**
   * Concrete subclasses decide how the value is stored; the annotation allows null.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    // Returns null if no view model has been set yet.
    return mReportCardViewModel;
  }

  @NonNull
  public static SubjectDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubjectDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates subject_details_layout and maps its views into a new binding of this type. With
    // attachToRoot true the view is also added to root.
    return ViewDataBinding.<SubjectDetailsLayoutBinding>inflateInternal(inflater, R.layout.subject_details_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SubjectDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubjectDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the returned root view is detached and must be
    // added by the caller.
    return ViewDataBinding.<SubjectDetailsLayoutBinding>inflateInternal(inflater, R.layout.subject_details_layout, null, false, component);
  }

  public static SubjectDetailsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubjectDetailsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from subject_details_layout, so the binding found for
    // that layout id is of this type.
    return (SubjectDetailsLayoutBinding)bind(component, view, R.layout.subject_details_layout);
  }
}
