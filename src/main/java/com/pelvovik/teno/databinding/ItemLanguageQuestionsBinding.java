/*
 * Exposes the views of the item_language_questions layout as typed fields and holds three bindable
 * values: a question id, a question entity and a shared view model. A concrete subclass turns
 * these values into view updates. Callers get an instance through one of the inflate overloads,
 * which all end in ViewDataBinding.inflateInternal with this layout, or through bind on a view
 * that is already inflated. They then call the abstract setters, and the getters hand back
 * whatever the setters last stored.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * The constructor is protected, so outside code obtains an instance through inflate or bind, and
 * the view fields are fixed once it returns.
 */
public abstract class ItemLanguageQuestionsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemAnswersCorrectAnswer;

  @NonNull
  public final MaterialTextView materialTextViewItemAnswersExplanation;

  @NonNull
  public final MaterialTextView materialTextViewItemAnswersQuestionNumber;

  @NonNull
  public final MaterialTextView materialTextViewItemAnswersReportAnIssue;

  @NonNull
  public final MaterialTextView materialTextviewItemAnswersQuestion;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionFalse;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionFour;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionOne;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionThree;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionTrue;

  @NonNull
  public final RadioButton radioButtonItemAnswersOptionTwo;

  /**
   * The subclass's click handler reads this field at click time and passes it to the view model's
   * report-issue method.
   */
  @Bindable
  protected String mQuestionId;

  @Bindable
  protected GlobalQuestionEntity mGlobalQuestionEntity;

  /**
   * Receives the report-an-issue click; while it is null the click does nothing.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * Views arrive in the order the subclass pulls them from its bindings array, so reordering these
   * parameters means reordering that call too. _localFieldCount sizes ViewDataBinding's tracking
   * of observable fields, and the subclass passes 0.
   */
  protected ItemLanguageQuestionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemAnswersCorrectAnswer,
      MaterialTextView materialTextViewItemAnswersExplanation,
      MaterialTextView materialTextViewItemAnswersQuestionNumber,
      MaterialTextView materialTextViewItemAnswersReportAnIssue,
      MaterialTextView materialTextviewItemAnswersQuestion,
      RadioButton radioButtonItemAnswersOptionFalse, RadioButton radioButtonItemAnswersOptionFour,
      RadioButton radioButtonItemAnswersOptionOne, RadioButton radioButtonItemAnswersOptionThree,
      RadioButton radioButtonItemAnswersOptionTrue, RadioButton radioButtonItemAnswersOptionTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemAnswersCorrectAnswer = materialTextViewItemAnswersCorrectAnswer;
    this.materialTextViewItemAnswersExplanation = materialTextViewItemAnswersExplanation;
    this.materialTextViewItemAnswersQuestionNumber = materialTextViewItemAnswersQuestionNumber;
    this.materialTextViewItemAnswersReportAnIssue = materialTextViewItemAnswersReportAnIssue;
    this.materialTextviewItemAnswersQuestion = materialTextviewItemAnswersQuestion;
    this.radioButtonItemAnswersOptionFalse = radioButtonItemAnswersOptionFalse;
    this.radioButtonItemAnswersOptionFour = radioButtonItemAnswersOptionFour;
    this.radioButtonItemAnswersOptionOne = radioButtonItemAnswersOptionOne;
    this.radioButtonItemAnswersOptionThree = radioButtonItemAnswersOptionThree;
    this.radioButtonItemAnswersOptionTrue = radioButtonItemAnswersOptionTrue;
    this.radioButtonItemAnswersOptionTwo = radioButtonItemAnswersOptionTwo;
  }

  /**
   * Implemented by the subclass, which stores the value, marks it changed and asks for a rebind.
   */
  public abstract void setQuestionId(@Nullable String questionId);

  /**
   * Returns the stored value with no side effects; it is null until the setter has been called.
   */
  @Nullable
  public String getQuestionId() {
    return mQuestionId;
  }

  public abstract void setGlobalQuestionEntity(@Nullable GlobalQuestionEntity globalQuestionEntity);

  @Nullable
  public GlobalQuestionEntity getGlobalQuestionEntity() {
    return mGlobalQuestionEntity;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  /**
   * Uses the default DataBindingComponent registered with DataBindingUtil, so component-dependent
   * adapters come from that global setting.
   */
  @NonNull
  public static ItemLanguageQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated card is added to root; with false, root is only used to
   * build the card's layout params.
   */
  @NonNull
  @Deprecated
  public static ItemLanguageQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLanguageQuestionsBinding>inflateInternal(inflater, R.layout.item_language_questions, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view comes back unattached and its root layout attributes have
   * no parent to resolve against.
   */
  @NonNull
  public static ItemLanguageQuestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLanguageQuestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLanguageQuestionsBinding>inflateInternal(inflater, R.layout.item_language_questions, null, false, component);
  }

  /**
   * For a view already inflated from item_language_questions, for example a recycled list row,
   * instead of inflating a new one.
   */
  public static ItemLanguageQuestionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLanguageQuestionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the binding library check that the view belongs to this layout before the
    // result is cast.
    return (ItemLanguageQuestionsBinding)bind(component, view, R.layout.item_language_questions);
  }
}
