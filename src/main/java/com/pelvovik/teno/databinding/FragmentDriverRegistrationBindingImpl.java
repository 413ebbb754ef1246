/*
 * Builds the driver registration binding from a view tree inflated from
 * fragment_driver_registration. The static table assigns the fifteen view ids slots 1 to 15, and
 * mapBindings gathers the views into a sixteen-entry array with the root ConstraintLayout in slot
 * 0. The private constructor then hands each slot to the superclass in its parameter order. No
 * variables or observed fields exist, so the dirty flag only marks whether the pending binding
 * pass has run.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentDriverRegistrationBindingImpl extends FragmentDriverRegistrationBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.schoolLogImageVew, 1);
    sViewsWithIds.put(R.id.driverRegWelcomeText, 2);
    sViewsWithIds.put(R.id.driverRegSchoolName, 3);
    sViewsWithIds.put(R.id.driverRegDivider, 4);
    sViewsWithIds.put(R.id.driverRegTitle, 5);
    sViewsWithIds.put(R.id.driverRegFirstName, 6);
    sViewsWithIds.put(R.id.driverFnameError, 7);
    sViewsWithIds.put(R.id.driverRegLastName, 8);
    sViewsWithIds.put(R.id.driverLnameError, 9);
    sViewsWithIds.put(R.id.driverReglicensePhoto, 10);
    sViewsWithIds.put(R.id.driverUploadLicenseLayout, 11);
    sViewsWithIds.put(R.id.driverLicensePhoto, 12);
    sViewsWithIds.put(R.id.uploadPhotoText, 13);
    sViewsWithIds.put(R.id.btnDeletePhoto, 14);
    // The highest slot here is 15, so with slot 0 for the root the array from mapBindings needs 16
    // entries.
    sViewsWithIds.put(R.id.btnSaveDriverDetails, 15);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentDriverRegistrationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FragmentDriverRegistrationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast reads the slot the table gave that id: btnDeletePhoto at 14 comes first and
    // btnSaveDriverDetails at 15 second. A mismatch would throw ClassCastException or bind the
    // wrong view.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[14]
        , (android.widget.Button) bindings[15]
        , (com.google.android.material.textview.MaterialTextView) bindings[7]
        , (android.widget.ImageView) bindings[12]
        , (com.google.android.material.textview.MaterialTextView) bindings[9]
        , (android.view.View) bindings[4]
        , (android.widget.EditText) bindings[6]
        , (android.widget.EditText) bindings[8]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.ImageView) bindings[1]
        , (com.google.android.material.textview.MaterialTextView) bindings[13]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // setRootTag ties this binding to the root view before invalidateAll replaces the all-ones
    // initial flags with 0x1 and schedules the first pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // The flags are read under the same lock that invalidateAll and executeBindings use, so
        // this check sees each complete write of the long.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There is nothing to store, so any id returns true and the value is ignored.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The superclass was given 0 observable fields, so none is registered and there is nothing to
    // react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
