/*
 * Gives typed access to the WebView, ProgressBar and MaterialTextView of the fragment_blank
 * layout. It also carries a CommonViewModel variable behind an abstract setter and a getter over
 * the protected field. A concrete subclass passes the three views through the protected
 * constructor and implements the setter. The inflate and bind overloads resolve to ViewDataBinding
 * calls with R.layout.fragment_blank, using DataBindingUtil.getDefaultComponent() when no
 * component is given.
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

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * Views of fragment_blank (one subject-worksheet question page), plus the commonViewModel variable.
 */
public abstract class FragmentBlankBinding extends ViewDataBinding {
  @NonNull
  public final android.webkit.WebView webViewBlank;

  @NonNull
  public final android.widget.ProgressBar progressBarBlank;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersReportAnIssue;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * The three parameters have different types, so the subclass's casts decide which view lands in
   * which field.
   */
  protected FragmentBlankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.webkit.WebView webViewBlank,
      android.widget.ProgressBar progressBarBlank,
      com.google.android.material.textview.MaterialTextView materialTextViewItemAnswersReportAnIssue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webViewBlank = webViewBlank;
    this.progressBarBlank = progressBarBlank;
    this.materialTextViewItemAnswersReportAnIssue = materialTextViewItemAnswersReportAnIssue;
  }

  /**
   * A concrete subclass decides how the new value is stored; getCommonViewModel returns whatever
   * it puts in mCommonViewModel.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, root supplies layout params and, when attachToRoot is true, also
    // becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBlankBinding>inflateInternal(inflater, R.layout.fragment_blank, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentBlankBinding>inflateInternal(inflater, R.layout.fragment_blank, null, false, component);
  }

  public static FragmentBlankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBlankBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_blank tree; the cast holds only
    // when the returned binding is of this type.
    return (FragmentBlankBinding)bind(component, view, R.layout.fragment_blank);
  }
}
