/*
 * Holds the report-issue text view and the answer WebView of the item_answers layout, plus three
 * bindable slots: a common view model, a question DTO and a question id. Static factories inflate
 * or bind that layout; the overloads without a component fill in DataBindingUtil's default
 * component and forward R.layout.item_answers to the ViewDataBinding base class. A concrete
 * subclass supplies the two views through the constructor and implements the three setters, whose
 * values the getters return.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.dto.QuestionsDto;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

public abstract class ItemAnswersBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemAnswersReportAnIssue;

  @NonNull
  public final WebView webViewItemAnswers;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  @Bindable
  protected QuestionsDto mQuestionsDto;

  /**
   * A plain string, not an observable value, so a new id reaches the binding only through
   * setQuestionId.
   */
  @Bindable
  protected String mQuestionId;

  /**
   * Both views must come from the inflated item_answers layout, passed in this fixed order.
   */
  protected ItemAnswersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemAnswersReportAnIssue, WebView webViewItemAnswers) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemAnswersReportAnIssue = materialTextViewItemAnswersReportAnIssue;
    this.webViewItemAnswers = webViewItemAnswers;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  /**
   * The subclass decides whether setting the DTO schedules a rebind; null clears the slot.
   */
  public abstract void setQuestionsDto(@Nullable QuestionsDto questionsDto);

  @Nullable
  public QuestionsDto getQuestionsDto() {
    return mQuestionsDto;
  }

  public abstract void setQuestionId(@Nullable String questionId);

  @Nullable
  public String getQuestionId() {
    return mQuestionId;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout parameters and attaching the
   * view is left to the caller.
   */
  @NonNull
  public static ItemAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAnswersBinding>inflateInternal(inflater, R.layout.item_answers, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAnswersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAnswersBinding>inflateInternal(inflater, R.layout.item_answers, null, false, component);
  }

  /**
   * Binds an existing item_answers view using the default component.
   */
  public static ItemAnswersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAnswersBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAnswersBinding)bind(component, view, R.layout.item_answers);
  }
}
