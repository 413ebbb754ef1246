/*
 * Exposes the views of the fragment_driver_profile layout as typed final fields and provides
 * static factories that produce a binding for that layout. The inflate overloads create a new view
 * tree through ViewDataBinding.inflateInternal, while bind wraps a tree that already exists. In
 * every case R.layout.fragment_driver_profile selects the layout, and a concrete subclass fills
 * the fields through the protected constructor. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * Abstract so that the binding pass itself lives in a subclass; callers reach the views only
 * through the fields below.
 */
public abstract class FragmentDriverProfileBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView btnDriveProfileViewLicense;

  @NonNull
  public final MaterialTextView driverContactNumber;

  @NonNull
  public final ProgressBar driverLicenseUpdateProgressBar;

  @NonNull
  public final MaterialTextView driverName;

  @NonNull
  public final View driverProfileDivider;

  @NonNull
  public final MaterialTextView driverProfileImageView;

  @NonNull
  public final Guideline driverProfileLeftGuideline;

  @NonNull
  public final Guideline driverProfileRightGuideline;

  @NonNull
  public final MaterialTextView driverProfileSchoolTitle;

  @NonNull
  public final MaterialTextView profileSchoolContact;

  /**
   * Each view is stored once into a final field, so the references stay fixed for the binding's
   * lifetime; _localFieldCount goes to ViewDataBinding as the number of observable fields it may
   * watch.
   */
  protected FragmentDriverProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView btnDriveProfileViewLicense, MaterialTextView driverContactNumber,
      ProgressBar driverLicenseUpdateProgressBar, MaterialTextView driverName,
      View driverProfileDivider, MaterialTextView driverProfileImageView,
      Guideline driverProfileLeftGuideline, Guideline driverProfileRightGuideline,
      MaterialTextView driverProfileSchoolTitle, MaterialTextView profileSchoolContact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDriveProfileViewLicense = btnDriveProfileViewLicense;
    this.driverContactNumber = driverContactNumber;
    this.driverLicenseUpdateProgressBar = driverLicenseUpdateProgressBar;
    this.driverName = driverName;
    this.driverProfileDivider = driverProfileDivider;
    this.driverProfileImageView = driverProfileImageView;
    this.driverProfileLeftGuideline = driverProfileLeftGuideline;
    this.driverProfileRightGuideline = driverProfileRightGuideline;
    this.driverProfileSchoolTitle = driverProfileSchoolTitle;
    this.profileSchoolContact = profileSchoolContact;
  }

  @NonNull
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root still supplies layout parameters for the new tree; with true,
    // the tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDriverProfileBinding>inflateInternal(inflater, R.layout.fragment_driver_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the caller must add the returned root view to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDriverProfileBinding>inflateInternal(inflater, R.layout.fragment_driver_profile, null, false, component);
  }

  public static FragmentDriverProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDriverProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from fragment_driver_profile; bind receives that layout
    // id so it picks the matching binding class.
    return (FragmentDriverProfileBinding)bind(component, view, R.layout.fragment_driver_profile);
  }
}
