/*
 * Builds the driver profile binding from a view tree inflated from fragment_driver_profile. A
 * static table gives each view id a slot number, and mapBindings collects the views into an array
 * of that size. The private constructor then casts each slot into the superclass field it belongs
 * to. With no variables or observed fields, the dirty flag only records whether the one pending
 * binding pass has run.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentDriverProfileBindingImpl extends FragmentDriverProfileBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 1 to 10 go to these ids and slot 0 to the root ConstraintLayout, hence the 11 passed
    // to mapBindings below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.driver_profile_left_guideline, 1);
    sViewsWithIds.put(R.id.driver_profile_right_guideline, 2);
    sViewsWithIds.put(R.id.driverLicenseUpdateProgressBar, 3);
    sViewsWithIds.put(R.id.driverProfileImageView, 4);
    sViewsWithIds.put(R.id.driverName, 5);
    sViewsWithIds.put(R.id.driverContactNumber, 6);
    sViewsWithIds.put(R.id.btnDriveProfileViewLicense, 7);
    sViewsWithIds.put(R.id.driverProfileDivider, 8);
    sViewsWithIds.put(R.id.driverProfileSchoolTitle, 9);
    sViewsWithIds.put(R.id.profileSchoolContact, 10);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentDriverProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private FragmentDriverProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers here must agree with the table: btnDriveProfileViewLicense was put at 7, so
    // bindings[7] fills the first field; the 0 means no observable fields.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[7]
        , (com.google.android.material.textview.MaterialTextView) bindings[6]
        , (android.widget.ProgressBar) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (android.view.View) bindings[8]
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[1]
        , (androidx.constraintlayout.widget.Guideline) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[9]
        , (com.google.android.material.textview.MaterialTextView) bindings[10]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The field initializer has already set every flag bit; invalidateAll narrows that to 0x1 and
    // schedules the first pass through requestRebind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag this binding has, so any non-zero value means one pass is still
        // pending.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored here; every id is answered true and the value is dropped.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // No view depends on data, so the pass only clears the flags, which makes hasPendingBindings
    // return false until the next invalidateAll.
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
