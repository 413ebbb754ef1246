/*
 * Binds the fragment_blank layout to this object: the constructor maps the inflated tree into a
 * four-slot array, hands the three id'd views (a WebView, a ProgressBar and a text view) to the
 * base class, keeps the root ConstraintLayout and marks the binding dirty. The only shared state
 * is mDirtyFlags. invalidateAll sets it, hasPendingBindings reads it and executeBindings clears
 * it, each under the instance lock. No view property is bound from a variable, so a rebind only
 * resets the flags.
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

public class FragmentBlankBindingImpl extends FragmentBlankBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root; each id takes the next slot.
    sViewsWithIds.put(R.id.webViewBlank, 1);
    sViewsWithIds.put(R.id.progressBarBlank, 2);
    sViewsWithIds.put(R.id.materialTextViewItemAnswersReportAnIssue, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentBlankBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size 4 is one slot for the root plus the three ids in sViewsWithIds; mapBindings
    // puts the root in slot 0 and the id'd views in slots 1 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentBlankBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.webkit.WebView) bindings[1]
        , (android.widget.ProgressBar) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's tag is cleared before setRootTag records this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The field initializer has already set mDirtyFlags to all ones; invalidateAll replaces that
    // with 0x2 and requests the first bind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, so this returns true from construction until
        // executeBindings runs.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 9 is accepted, and it goes to setCommonViewModel. A value of another type
    // under id 9 throws ClassCastException. Any other id returns false so the caller knows the
    // variable does not belong to this layout.
    if (9 == variableId) {
      setCommonViewModel((CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    // Only the field is stored, with no dirty bit set and no rebind requested, because
    // executeBindings reads no variables.
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clearing every flag under the lock is the whole bind; hasPendingBindings then returns
        // false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
