/*
 * Mirrors the all-homework binding for the fragment_homework_languages layout, exposing its
 * message text view, progress bar and list as final fields. It also carries HomeworkViewModel and
 * CommonViewModel variables behind abstract setters. Every static factory routes to
 * inflateInternal or bind with R.layout.fragment_homework_languages, so the layout id here must
 * stay in step with the view types the subclass casts. The getters return the stored references,
 * which are null until set.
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
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel;

/**
 * Callers hold this abstract type; the subclass supplies the setters and the pending-binding
 * bookkeeping.
 */
public abstract class FragmentHomeworkLanguagesBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewHomeworkLanguagesDefaultMessage;

  @NonNull
  public final ProgressBar progressBarHomeworkLanguages;

  @NonNull
  public final RecyclerView recyclerViewHomeworkLanguages;

  /**
   * Holds whatever setHomeworkViewModel last received, so it can be null.
   */
  @Bindable
  protected HomeworkViewModel mHomeworkViewModel;

  /**
   * Null until setCommonViewModel assigns it.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * Stores three views already cast by the subclass; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected FragmentHomeworkLanguagesBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      MaterialTextView materialTextViewHomeworkLanguagesDefaultMessage,
      ProgressBar progressBarHomeworkLanguages, RecyclerView recyclerViewHomeworkLanguages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewHomeworkLanguagesDefaultMessage = materialTextViewHomeworkLanguagesDefaultMessage;
    this.progressBarHomeworkLanguages = progressBarHomeworkLanguages;
    this.recyclerViewHomeworkLanguages = recyclerViewHomeworkLanguages;
  }

  public abstract void setHomeworkViewModel(@Nullable HomeworkViewModel homeworkViewModel);

  @Nullable
  public HomeworkViewModel getHomeworkViewModel() {
    return mHomeworkViewModel;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  /**
   * Delegates with the default component; when attachToRoot is true, the LayoutInflater adds the
   * inflated view to root.
   */
  @NonNull
  public static FragmentHomeworkLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeworkLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkLanguagesBinding>inflateInternal(inflater, R.layout.fragment_homework_languages, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeworkLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and false for attaching, so the view comes back detached.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeworkLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkLanguagesBinding>inflateInternal(inflater, R.layout.fragment_homework_languages, null, false, component);
  }

  public static FragmentHomeworkLanguagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeworkLanguagesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only for a view inflated from fragment_homework_languages, because the result is cast
    // to this type.
    return (FragmentHomeworkLanguagesBinding)bind(component, view, R.layout.fragment_homework_languages);
  }
}
