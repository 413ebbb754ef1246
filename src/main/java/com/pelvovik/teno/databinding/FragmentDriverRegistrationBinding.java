/*
 * Exposes fifteen views of the fragment_driver_registration layout as typed final fields: seven
 * MaterialTextViews, two Buttons, two EditTexts, two ImageViews, a LinearLayout and a plain View.
 * Static inflate overloads create a fresh tree from R.layout.fragment_driver_registration, and
 * bind overloads wrap a tree that already exists. Both paths end in a ViewDataBinding helper that
 * returns the concrete subclass. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

/**
 * The fields are the only way callers reach these views; the work of binding data is left to a
 * subclass.
 */
public abstract class FragmentDriverRegistrationBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDeletePhoto;

  @NonNull
  public final Button btnSaveDriverDetails;

  @NonNull
  public final MaterialTextView driverFnameError;

  @NonNull
  public final ImageView driverLicensePhoto;

  @NonNull
  public final MaterialTextView driverLnameError;

  @NonNull
  public final View driverRegDivider;

  /**
   * The two EditText fields give callers the text the user typed; nothing in this class reads or
   * checks it.
   */
  @NonNull
  public final EditText driverRegFirstName;

  @NonNull
  public final EditText driverRegLastName;

  @NonNull
  public final MaterialTextView driverRegSchoolName;

  @NonNull
  public final MaterialTextView driverRegTitle;

  @NonNull
  public final MaterialTextView driverRegWelcomeText;

  @NonNull
  public final MaterialTextView driverReglicensePhoto;

  @NonNull
  public final LinearLayout driverUploadLicenseLayout;

  @NonNull
  public final ImageView schoolLogImageVew;

  @NonNull
  public final MaterialTextView uploadPhotoText;

  /**
   * Arguments must arrive in exactly this order. btnDeletePhoto and btnSaveDriverDetails are both
   * Button, and driverRegFirstName and driverRegLastName are both EditText, so swapping either
   * pair still compiles but binds the wrong view.
   */
  protected FragmentDriverRegistrationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDeletePhoto, Button btnSaveDriverDetails,
      MaterialTextView driverFnameError, ImageView driverLicensePhoto,
      MaterialTextView driverLnameError, View driverRegDivider, EditText driverRegFirstName,
      EditText driverRegLastName, MaterialTextView driverRegSchoolName,
      MaterialTextView driverRegTitle, MaterialTextView driverRegWelcomeText,
      MaterialTextView driverReglicensePhoto, LinearLayout driverUploadLicenseLayout,
      ImageView schoolLogImageVew, MaterialTextView uploadPhotoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeletePhoto = btnDeletePhoto;
    this.btnSaveDriverDetails = btnSaveDriverDetails;
    this.driverFnameError = driverFnameError;
    this.driverLicensePhoto = driverLicensePhoto;
    this.driverLnameError = driverLnameError;
    this.driverRegDivider = driverRegDivider;
    this.driverRegFirstName = driverRegFirstName;
    this.driverRegLastName = driverRegLastName;
    this.driverRegSchoolName = driverRegSchoolName;
    this.driverRegTitle = driverRegTitle;
    this.driverRegWelcomeText = driverRegWelcomeText;
    this.driverReglicensePhoto = driverReglicensePhoto;
    this.driverUploadLicenseLayout = driverUploadLicenseLayout;
    this.schoolLogImageVew = schoolLogImageVew;
    this.uploadPhotoText = uploadPhotoText;
  }

  @NonNull
  public static FragmentDriverRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot pass through unchanged; root supplies layout parameters for the new
    // tree even when it is not attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDriverRegistrationBinding>inflateInternal(inflater, R.layout.fragment_driver_registration, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDriverRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller has to add the returned root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDriverRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDriverRegistrationBinding>inflateInternal(inflater, R.layout.fragment_driver_registration, null, false, component);
  }

  public static FragmentDriverRegistrationBinding bind(@NonNull View view) {
    // Reuses views that were already inflated; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDriverRegistrationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view came from fragment_driver_registration, whose id is passed so
    // that the matching binding class is chosen.
    return (FragmentDriverRegistrationBinding)bind(component, view, R.layout.fragment_driver_registration);
  }
}
