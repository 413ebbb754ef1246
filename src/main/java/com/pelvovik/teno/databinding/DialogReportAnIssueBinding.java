/*
 * Exposes the report-an-issue dialog's views as final fields, along with one bindable
 * CommonViewModel slot. The views are a submit button, a comment field, a close icon, two labels,
 * four radio buttons and a plain view. Static inflate and bind methods create the binding for the
 * dialog_report_an_issue layout through ViewDataBinding, using DataBindingUtil's default component
 * unless one is given. The model is set through the abstract setter and read back with
 * getCommonViewModel.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * Abstract, so instances come only from a subclass created by the static methods below.
 */
public abstract class DialogReportAnIssueBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonDialogReportAnIssue;

  @NonNull
  public final EditText editTextDialogReportAnIssue;

  @NonNull
  public final ImageView imageViewDialogReportAnIssueClose;

  @NonNull
  public final MaterialTextView materialTextViewDialogReportAnIssue;

  @NonNull
  public final MaterialTextView materialTextViewDialogReportAnIssueAddCommentLabel;

  /**
   * The four radio-button fields are ordered alphabetically by name (Four, One, Three, Two), so
   * field order says nothing about their order on screen.
   */
  @NonNull
  public final RadioButton radioButtonReportAnIssueFour;

  @NonNull
  public final RadioButton radioButtonReportAnIssueOne;

  @NonNull
  public final RadioButton radioButtonReportAnIssueThree;

  @NonNull
  public final RadioButton radioButtonReportAnIssueTwo;

  /**
   * As a RadioGroup, it lets at most one of the four radio buttons inside it be checked at a time.
   */
  @NonNull
  public final RadioGroup radioGroupReportAnIssue;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDialogReportAnIssue;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * There are eleven positional view arguments. Two arguments of the same type, such as the radio
   * buttons, can be swapped without a compile error, so the caller must keep this order.
   */
  protected DialogReportAnIssueBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonDialogReportAnIssue,
      EditText editTextDialogReportAnIssue, ImageView imageViewDialogReportAnIssueClose,
      MaterialTextView materialTextViewDialogReportAnIssue,
      MaterialTextView materialTextViewDialogReportAnIssueAddCommentLabel,
      RadioButton radioButtonReportAnIssueFour, RadioButton radioButtonReportAnIssueOne,
      RadioButton radioButtonReportAnIssueThree, RadioButton radioButtonReportAnIssueTwo,
      RadioGroup radioGroupReportAnIssue, View viewDialogReportAnIssue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDialogReportAnIssue = buttonDialogReportAnIssue;
    this.editTextDialogReportAnIssue = editTextDialogReportAnIssue;
    this.imageViewDialogReportAnIssueClose = imageViewDialogReportAnIssueClose;
    this.materialTextViewDialogReportAnIssue = materialTextViewDialogReportAnIssue;
    this.materialTextViewDialogReportAnIssueAddCommentLabel = materialTextViewDialogReportAnIssueAddCommentLabel;
    this.radioButtonReportAnIssueFour = radioButtonReportAnIssueFour;
    this.radioButtonReportAnIssueOne = radioButtonReportAnIssueOne;
    this.radioButtonReportAnIssueThree = radioButtonReportAnIssueThree;
    this.radioButtonReportAnIssueTwo = radioButtonReportAnIssueTwo;
    this.radioGroupReportAnIssue = radioGroupReportAnIssue;
    this.viewDialogReportAnIssue = viewDialogReportAnIssue;
  }

  /**
   * Abstract so that the implementation decides what a new model triggers.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static DialogReportAnIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so binding adapters come from DataBindingUtil's global
    // setting.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogReportAnIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null component overrides the default for this binding only.
    return ViewDataBinding.<DialogReportAnIssueBinding>inflateInternal(inflater, R.layout.dialog_report_an_issue, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReportAnIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogReportAnIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached root that the caller attaches itself.
    return ViewDataBinding.<DialogReportAnIssueBinding>inflateInternal(inflater, R.layout.dialog_report_an_issue, null, false, component);
  }

  public static DialogReportAnIssueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReportAnIssueBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_report_an_issue inflation for the cast to hold.
    return (DialogReportAnIssueBinding)bind(component, view, R.layout.dialog_report_an_issue);
  }
}
