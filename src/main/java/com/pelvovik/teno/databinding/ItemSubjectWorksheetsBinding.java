/*
 * Declares the typed view fields and bindable variables of the item_subject_worksheets layout,
 * plus static factories that inflate or bind it. The constructor only stores the four views handed
 * in by a subclass. That subclass implements the abstract setters, while the getters just return
 * the protected fields. Every inflate and bind overload reaches ViewDataBinding with
 * R.layout.item_subject_worksheets. The forms without a component argument supply
 * DataBindingUtil's default component.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

@SuppressWarnings("unchecked")
public abstract class ItemSubjectWorksheetsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewItemSubjectWorksheets;

  @NonNull
  public final ImageView imageViewItemSubjectWorksheetsArrow;

  @NonNull
  public final MaterialTextView materialTextViewItemSubjectTotalWorksheetsTotalSolved;

  @NonNull
  public final MaterialTextView materialTextViewItemSubjectWorksheetsTopicName;

  /**
   * The bindable fields are protected so the implementing subclass can write them from its
   * setters. Each stays null until its setter runs.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected TotalAndSolvedWorksheetsInTopicDto mTotalAndSolvedWorksheetsInTopicDto;

  @Bindable
  protected String mTopic;

  protected ItemSubjectWorksheetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewItemSubjectWorksheets, ImageView imageViewItemSubjectWorksheetsArrow,
      MaterialTextView materialTextViewItemSubjectTotalWorksheetsTotalSolved,
      MaterialTextView materialTextViewItemSubjectWorksheetsTopicName) {
    // _localFieldCount is the number of observed fields the subclass tracks, and it goes straight
    // to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewItemSubjectWorksheets = imageViewItemSubjectWorksheets;
    this.imageViewItemSubjectWorksheetsArrow = imageViewItemSubjectWorksheetsArrow;
    this.materialTextViewItemSubjectTotalWorksheetsTotalSolved = materialTextViewItemSubjectTotalWorksheetsTotalSolved;
    this.materialTextViewItemSubjectWorksheetsTopicName = materialTextViewItemSubjectWorksheetsTopicName;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setTotalAndSolvedWorksheetsInTopicDto(
      @Nullable TotalAndSolvedWorksheetsInTopicDto totalAndSolvedWorksheetsInTopicDto);

  @Nullable
  public TotalAndSolvedWorksheetsInTopicDto getTotalAndSolvedWorksheetsInTopicDto() {
    return mTotalAndSolvedWorksheetsInTopicDto;
  }

  public abstract void setTopic(@Nullable String topic);

  @Nullable
  public String getTopic() {
    return mTopic;
  }

  @NonNull
  public static ItemSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with whatever default component DataBindingUtil
    // currently holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemSubjectWorksheetsBinding>inflateInternal(inflater, R.layout.item_subject_worksheets, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach inflate the view standalone, without parent layout parameters.
    return ViewDataBinding.<ItemSubjectWorksheetsBinding>inflateInternal(inflater, R.layout.item_subject_worksheets, null, false, component);
  }

  @NonNull
  public static ItemSubjectWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSubjectWorksheetsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast matches the lookup, which is keyed by R.layout.item_subject_worksheets.
    return (ItemSubjectWorksheetsBinding)bind(component, view, R.layout.item_subject_worksheets);
  }
}
