/*
 * Implements the child-selection row binding with no data-driven view updates: both setters only
 * store their values, and executeBindings just clears the dirty flags. As a result, the checked
 * text view's content and checked state are not changed by this class. The constructor maps a
 * two-slot view array, with the root layout in slot 0 and the checked text view in slot 1, then
 * requests a first bind.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrodor.mathgame.entities.ChildEntity;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public class ItemDialogCustomSelectChildBindingImpl extends ItemDialogCustomSelectChildBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Sends one keyed view to slot 1, which is the checked text view passed to the superclass.
    sViewsWithIds.put(2131297118, 1);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set; the invalidateAll call in the constructor replaces this value with
   * 0x4.
   */
  private long mDirtyFlags = -1L;

  public ItemDialogCustomSelectChildBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private ItemDialogCustomSelectChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CheckedTextView) bindings[1]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);

    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Id 45 is the view model and 7 the child entity. Unknown ids return false, so the caller can
    // tell that the variable does not belong to this layout.
    if (45 == variableId) {
      setWorksheetsViewModel((WorksheetsViewModel) variable);
    }

    else if (7 == variableId) {
      setChildEntity((ChildEntity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setWorksheetsViewModel(@Nullable WorksheetsViewModel WorksheetsViewModel) {
    this.mWorksheetsViewModel = WorksheetsViewModel;
  }

  @Override
  public void setChildEntity(@Nullable ChildEntity ChildEntity) {
    // Sets no dirty bit and requests no rebind, because executeBindings reads neither variable.
    this.mChildEntity = ChildEntity;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is what makes hasPendingBindings return false after a bind pass.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
