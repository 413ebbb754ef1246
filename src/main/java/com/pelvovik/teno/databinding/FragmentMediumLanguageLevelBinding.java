/*
 * Declares the typed handle for the fragment_medium_language_level layout: four view references
 * fixed at construction plus two nullable view-model slots. Callers get an instance through
 * inflate or bind, both of which pass the layout id to the data binding library, which builds the
 * concrete subclass. Callers then read the views directly and hand in view models through the
 * abstract setters. Each inflate and bind overload without a component argument forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent().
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

public abstract class FragmentMediumLanguageLevelBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewMediumLanguageLevel;

  @NonNull
  public final MaterialTextView materialTextViewMediumLanguageLevelMessage;

  @NonNull
  public final ProgressBar progressBarMediumLanguageLevel;

  @NonNull
  public final RecyclerView recyclerViewMediumLanguageLevel;

  /**
   * Holds the last view model passed to setWorksheetsViewModel; it stays null until then, and
   * getWorksheetsViewModel returns it as is.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * Only a subclass can call this; it receives the views already located in the inflated tree and
   * stores each once, so every field keeps the same view for the binding's life.
   */
  protected FragmentMediumLanguageLevelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView materialTextViewMediumLanguageLevel,
      MaterialTextView materialTextViewMediumLanguageLevelMessage,
      ProgressBar progressBarMediumLanguageLevel, RecyclerView recyclerViewMediumLanguageLevel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewMediumLanguageLevel = materialTextViewMediumLanguageLevel;
    this.materialTextViewMediumLanguageLevelMessage = materialTextViewMediumLanguageLevelMessage;
    this.progressBarMediumLanguageLevel = progressBarMediumLanguageLevel;
    this.recyclerViewMediumLanguageLevel = recyclerViewMediumLanguageLevel;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentMediumLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediumLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMediumLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_medium_language_level, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMediumLanguageLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMediumLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and
    // gets no layout parameters from a container.
    return ViewDataBinding.<FragmentMediumLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_medium_language_level, null, false, component);
  }

  public static FragmentMediumLanguageLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMediumLanguageLevelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_medium_language_level; passing that
    // layout id lets the library pick the matching binding class.
    return (FragmentMediumLanguageLevelBinding)bind(component, view, R.layout.fragment_medium_language_level);
  }
}
