/*
 * Exposes the registration-limit layout's close button and its two text views as typed, non-null
 * fields. Instances come from the static inflate overloads, which build
 * R.layout.fragment_registration_limit, or from bind, which wraps an already inflated tree; the
 * forms without a component pass DataBindingUtil's default component on to the deprecated forms.
 * No bindable variable is declared, so the binding only carries view references.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentRegistrationLimitBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRegistrationLimitOkCloseApp;

  @NonNull
  public final MaterialTextView materialTextViewRegistrationLimitHeading;

  @NonNull
  public final MaterialTextView materialTextViewRegistrationLimitSubHeading;

  /**
   * Each view argument is stored once in a final field; the view passed for each parameter must be
   * the one the field name refers to, because same-typed text views would swap silently.
   */
  protected FragmentRegistrationLimitBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRegistrationLimitOkCloseApp,
      MaterialTextView materialTextViewRegistrationLimitHeading,
      MaterialTextView materialTextViewRegistrationLimitSubHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRegistrationLimitOkCloseApp = buttonRegistrationLimitOkCloseApp;
    this.materialTextViewRegistrationLimitHeading = materialTextViewRegistrationLimitHeading;
    this.materialTextViewRegistrationLimitSubHeading = materialTextViewRegistrationLimitSubHeading;
  }

  /**
   * When attachToRoot is true, the new tree is added to root; either way, root supplies its layout
   * parameters.
   */
  @NonNull
  public static FragmentRegistrationLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegistrationLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegistrationLimitBinding>inflateInternal(inflater, R.layout.fragment_registration_limit, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the tree is neither attached nor given parameters from a container.
   */
  @NonNull
  public static FragmentRegistrationLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegistrationLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegistrationLimitBinding>inflateInternal(inflater, R.layout.fragment_registration_limit, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_registration_limit; no new views
   * are created.
   */
  public static FragmentRegistrationLimitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegistrationLimitBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentRegistrationLimitBinding)bind(component, view, R.layout.fragment_registration_limit);
  }
}
