/*
 * Implements the hard-language-level binding by matching view ids to slots in an array and casting
 * those slots into the superclass view fields. mapBindings fills five slots, with slot 0 holding
 * the root ConstraintLayout. mDirtyFlags, guarded by the instance lock, records whether a rebind
 * is pending. invalidateAll sets it and asks for a rebind, and executeBindings clears it.
 * setVariable dispatches on the variable id to one of the two setters, and each setter stores only
 * its reference.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public class FragmentHardLanguageLevelBindingImpl extends FragmentHardLanguageLevelBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Gives each view id its slot in the bindings array; slot 0 is the root, so the four ids use
    // slots 1 to 4.
    sViewsWithIds.put(R.id.progressBarHardLanguageLevel, 1);
    sViewsWithIds.put(R.id.recyclerViewHardLanguageLevel, 2);
    sViewsWithIds.put(R.id.materialTextViewHardLanguageLevelMessage, 3);
    sViewsWithIds.put(R.id.materialTextViewHardLanguageLevel, 4);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's call to
   * invalidateAll replaces the value.
   */
  private long mDirtyFlags = -1L;

  public FragmentHardLanguageLevelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size 5 is the root at index 0 plus the four ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentHardLanguageLevelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the slots in sViewsWithIds, for example slot 4 is the title text view and
    // slot 1 is the progress bar; the 0 means no observed local fields.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets the flags to 0x4 under the lock and then asks for a rebind, which later runs
        // executeBindings.
        mDirtyFlags = 0x4L;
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
    boolean variableSet = true;
    // 45 and 9 are the generated BR ids of worksheetsViewModel and commonViewModel
    if (45 == variableId) {
      setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
    }
    else if (9 == variableId) {
      setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
    }
    else {
      // An id that matches neither variable returns false, so the caller can tell that this layout
      // does not declare it.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setWorksheetsViewModel(@Nullable WorksheetsViewModel WorksheetsViewModel) {
    // Only stores the reference for the getter; it sets no dirty flag and leaves mCommonViewModel
    // unchanged.
    this.mWorksheetsViewModel = WorksheetsViewModel;
  }

  @Override
  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    // Only stores the reference; it requests no rebind and does not touch mWorksheetsViewModel.
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false reports that no observed field change needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags makes hasPendingBindings return false until invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
