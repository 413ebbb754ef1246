/*
 * Gives typed access to the delete bottom sheet's confirmation question, cancel and delete text
 * views, and provides static methods that create the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the delete_bottomsheet_fragment layout. The bind overloads
 * wrap a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil's default component. A subclass supplies the three views through the protected
 * constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class DeleteBottomsheetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewConfirmationQuestion;

  @NonNull
  public final MaterialTextView mtvCancelDeletion;

  @NonNull
  public final MaterialTextView mtvDeleteLecture;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track. The three views
   * must come from the same inflated tree as _root.
   */
  protected DeleteBottomsheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewConfirmationQuestion, MaterialTextView mtvCancelDeletion,
      MaterialTextView mtvDeleteLecture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewConfirmationQuestion = materialTextViewConfirmationQuestion;
    this.mtvCancelDeletion = mtvCancelDeletion;
    this.mtvDeleteLecture = mtvDeleteLecture;
  }

  @NonNull
  public static DeleteBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root. With false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeleteBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null component overrides the default component used for binding adapters.
    return ViewDataBinding.<DeleteBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.delete_bottomsheet_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DeleteBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DeleteBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller receives a detached root view
    // and attaches it itself.
    return ViewDataBinding.<DeleteBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.delete_bottomsheet_fragment, null, false, component);
  }

  public static DeleteBottomsheetFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DeleteBottomsheetFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a delete_bottomsheet_fragment inflation, because the result is
    // cast to this binding type.
    return (DeleteBottomsheetFragmentBinding)bind(component, view, R.layout.delete_bottomsheet_fragment);
  }
}
