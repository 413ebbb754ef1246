/*
 * Gives typed access to the fragment_blank_language layout: final references to its nine views
 * (question number and text, a radio group with four option buttons, a report text view and a
 * progress bar) and a bindable CommonViewModel slot. Callers get an instance through the static
 * inflate or bind methods, which pass this layout's id and a binding component to ViewDataBinding,
 * and then read the public view fields directly. The subclass supplies setCommonViewModel.
 * getCommonViewModel only returns the stored field, which is null until a model is set.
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

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * Views of fragment_blank_language (one grammar-worksheet question page), plus the commonViewModel variable.
 */
public abstract class FragmentBlankLanguageBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersQuestionNumber;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextviewItemAnswersQuestion;

  @NonNull
  public final android.widget.RadioGroup radioGroupBlankLanguageMultipleOptions;

  @NonNull
  public final android.widget.RadioButton radioButtonBlankLanguageOptionOne;

  @NonNull
  public final android.widget.RadioButton radioButtonBlankLanguageOptionTwo;

  @NonNull
  public final android.widget.RadioButton radioButtonBlankLanguageOptionThree;

  @NonNull
  public final android.widget.RadioButton radioButtonBlankLanguageOptionFour;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersReportAnIssue;

  @NonNull
  public final android.widget.ProgressBar progressBarBlankLanguage;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  protected FragmentBlankLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersQuestionNumber,
      com.google.android.material.textview.MaterialTextView materialTextviewItemAnswersQuestion,
      android.widget.RadioGroup radioGroupBlankLanguageMultipleOptions,
      android.widget.RadioButton radioButtonBlankLanguageOptionOne,
      android.widget.RadioButton radioButtonBlankLanguageOptionTwo,
      android.widget.RadioButton radioButtonBlankLanguageOptionThree,
      android.widget.RadioButton radioButtonBlankLanguageOptionFour,
      com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersReportAnIssue,
      android.widget.ProgressBar progressBarBlankLanguage) {
    // The local field count goes to ViewDataBinding unchanged; the subclass in this document
    // passes 0 because it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemAnswersQuestionNumber = materialTextViewItemAnswersQuestionNumber;
    this.materialTextviewItemAnswersQuestion = materialTextviewItemAnswersQuestion;
    this.radioGroupBlankLanguageMultipleOptions = radioGroupBlankLanguageMultipleOptions;
    this.radioButtonBlankLanguageOptionOne = radioButtonBlankLanguageOptionOne;
    this.radioButtonBlankLanguageOptionTwo = radioButtonBlankLanguageOptionTwo;
    this.radioButtonBlankLanguageOptionThree = radioButtonBlankLanguageOptionThree;
    this.radioButtonBlankLanguageOptionFour = radioButtonBlankLanguageOptionFour;
    this.materialTextViewItemAnswersReportAnIssue = materialTextViewItemAnswersReportAnIssue;
    this.progressBarBlankLanguage = progressBarBlankLanguage;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentBlankLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component held by DataBindingUtil, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlankLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_bt_blank_language into root, attaching it only when
    // attachToRoot is true, and returns the binding for the inflated view.
    return ViewDataBinding.<FragmentBlankLanguageBinding>inflateInternal(inflater, R.layout.fragment_blank_language, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBlankLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlankLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated view comes back detached, so no parent
    // layout params are applied to its root.
    return ViewDataBinding.<FragmentBlankLanguageBinding>inflateInternal(inflater, R.layout.fragment_blank_language, null, false, component);
  }

  /**
   * bind wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentBlankLanguageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBlankLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout the view came from; the result is cast to
    // this type.
    return (FragmentBlankLanguageBinding)bind(component, view, R.layout.fragment_blank_language);
  }
}
