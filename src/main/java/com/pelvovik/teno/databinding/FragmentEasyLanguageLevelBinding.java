/*
 * Exposes four views of the fragment_easy_language_level layout and holds two layout variables, a
 * WorksheetsViewModel and a CommonViewModel. Callers set the variables through abstract setters
 * that a subclass implements and read them back through getters that return the protected fields
 * directly. Inflate overloads create a new tree from R.layout.fragment_easy_language_level, and
 * bind overloads wrap an existing one. Both default the component from DataBindingUtil.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public abstract class FragmentEasyLanguageLevelBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewEasyLanguageLevel;

  @NonNull
  public final MaterialTextView materialTextViewEasyLanguageLevelMessage;

  @NonNull
  public final ProgressBar progressBarEasyLanguageLevel;

  @NonNull
  public final RecyclerView recyclerViewEasyLanguageLevel;

  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  protected FragmentEasyLanguageLevelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView materialTextViewEasyLanguageLevel,
      MaterialTextView materialTextViewEasyLanguageLevelMessage,
      ProgressBar progressBarEasyLanguageLevel, RecyclerView recyclerViewEasyLanguageLevel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewEasyLanguageLevel = materialTextViewEasyLanguageLevel;
    this.materialTextViewEasyLanguageLevelMessage = materialTextViewEasyLanguageLevelMessage;
    this.progressBarEasyLanguageLevel = progressBarEasyLanguageLevel;
    this.recyclerViewEasyLanguageLevel = recyclerViewEasyLanguageLevel;
  }

  /**
   * Abstract so the subclass decides what storing the value involves; null is accepted.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    // Returns whatever the last setter stored, or null if none has run.
    return mWorksheetsViewModel;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentEasyLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still shapes the layout parameters of the new tree.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEasyLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEasyLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_easy_language_level, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEasyLanguageLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so adding the returned root to a container is left to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEasyLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEasyLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_easy_language_level, null, false, component);
  }

  public static FragmentEasyLanguageLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEasyLanguageLevelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must come from fragment_easy_language_level for this cast to hold.
    return (FragmentEasyLanguageLevelBinding)bind(component, view, R.layout.fragment_easy_language_level);
  }
}
