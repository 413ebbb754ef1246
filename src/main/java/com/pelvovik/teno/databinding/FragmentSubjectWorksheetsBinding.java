/*
 * Declares the binding for the fragment_subject_worksheets layout: a progress bar, a recycler view
 * and one WorksheetsViewModel variable. The views are fixed at construction, while the view model
 * lives in a protected field that the concrete subclass assigns and the getter reads. Instances
 * come from the inflate overloads or bind, each ending in one library call with this layout's id;
 * the non-deprecated ones only add DataBindingUtil's default component.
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
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

@SuppressWarnings("unchecked")
public abstract class FragmentSubjectWorksheetsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarSubjectWorksheets;

  @NonNull
  public final RecyclerView recyclerViewSubjectWorksheets;

  /**
   * Stays null until a view model is set, either directly or through setVariable in the subclass.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  protected FragmentSubjectWorksheetsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBarSubjectWorksheets,
      RecyclerView recyclerViewSubjectWorksheets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarSubjectWorksheets = progressBarSubjectWorksheets;
    this.recyclerViewSubjectWorksheets = recyclerViewSubjectWorksheets;
  }

  /**
   * The subclass implements this by assigning mWorksheetsViewModel; null is accepted and clears
   * the reference.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  @NonNull
  public static FragmentSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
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
  public static FragmentSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubjectWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_subject_worksheets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentSubjectWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached view with no parent layout parameters.
    return ViewDataBinding.<FragmentSubjectWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_subject_worksheets, null, false, component);
  }

  @NonNull
  public static FragmentSubjectWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentSubjectWorksheetsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned by the library call; the view should
    // be this layout's root.
    return (FragmentSubjectWorksheetsBinding)bind(component, view, R.layout.fragment_subject_worksheets);
  }
}
