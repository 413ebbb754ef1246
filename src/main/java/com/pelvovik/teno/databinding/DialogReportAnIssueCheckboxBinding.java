/*
 * Gives typed access to the views of R.layout.dialog_report_an_issue_checkbox and holds one
 * nullable CommonViewModel variable for that layout. The static inflate and bind overloads create
 * an instance from either a LayoutInflater or an existing root view. The overloads without a
 * component argument fetch DataBindingUtil's default component and forward to the ones that take
 * it, which pass the layout id to ViewDataBinding. View references are set once by the
 * constructor. The view model is read through getCommonViewModel and written only through the
 * abstract setter that a subclass supplies.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * Abstract, so the concrete subclass decides how the views are located and what setting the view
 * model does to them.
 */
public abstract class DialogReportAnIssueCheckboxBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, so the references never change
   * for the life of the binding.
   */
  @NonNull
  public final Button buttonDialogReportAnIssueCheckbox;

  @NonNull
  public final CheckBox checkBoxDialogReportAnIssueCheckBoxOther;

  @NonNull
  public final CheckBox checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate;

  @NonNull
  public final CheckBox checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus;

  @NonNull
  public final CheckBox checkBoxDialogReportAnIssueCheckBoxWrongAnswer;

  @NonNull
  public final EditText editTextDialogReportAnIssueCheckBox;

  @NonNull
  public final ImageView imageViewDialogReportAnIssueCloseCheckboxClose;

  @NonNull
  public final MaterialTextView materialTextViewDialogReportAnIssueAddCommentLabelCheckbox;

  @NonNull
  public final MaterialTextView materialTextViewDialogReportAnIssueCheckboxLabel;

  @NonNull
  public final View viewDialogReportAnIssueCheckbox;

  /**
   * Backing field for the bindable variable. It stays null until a subclass's setCommonViewModel
   * stores a value, and getCommonViewModel reads it directly.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * Views arrive in alphabetical order of their field names: the button, then the four checkboxes
   * from Other to WrongAnswer, and so on. A subclass must pass them in exactly this order, because
   * swapping two CheckBox arguments still compiles but wires the wrong view to a field.
   */
  protected DialogReportAnIssueCheckboxBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonDialogReportAnIssueCheckbox,
      CheckBox checkBoxDialogReportAnIssueCheckBoxOther,
      CheckBox checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate,
      CheckBox checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus,
      CheckBox checkBoxDialogReportAnIssueCheckBoxWrongAnswer,
      EditText editTextDialogReportAnIssueCheckBox,
      ImageView imageViewDialogReportAnIssueCloseCheckboxClose,
      MaterialTextView materialTextViewDialogReportAnIssueAddCommentLabelCheckbox,
      MaterialTextView materialTextViewDialogReportAnIssueCheckboxLabel,
      View viewDialogReportAnIssueCheckbox) {
    // _localFieldCount tells the base class how many observable fields to track. The subclass in
    // this package passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDialogReportAnIssueCheckbox = buttonDialogReportAnIssueCheckbox;
    this.checkBoxDialogReportAnIssueCheckBoxOther = checkBoxDialogReportAnIssueCheckBoxOther;
    this.checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate = checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate;
    this.checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus = checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus;
    this.checkBoxDialogReportAnIssueCheckBoxWrongAnswer = checkBoxDialogReportAnIssueCheckBoxWrongAnswer;
    this.editTextDialogReportAnIssueCheckBox = editTextDialogReportAnIssueCheckBox;
    this.imageViewDialogReportAnIssueCloseCheckboxClose = imageViewDialogReportAnIssueCloseCheckboxClose;
    this.materialTextViewDialogReportAnIssueAddCommentLabelCheckbox = materialTextViewDialogReportAnIssueAddCommentLabelCheckbox;
    this.materialTextViewDialogReportAnIssueCheckboxLabel = materialTextViewDialogReportAnIssueCheckboxLabel;
    this.viewDialogReportAnIssueCheckbox = viewDialogReportAnIssueCheckbox;
  }

  /**
   * Whether storing a new view model also marks the binding dirty or requests a rebind is left to
   * the subclass.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  /**
   * Returns the last stored value, or null if the setter was never called or was called with null.
   */
  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  /**
   * attachToRoot follows LayoutInflater's rules. With true and a non-null root, the new view is
   * added to root. With false, root only supplies layout parameters.
   */
  @NonNull
  public static DialogReportAnIssueCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_report_an_issue_checkbox, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogReportAnIssueCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument on inflateInternal lets the result come back as this type without
    // a cast. The layout id fixed here is what ties the factory to this layout.
    return ViewDataBinding.<DialogReportAnIssueCheckboxBinding>inflateInternal(inflater, R.layout.dialog_report_an_issue_checkbox, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReportAnIssueCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add the binding's root view to
    // a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_report_an_issue_checkbox, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogReportAnIssueCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent and attach flag are fixed to null and false here, matching the two-argument public
    // overload above.
    return ViewDataBinding.<DialogReportAnIssueCheckboxBinding>inflateInternal(inflater, R.layout.dialog_report_an_issue_checkbox, null, false, component);
  }

  /**
   * view should be the root of an inflation of this dialog layout. The lookup below is keyed by
   * that layout id.
   */
  @NonNull
  public static DialogReportAnIssueCheckboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static DialogReportAnIssueCheckboxBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the result is cast. The cast holds only
    // when the binding created for view belongs to this layout.
    return (DialogReportAnIssueCheckboxBinding)bind(component, view, R.layout.dialog_report_an_issue_checkbox);
  }
}
