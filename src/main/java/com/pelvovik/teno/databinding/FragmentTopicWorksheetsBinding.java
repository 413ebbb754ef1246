/*
 * Declares the binding for the fragment_topic_worksheets layout: a progress bar, a recycler view
 * and two view model variables, WorksheetsViewModel and CommonViewModel. The views are fixed at
 * construction; each view model sits in a protected field that the concrete subclass assigns and a
 * getter reads, independently of the other. Instances come from the inflate overloads or bind,
 * each ending in one library call with this layout's id, while the non-deprecated ones only add
 * DataBindingUtil's default component.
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

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentTopicWorksheetsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarTopicWorksheets;

  @NonNull
  public final RecyclerView recyclerViewTopicsWorksheets;

  /**
   * Null until set, directly or through setVariable in the subclass.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * Set separately from mWorksheetsViewModel; either may be null while the other is set.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  protected FragmentTopicWorksheetsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBarTopicWorksheets,
      RecyclerView recyclerViewTopicsWorksheets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarTopicWorksheets = progressBarTopicWorksheets;
    this.recyclerViewTopicsWorksheets = recyclerViewTopicsWorksheets;
  }

  /**
   * Implemented by the subclass by assigning the field; null clears it.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  /**
   * Implemented by the subclass by assigning mCommonViewModel; null clears it.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTopicWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_topic_worksheets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentTopicWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached view with no parent layout parameters.
    return ViewDataBinding.<FragmentTopicWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_topic_worksheets, null, false, component);
  }

  @NonNull
  public static FragmentTopicWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentTopicWorksheetsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned by the library; the view should be
    // this layout's root.
    return (FragmentTopicWorksheetsBinding)bind(component, view, R.layout.fragment_topic_worksheets);
  }
}
