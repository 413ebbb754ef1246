/*
 * Holds typed references to the two views in the fragment_exam_selection layout, a TabLayout and a
 * ViewPager2. Callers get an instance either from an inflate overload, which builds the views from
 * the layout, or from bind, which wraps an existing view tree. The overloads without a component
 * argument use DataBindingUtil's default component and pass on to the ones that accept one. Both
 * fields are final and set once in the constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;

public abstract class FragmentExamSelectionBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout examSelectionTabLayout;

  @NonNull
  public final ViewPager2 examselectionViewPager;

  protected FragmentExamSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout examSelectionTabLayout, ViewPager2 examselectionViewPager) {
    // The superclass records the component, root and count of observed fields before the tab and
    // pager references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.examSelectionTabLayout = examSelectionTabLayout;
    this.examselectionViewPager = examselectionViewPager;
  }

  @NonNull
  public static FragmentExamSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and passes on to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_exam_selection and attaches the result to root only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentExamSelectionBinding>inflateInternal(inflater, R.layout.fragment_exam_selection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller receives a detached root view.
    return ViewDataBinding.<FragmentExamSelectionBinding>inflateInternal(inflater, R.layout.fragment_exam_selection, null, false, component);
  }

  public static FragmentExamSelectionBinding bind(@NonNull View view) {
    // Uses the default component and passes on to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class for the view, and the cast assumes the view was
    // inflated from this layout.
    return (FragmentExamSelectionBinding)bind(component, view, R.layout.fragment_exam_selection);
  }
}
