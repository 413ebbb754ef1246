/*
 * A concrete binding for fragment_homework that maps the ViewPager2 and TabLayout into slots 1 and
 * 2 and keeps the root ConstraintLayout in slot 0. A synchronized long of dirty flags links
 * invalidateAll, hasPendingBindings and executeBindings. The worksheets setter stores only the
 * reference, and executeBindings clears the flags without touching any view.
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
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public class FragmentHomeworkBindingImpl extends FragmentHomeworkBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These slot numbers must match the indices cast in the private constructor: pager at 1, tabs
    // at 2.
    sViewsWithIds.put(R.id.viewPagerTwoHomework, 1);
    sViewsWithIds.put(R.id.tabLayoutHomework, 2);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentHomeworkBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 3 is the array size: root plus two id views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private FragmentHomeworkBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.tabs.TabLayout) bindings[2]
        , (androidx.viewpager2.widget.ViewPager2) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // This replaces the all-bits initializer value with 0x2, so hasPendingBindings returns true
    // until executeBindings sets 0.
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 45 is accepted; every other id returns false and leaves the model unchanged.
    if (45 == variableId) {
      setWorksheetsViewModel((WorksheetsViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setWorksheetsViewModel(@Nullable WorksheetsViewModel WorksheetsViewModel) {
    mWorksheetsViewModel = WorksheetsViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
}
