/*
 * Declares the four text views and five bindable variables of the item_topic_worksheets layout,
 * plus static factories that inflate or bind it. The constructor stores the views passed by an
 * implementing subclass. The getters return the protected fields that the subclass's setters
 * write. Each factory overload reaches ViewDataBinding with R.layout.item_topic_worksheets. The
 * shorter forms fill in DataBindingUtil's default component.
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
import com.lanrodor.worksheets.main.dto.SolvedDto;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

@SuppressWarnings("unchecked")
public abstract class ItemTopicWorksheetsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemTopicWorksheetsBoardStandardAndLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemTopicWorksheetsScore;

  @NonNull
  public final MaterialTextView materialTextViewItemTopicWorksheetsSolve;

  @NonNull
  public final MaterialTextView materialTextViewItemTopicWorksheetsTitle;

  /**
   * Protected so the implementing subclass can write it. Each bindable field starts null until its
   * setter runs.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected SolvedDto mSolvedDto;

  @Bindable
  protected String mSubject;

  @Bindable
  protected String mWorksheetId;

  @Bindable
  protected String mAttemptId;

  /**
   * Views arrive in this parameter order, and a subclass has to pass its mapped slots in the same
   * order.
   */
  protected ItemTopicWorksheetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemTopicWorksheetsBoardStandardAndLevel,
      MaterialTextView materialTextViewItemTopicWorksheetsScore,
      MaterialTextView materialTextViewItemTopicWorksheetsSolve,
      MaterialTextView materialTextViewItemTopicWorksheetsTitle) {
    // _localFieldCount goes straight to ViewDataBinding as the number of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemTopicWorksheetsBoardStandardAndLevel = materialTextViewItemTopicWorksheetsBoardStandardAndLevel;
    this.materialTextViewItemTopicWorksheetsScore = materialTextViewItemTopicWorksheetsScore;
    this.materialTextViewItemTopicWorksheetsSolve = materialTextViewItemTopicWorksheetsSolve;
    this.materialTextViewItemTopicWorksheetsTitle = materialTextViewItemTopicWorksheetsTitle;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setSolvedDto(@Nullable SolvedDto solvedDto);

  @Nullable
  public SolvedDto getSolvedDto() {
    return mSolvedDto;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  public abstract void setWorksheetId(@Nullable String worksheetId);

  @Nullable
  public String getWorksheetId() {
    return mWorksheetId;
  }

  public abstract void setAttemptId(@Nullable String attemptId);

  @Nullable
  public String getAttemptId() {
    return mAttemptId;
  }

  @NonNull
  public static ItemTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever default component DataBindingUtil currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemTopicWorksheetsBinding>inflateInternal(inflater, R.layout.item_topic_worksheets, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach inflate the view standalone, without parent layout parameters.
    return ViewDataBinding.<ItemTopicWorksheetsBinding>inflateInternal(inflater, R.layout.item_topic_worksheets, null, false, component);
  }

  @NonNull
  public static ItemTopicWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTopicWorksheetsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast matches the lookup, which is keyed by R.layout.item_topic_worksheets.
    return (ItemTopicWorksheetsBinding)bind(component, view, R.layout.item_topic_worksheets);
  }
}
