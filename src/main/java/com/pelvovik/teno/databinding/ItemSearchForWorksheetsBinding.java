/*
 * Abstract binding for the worksheet search suggestion row. It holds one text view and three
 * bindable variables: the worksheets view model, the search suggestion and a subject string. A
 * subclass implements the three setters and decides which of them update the text view. The
 * getters return the last stored value, or null until a value is set. Instances come from the
 * static inflate or bind methods for item_search_for_worksheets; the overloads without a component
 * use DataBindingUtil.getDefaultComponent().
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
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion;

public abstract class ItemSearchForWorksheetsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemSearchForWorksheets;

  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected WorksheetSearchSuggestion mWorksheetSearchSuggestion;

  /**
   * A separate variable from the suggestion, stored only through setSubject.
   */
  @Bindable
  protected String mSubject;

  /**
   * The text view is the only child view this binding exposes, so it is the only view argument.
   */
  protected ItemSearchForWorksheetsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView materialTextViewItemSearchForWorksheets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemSearchForWorksheets = materialTextViewItemSearchForWorksheets;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setWorksheetSearchSuggestion(
      @Nullable WorksheetSearchSuggestion worksheetSearchSuggestion);

  @Nullable
  public WorksheetSearchSuggestion getWorksheetSearchSuggestion() {
    return mWorksheetSearchSuggestion;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  @NonNull
  public static ItemSearchForWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters for the inflated row.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSearchForWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemSearchForWorksheetsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_search_for_worksheets, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSearchForWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemSearchForWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller attaches the returned root view to its container.
    return (ItemSearchForWorksheetsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_search_for_worksheets, null, false, component);
  }

  public static ItemSearchForWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSearchForWorksheetsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view inflated from item_search_for_worksheets, using the given component
    // for binding adapters.
    return (ItemSearchForWorksheetsBinding)bind(component, view, R.layout.item_search_for_worksheets);
  }
}
