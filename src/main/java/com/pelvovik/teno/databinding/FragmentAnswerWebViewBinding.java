/*
 * Typed handle for the answer web view layout. It exposes a MaterialTextView, a ProgressBar and a
 * WebView, plus one bindable CommonViewModel that a subclass sets through setCommonViewModel.
 * Every inflate and bind factory resolves R.layout.fragment_answer_web_view through
 * ViewDataBinding, falling back to DataBindingUtil's default component when none is given.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

public abstract class FragmentAnswerWebViewBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewWebViewAnswer;

  @NonNull
  public final ProgressBar progressBarAnswerWebView;

  @NonNull
  public final WebView webViewAnswer;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * The view parameters are in field-name order, and the subclass must pass them in that order.
   */
  protected FragmentAnswerWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.textview.MaterialTextView materialTextViewWebViewAnswer,
      ProgressBar progressBarAnswerWebView, WebView webViewAnswer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewWebViewAnswer = materialTextViewWebViewAnswer;
    this.progressBarAnswerWebView = progressBarAnswerWebView;
    this.webViewAnswer = webViewAnswer;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    // Returns null until setCommonViewModel has stored a value.
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentAnswerWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnswerWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_answer_web_view under root and attaches it only when attachToRoot
    // is true.
    return ViewDataBinding.<FragmentAnswerWebViewBinding>inflateInternal(inflater, R.layout.fragment_answer_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAnswerWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnswerWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentAnswerWebViewBinding>inflateInternal(inflater, R.layout.fragment_answer_web_view, null, false, component);
  }

  public static FragmentAnswerWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAnswerWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of a fragment_answer_web_view layout, since the layout ID selects
    // which binding is built.
    return (FragmentAnswerWebViewBinding)bind(component, view, R.layout.fragment_answer_web_view);
  }
}
