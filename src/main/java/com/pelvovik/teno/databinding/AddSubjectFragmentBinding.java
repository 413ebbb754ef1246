/*
 * Holds final, typed references to the fifteen views of the add_subject_fragment layout and a
 * bindable ReportCardViewModel. The views are a scroll view and a linear layout, four
 * TextInputLayout fields each with a TextInputEditText, a radio group with two radio buttons, a
 * text view and a submit button. The protected constructor fills the fields once, in the parameter
 * order that a subclass must follow. Static inflate and bind overloads produce the binding for
 * this layout and supply DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

public abstract class AddSubjectFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addSubjectFragmentLinearLayout;

  @NonNull
  public final ScrollView addSubjectFragmentScrollView;

  @NonNull
  public final TextInputEditText examDetailsDateValue;

  @NonNull
  public final TextInputLayout examDetailsExamDate;

  @NonNull
  public final TextInputLayout examDetailsMaxMarks;

  @NonNull
  public final TextInputEditText examDetailsMaxMarksValue;

  @NonNull
  public final TextInputLayout examDetailsPassingMarks;

  @NonNull
  public final TextInputEditText examDetailsPassingMarksValue;

  /**
   * The group and its two buttons are kept as separate references, so code can query the group's
   * checked id or read either button directly.
   */
  @NonNull
  public final RadioGroup examDetailsRadioGroup;

  @NonNull
  public final MaterialTextView examDetailsSelectType;

  @NonNull
  public final TextInputLayout examDetailsSubjectName;

  @NonNull
  public final TextInputEditText examDetailsSubjectValue;

  @NonNull
  public final MaterialButton examDetailsSubmit;

  @NonNull
  public final RadioButton radioButtonGrade;

  @NonNull
  public final RadioButton radioButtonMarks;

  /**
   * Stays null until setReportCardViewModel stores a model; getReportCardViewModel returns it
   * unchanged.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  protected AddSubjectFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addSubjectFragmentLinearLayout, ScrollView addSubjectFragmentScrollView,
      TextInputEditText examDetailsDateValue, TextInputLayout examDetailsExamDate,
      TextInputLayout examDetailsMaxMarks, TextInputEditText examDetailsMaxMarksValue,
      TextInputLayout examDetailsPassingMarks, TextInputEditText examDetailsPassingMarksValue,
      RadioGroup examDetailsRadioGroup, MaterialTextView examDetailsSelectType,
      TextInputLayout examDetailsSubjectName, TextInputEditText examDetailsSubjectValue,
      MaterialButton examDetailsSubmit, RadioButton radioButtonGrade, RadioButton radioButtonMarks) {
    // Root view and observed-field count go to the parent before any view reference is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addSubjectFragmentLinearLayout = addSubjectFragmentLinearLayout;
    this.addSubjectFragmentScrollView = addSubjectFragmentScrollView;
    this.examDetailsDateValue = examDetailsDateValue;
    this.examDetailsExamDate = examDetailsExamDate;
    this.examDetailsMaxMarks = examDetailsMaxMarks;
    this.examDetailsMaxMarksValue = examDetailsMaxMarksValue;
    this.examDetailsPassingMarks = examDetailsPassingMarks;
    this.examDetailsPassingMarksValue = examDetailsPassingMarksValue;
    this.examDetailsRadioGroup = examDetailsRadioGroup;
    this.examDetailsSelectType = examDetailsSelectType;
    this.examDetailsSubjectName = examDetailsSubjectName;
    this.examDetailsSubjectValue = examDetailsSubjectValue;
    this.examDetailsSubmit = examDetailsSubmit;
    this.radioButtonGrade = radioButtonGrade;
    this.radioButtonMarks = radioButtonMarks;
  }

  /**
   * Left to the concrete subclass, which decides whether storing the model triggers any rebinding.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  @NonNull
  public static AddSubjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddSubjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds the binding from add_subject_fragment; the component may be null, as the annotation
    // allows.
    return ViewDataBinding.<AddSubjectFragmentBinding>inflateInternal(inflater, R.layout.add_subject_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AddSubjectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddSubjectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned root view is detached until the caller adds it
    // somewhere.
    return ViewDataBinding.<AddSubjectFragmentBinding>inflateInternal(inflater, R.layout.add_subject_fragment, null, false, component);
  }

  public static AddSubjectFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddSubjectFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared bind returns a plain ViewDataBinding, so it is cast back here; the view must come
    // from add_subject_fragment for the cast to succeed.
    return (AddSubjectFragmentBinding)bind(component, view, R.layout.add_subject_fragment);
  }
}
