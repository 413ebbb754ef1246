/*
 * Provides creation methods for a binding over the subject_selection layout, which exposes no
 * views and no variables. The inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.subject_selection, and the bind overloads wrap a view already inflated from it.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public abstract class SubjectSelectionBinding extends ViewDataBinding {
  /**
   * Only the root and the local field count reach ViewDataBinding, since there are no view fields
   * to fill.
   */
  protected SubjectSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SubjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<SubjectSelectionBinding>inflateInternal(inflater, R.layout.subject_selection, root, attachToRoot, component);
  }

  @NonNull
  public static SubjectSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubjectSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is detached.
    return ViewDataBinding.<SubjectSelectionBinding>inflateInternal(inflater, R.layout.subject_selection, null, false, component);
  }

  public static SubjectSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SubjectSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from subject_selection.
    return (SubjectSelectionBinding)bind(component, view, R.layout.subject_selection);
  }
}
