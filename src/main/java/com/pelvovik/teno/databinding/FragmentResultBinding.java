/*
 * Declares the abstract binding for the result screen layout. Public final fields expose its seven
 * views, and a bindable CommonViewModel field holds the screen's view model. Static inflate and
 * bind overloads build a new instance or attach to an existing view. Each overload without a
 * component argument passes DataBindingUtil.getDefaultComponent() to its deprecated twin, which
 * calls inflateInternal or bind with R.layout.fragment_result. The setter is abstract, so the
 * rebind logic sits in the subclass.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

public abstract class FragmentResultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewResultScore;

  @NonNull
  public final MaterialTextView materialTextViewResultMessage;

  @NonNull
  public final MaterialTextView materialTextViewResultScore;

  @NonNull
  public final MaterialTextView materialTextViewResultSolveMoreWorksheets;

  @NonNull
  public final MaterialTextView materialTextViewResultTopic;

  @NonNull
  public final MaterialTextView materialTextViewResultViewAnswers;

  @NonNull
  public final MaterialTextView materialTextViewResultWorksheetName;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  protected FragmentResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewResultScore, MaterialTextView materialTextViewResultMessage,
      MaterialTextView materialTextViewResultScore,
      MaterialTextView materialTextViewResultSolveMoreWorksheets,
      MaterialTextView materialTextViewResultTopic,
      MaterialTextView materialTextViewResultViewAnswers,
      MaterialTextView materialTextViewResultWorksheetName) {
    // _localFieldCount is the number of observable fields the subclass watches;
    // FragmentResultBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewResultScore = imageViewResultScore;
    this.materialTextViewResultMessage = materialTextViewResultMessage;
    this.materialTextViewResultScore = materialTextViewResultScore;
    this.materialTextViewResultSolveMoreWorksheets = materialTextViewResultSolveMoreWorksheets;
    this.materialTextViewResultTopic = materialTextViewResultTopic;
    this.materialTextViewResultViewAnswers = materialTextViewResultViewAnswers;
    this.materialTextViewResultWorksheetName = materialTextViewResultWorksheetName;
  }

  /**
   * The subclass implements this. Besides storing the value, it marks the binding dirty and
   * requests a rebind.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentResultBinding>inflateInternal(inflater, R.layout.fragment_result, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the tree is inflated detached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentResultBinding>inflateInternal(inflater, R.layout.fragment_result, null, false, component);
  }

  public static FragmentResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from R.layout.fragment_result.
    return (FragmentResultBinding)bind(component, view, R.layout.fragment_result);
  }
}
