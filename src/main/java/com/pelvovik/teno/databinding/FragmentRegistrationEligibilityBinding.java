/*
 * Exposes the views of the registration-eligibility layout as typed, non-null fields: a close
 * button, a logo image and two text views. Callers get an instance from a static inflate overload,
 * which builds a new tree from R.layout.fragment_registration_eligibility, or from bind, which
 * wraps a tree that already exists. The overloads without a component fill in DataBindingUtil's
 * default component and then call the deprecated overloads that take one. The class holds no
 * bindable variable, only view references.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentRegistrationEligibilityBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRegistrationEligibilityOkCloseApp;

  @NonNull
  public final ImageView imageViewRegistrationEligibilityLogo;

  @NonNull
  public final MaterialTextView materialTextViewRegistrationEligibilityHeading;

  @NonNull
  public final MaterialTextView materialTextViewRegistrationEligibilitySubHeading;

  /**
   * Protected, so instances come only through inflate or bind; each final field is set once here
   * and never reassigned, and _localFieldCount passes straight to ViewDataBinding.
   */
  protected FragmentRegistrationEligibilityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRegistrationEligibilityOkCloseApp,
      ImageView imageViewRegistrationEligibilityLogo,
      MaterialTextView materialTextViewRegistrationEligibilityHeading,
      MaterialTextView materialTextViewRegistrationEligibilitySubHeading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRegistrationEligibilityOkCloseApp = buttonRegistrationEligibilityOkCloseApp;
    this.imageViewRegistrationEligibilityLogo = imageViewRegistrationEligibilityLogo;
    this.materialTextViewRegistrationEligibilityHeading = materialTextViewRegistrationEligibilityHeading;
    this.materialTextViewRegistrationEligibilitySubHeading = materialTextViewRegistrationEligibilitySubHeading;
  }

  /**
   * root supplies the layout parameters for the new tree, and attachToRoot decides whether the
   * tree is also added to root as a child.
   */
  @NonNull
  public static FragmentRegistrationEligibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegistrationEligibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRegistrationEligibilityBinding>inflateInternal(inflater, R.layout.fragment_registration_eligibility, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attach, so the layout root's own layout parameters are not
   * resolved against any container.
   */
  @NonNull
  public static FragmentRegistrationEligibilityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRegistrationEligibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRegistrationEligibilityBinding>inflateInternal(inflater, R.layout.fragment_registration_eligibility, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating a new one; the view must be the root of a tree
   * inflated from fragment_registration_eligibility.
   */
  public static FragmentRegistrationEligibilityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRegistrationEligibilityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentRegistrationEligibilityBinding)bind(component, view, R.layout.fragment_registration_eligibility);
  }
}
