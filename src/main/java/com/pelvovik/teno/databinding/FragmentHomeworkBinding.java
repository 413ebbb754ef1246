/*
 * Holds typed references to the TabLayout and ViewPager2 of the fragment_homework layout and to
 * one WorksheetsViewModel variable. Its static factories inflate that layout, or bind a view
 * inflated from it, through ViewDataBinding. The concrete subclass implements the setter, and the
 * getter returns whatever was last stored there, which is null before any call.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public abstract class FragmentHomeworkBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayoutHomework;

  @NonNull
  public final ViewPager2 viewPagerTwoHomework;

  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * Takes views that the subclass has already cast from the mapped bindings array; after this they
   * cannot be replaced.
   */
  protected FragmentHomeworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tabLayoutHomework, ViewPager2 viewPagerTwoHomework) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayoutHomework = tabLayoutHomework;
    this.viewPagerTwoHomework = viewPagerTwoHomework;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  /**
   * Uses the default component; when attachToRoot is false, root only lends layout parameters.
   */
  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkBinding>inflateInternal(inflater, R.layout.fragment_homework, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent, so the returned view is detached and has no container layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeworkBinding>inflateInternal(inflater, R.layout.fragment_homework, null, false, component);
  }

  public static FragmentHomeworkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeworkBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_homework.
    return (FragmentHomeworkBinding)bind(component, view, R.layout.fragment_homework);
  }
}
