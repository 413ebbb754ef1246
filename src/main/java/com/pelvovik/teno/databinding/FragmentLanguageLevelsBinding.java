/*
 * Defines the view fields and the worksheetsViewModel variable for the language-levels layout,
 * together with the static inflate and bind factories. The tab layout and ViewPager2 are fixed at
 * construction. The view model is held in a @Bindable field that a subclass fills through the
 * abstract setter, and the getter reads it back. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_language_levels, and overloads
 * without a component use the default one from DataBindingUtil.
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
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

/**
 * Views of fragment_language_levels (the Easy/Medium/Hard tabs of a language), plus the worksheetsViewModel variable.
 */
public abstract class FragmentLanguageLevelsBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayoutLanguageLevels;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPagerTwoLanguageLevels;

  /**
   * Null until setWorksheetsViewModel or setVariable assigns it, so getWorksheetsViewModel can
   * return null.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  protected FragmentLanguageLevelsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.tabs.TabLayout tabLayoutLanguageLevels,
      androidx.viewpager2.widget.ViewPager2 viewPagerTwoLanguageLevels) {
    // The count passed on sets how many observable fields the base class tracks for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayoutLanguageLevels = tabLayoutLanguageLevels;
    this.viewPagerTwoLanguageLevels = viewPagerTwoLanguageLevels;
  }

  /**
   * Implemented by the concrete subclass, which decides what happens when the model changes.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    // Returns the same reference that was stored, or null if none has been set.
    return mWorksheetsViewModel;
  }

  @NonNull
  public static FragmentLanguageLevelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLanguageLevelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root. Otherwise root, if non-null, only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentLanguageLevelsBinding>inflateInternal(inflater, R.layout.fragment_language_levels, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLanguageLevelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLanguageLevelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places getRoot() into a
    // container.
    return ViewDataBinding.<FragmentLanguageLevelsBinding>inflateInternal(inflater, R.layout.fragment_language_levels, null, false, component);
  }

  public static FragmentLanguageLevelsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLanguageLevelsBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for a view inflated from fragment_language_levels. The cast depends on that
    // layout id matching.
    return (FragmentLanguageLevelsBinding)bind(component, view, R.layout.fragment_language_levels);
  }
}
