/*
 * Connects the select-child dialog's cancel and submit text views to the worksheets view model.
 * The constructor maps six views, creates two click callbacks with source ids 1 and 2, and calls
 * invalidateAll. The first executeBindings then attaches those callbacks. A click comes back
 * through _internalCallbackOnClick, which forwards it to whichever worksheets view model is set at
 * that moment. mDirtyFlags, locked with synchronized(this), is the state shared by the setters and
 * the binding pass.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class DialogCustomSelectChildBindingImpl extends DialogCustomSelectChildBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    // Indices 3 to 5 are found by id. Root 0, cancel 1 and submit 2 are found by tag, which is why
    // the constructor clears the tags on those views.
    sViewsWithIds.put(R.id.recyclerViewDialogCustomSelectChild, 3);
    sViewsWithIds.put(R.id.materialTextViewDialogCustomSelectChildDefaultMessage, 4);
    sViewsWithIds.put(R.id.materialTextViewDialogCustomSelectChild, 5);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Each callback is built once and reused across rebinds. mCallback32 carries source id 2
   * (submit) and mCallback31 carries source id 1 (cancel).
   */
  private final android.view.View.OnClickListener mCallback32;
  private final android.view.View.OnClickListener mCallback31;

  public DialogCustomSelectChildBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots, one for each index from 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private DialogCustomSelectChildBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable fields are tracked, so onFieldChange is never reached.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
    this.materialTextViewDialogCustomSelectChildCancel.setTag(null);
    this.materialTextViewDialogCustomSelectChildSubmit.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback32 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 2);
    mCallback31 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
    // Sets bit 0x4 so that the first executeBindings installs the click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the full-invalidate bit, and 0x1 marks a worksheets view-model change.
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
    // 45 and 19 are the BR ids of the two variables. Any other id returns false, telling the
    // caller this layout has no such variable.
    if (45 == variableId) {
      setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
    }
    else if (19 == variableId) {
      setProfileViewModel((com.lanrodor.profile.ProfileViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
    this.mWorksheetsViewModel = WorksheetsViewModel;
    synchronized(this) {
        // Set under the lock because executeBindings reads and clears the flags under the same
        // lock.
        mDirtyFlags |= 0x1L;
    }
    // Tells registered property listeners that property 45 changed, then schedules a rebind.
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  @Override
  public void setProfileViewModel(@Nullable com.lanrodor.profile.ProfileViewModel ProfileViewModel) {
    // Only stores the reference: no dirty bit is set and no rebind is requested.
    this.mProfileViewModel = ProfileViewModel;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing inside the lock means a setter running during this pass sets
      // fresh bits and schedules another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
    // Listeners are attached only on a full invalidate. A change to the worksheets model alone
    // (bit 0x1) does not need them re-attached, because the callbacks read the model at click
    // time.
    if ((dirtyFlags & 0x4L) != 0) {
      this.materialTextViewDialogCustomSelectChildCancel.setOnClickListener(mCallback31);
      this.materialTextViewDialogCustomSelectChildSubmit.setOnClickListener(mCallback32);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    boolean worksheetsViewModelJavaLangObjectNull = false;
    // The field is read when the click happens, so a model set after binding is still used. If the
    // model is null, the click does nothing.
    com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;

    // sourceId 1 is the cancel button, 2 the submit button
    switch (sourceId) {
      case 1: {
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);

        if (worksheetsViewModelJavaLangObjectNull) {
          worksheetsViewModel.onClickSelectChildCustomDialogCancel();
        }
        break;
      }
      case 2: {
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);

        if (worksheetsViewModelJavaLangObjectNull) {
          worksheetsViewModel.onClickSelectChildCustomDialogSubmmit();
        }
        break;
      }
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this always declines a rebind.
    return false;
  }

  /**
   * All bits are set until the constructor's invalidateAll replaces them with 0x4.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
