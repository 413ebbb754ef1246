/*
 * Gives typed access to the four views of the fragment_hard_language_level layout and holds two
 * bindable variables, a WorksheetsViewModel and a CommonViewModel. A subclass supplies both
 * setters, and the getters here return whatever those setters last stored in the protected fields.
 * Instances come from inflate, which builds the views from the layout, or from bind, which wraps
 * an existing view tree. Overloads without a component argument use DataBindingUtil's default
 * component. Each variable is independent, so setting one leaves the other unchanged.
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

public abstract class FragmentHardLanguageLevelBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewHardLanguageLevel;

  @NonNull
  public final MaterialTextView materialTextViewHardLanguageLevelMessage;

  @NonNull
  public final ProgressBar progressBarHardLanguageLevel;

  @NonNull
  public final RecyclerView recyclerViewHardLanguageLevel;

  /**
   * Written by the subclass setter and returned by getWorksheetsViewModel; it is null until a view
   * model is set.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * Written by the subclass setter and returned by getCommonViewModel; it is null until a view
   * model is set.
   */
  @Bindable
  protected CommonViewModel mCommonViewModel;

  protected FragmentHardLanguageLevelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView materialTextViewHardLanguageLevel,
      MaterialTextView materialTextViewHardLanguageLevelMessage,
      ProgressBar progressBarHardLanguageLevel, RecyclerView recyclerViewHardLanguageLevel) {
    // ViewDataBinding must be set up with the component, root and count of observed fields before
    // the four view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewHardLanguageLevel = materialTextViewHardLanguageLevel;
    this.materialTextViewHardLanguageLevelMessage = materialTextViewHardLanguageLevelMessage;
    this.progressBarHardLanguageLevel = progressBarHardLanguageLevel;
    this.recyclerViewHardLanguageLevel = recyclerViewHardLanguageLevel;
  }

  /**
   * Abstract so that the concrete binding defines what setting the variable does; setVariable also
   * routes to this method.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  /**
   * Abstract for the same reason as setWorksheetsViewModel; it changes only the common view model.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentHardLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need only the inflater, the parent and the attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHardLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_hard_language_level and returns its binding, attaching it to root
    // only when attachToRoot is true.
    return ViewDataBinding.<FragmentHardLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_hard_language_level, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHardLanguageLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHardLanguageLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root view detached for the caller to place.
    return ViewDataBinding.<FragmentHardLanguageLevelBinding>inflateInternal(inflater, R.layout.fragment_hard_language_level, null, false, component);
  }

  public static FragmentHardLanguageLevelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHardLanguageLevelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding for an existing view; the layout id decides which binding class is
    // created, and the cast relies on it.
    return (FragmentHardLanguageLevelBinding)bind(component, view, R.layout.fragment_hard_language_level);
  }
}
