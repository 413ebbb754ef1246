/*
 * Completes the language-levels binding. It maps the tab layout and view pager to slots 1 and 2,
 * keeps the root ConstraintLayout from slot 0, and routes one variable into the view-model field.
 * Construction fills a three-slot array through mapBindings and casts the slots. It then clears
 * the root's plain tag, tags the root with the binding and invalidates. A dirty-flag long, locked
 * on the instance, is set by invalidateAll and cleared by executeBindings. setVariable accepts
 * exactly one id and stores the model without evaluating any expression with it.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public class FragmentLanguageLevelsBindingImpl extends FragmentLanguageLevelsBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root; each id takes the next slot.
    sViewsWithIds.put(R.id.tabLayoutLanguageLevels, 1);
    sViewsWithIds.put(R.id.viewPagerTwoLanguageLevels, 2);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentLanguageLevelsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 covers the root in slot 0 plus the two ids from the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentLanguageLevelsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.tabs.TabLayout) bindings[1]
        , (androidx.viewpager2.widget.ViewPager2) bindings[2]
        );
    // Slot 0 holds the root, which the base constructor does not take, so it is kept here as
    // mboundView0.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the view's plain tag. setRootTag on the next line stores the binding on the root
    // under its own key.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2L is nonzero, so hasPendingBindings returns true until executeBindings clears it.
        mDirtyFlags = 0x2L;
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
    // Only id 45 is accepted. Example: setVariable(45, model) stores model and returns true, while
    // any other id returns false. A value of the wrong type throws ClassCastException.
    if (45 == variableId) {
      setWorksheetsViewModel((WorksheetsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setWorksheetsViewModel(@Nullable WorksheetsViewModel WorksheetsViewModel) {
    // Stores the reference that getWorksheetsViewModel returns. No dirty flag is set and no rebind
    // is requested here.
    this.mWorksheetsViewModel = WorksheetsViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, since no observable fields are registered.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The pass only clears the flag, so hasPendingBindings becomes false.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
