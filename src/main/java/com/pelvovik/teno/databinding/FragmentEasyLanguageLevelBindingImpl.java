/*
 * Builds the easy language level binding from a view tree inflated from
 * fragment_easy_language_level and stores its two view model variables. The static table gives the
 * four view ids slots 1 to 4, and mapBindings collects them with the root ConstraintLayout in slot
 * 0. The private constructor casts each slot into its superclass field. setVariable routes a
 * variable id to the matching typed setter, and the dirty flags decide whether hasPendingBindings
 * reports work.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public class FragmentEasyLanguageLevelBindingImpl extends FragmentEasyLanguageLevelBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Four ids in slots 1 to 4 plus the root in slot 0 give the 5 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressBarEasyLanguageLevel, 1);
    sViewsWithIds.put(R.id.recyclerViewEasyLanguageLevel, 2);
    sViewsWithIds.put(R.id.materialTextViewEasyLanguageLevelMessage, 3);
    sViewsWithIds.put(R.id.materialTextViewEasyLanguageLevel, 4);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentEasyLanguageLevelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentEasyLanguageLevelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Parameter order differs from slot order: materialTextViewEasyLanguageLevel sits in slot 4
    // yet is the first view argument, so each index must be checked against the table.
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
        // Sets only flag 2, the bit not tied to either view model, so bits 0 and 1 stay clear
        // while a pass is still marked as pending.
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
      // The cast throws ClassCastException if a value of another type is passed under this id;
      // null passes through and clears the field.
      setWorksheetsViewModel((WorksheetsViewModel) variable);
    }
    else if (9 == variableId) {
      setCommonViewModel((CommonViewModel) variable);
    }
    else {
      // Any other id is refused, so the caller learns that this binding has no such variable.
      variableSet = false;
    }
    return variableSet;
  }

  public void setWorksheetsViewModel(@Nullable WorksheetsViewModel WorksheetsViewModel) {
    // Stores the reference that getWorksheetsViewModel returns; executeBindings does not read it.
    this.mWorksheetsViewModel = WorksheetsViewModel;
  }

  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears all three flags without touching any view, so hasPendingBindings returns false until
    // invalidateAll sets bit 2 again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): worksheetsViewModel
      flag 1 (0x2L): commonViewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
