/*
 * Holds typed references to the three views of the fragment_homework_all layout and to two
 * view-model variables. Its static factories either inflate that layout or attach to a view
 * already inflated from it. Each factory ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_homework_all, and the object returned is the
 * concrete subclass, which implements the abstract setters. The view fields are final and set once
 * in the constructor, so they stay fixed for the binding's life; the view models change only
 * through the setters.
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
 * Callers use this abstract type, while the layout machinery builds the subclass that carries the
 * dirty-flag state.
 */
public abstract class FragmentHomeworkAllBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewHomeworkAllDefaultMessage;

  @NonNull
  public final ProgressBar progressBarHomeworkAll;

  @NonNull
  public final RecyclerView recyclerViewHomeworkAll;

  /**
   * Null until setHomeworkViewModel runs; getHomeworkViewModel hands it back unchanged.
   */
  @Bindable
  protected HomeworkViewModel mHomeworkViewModel;

  /**
   * Same rule as the homework model: null until setCommonViewModel stores a value.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * The subclass has already cast each view from the mapped bindings array; _localFieldCount is
   * passed through to ViewDataBinding unchanged.
   */
  protected FragmentHomeworkAllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewHomeworkAllDefaultMessage, ProgressBar progressBarHomeworkAll,
      RecyclerView recyclerViewHomeworkAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewHomeworkAllDefaultMessage = materialTextViewHomeworkAllDefaultMessage;
    this.progressBarHomeworkAll = progressBarHomeworkAll;
    this.recyclerViewHomeworkAll = recyclerViewHomeworkAll;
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
   * Picks up the default binding component; when attachToRoot is false, the LayoutInflater uses
   * root only for layout parameters and does not add the view to it.
   */
  @NonNull
  public static FragmentHomeworkAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeworkAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkAllBinding>inflateInternal(inflater, R.layout.fragment_homework_all, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeworkAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent and attachToRoot false, the inflated root gets no layout parameters from a
   * container.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeworkAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkAllBinding>inflateInternal(inflater, R.layout.fragment_homework_all, null, false, component);
  }

  public static FragmentHomeworkAllBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeworkAllBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_homework_all; a view from another layout does
    // not yield this type.
    return (FragmentHomeworkAllBinding)bind(component, view, R.layout.fragment_homework_all);
  }
}
