/*
 * A concrete binding for fragment_homework_all that collects the layout's id-tagged views into an
 * array, passes them to the parent constructor and keeps the root ConstraintLayout. A long of
 * dirty flags, guarded by synchronized(this), records pending work. invalidateAll sets the flags
 * and requests a rebind, executeBindings clears them, and hasPendingBindings reports whether they
 * are non-zero. Both view-model setters only store the reference, and executeBindings writes
 * nothing to the views.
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
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel;

public class FragmentHomeworkAllBindingImpl extends FragmentHomeworkAllBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot 0 of the bindings array holds the root, so these ids fill slots 1 to 3; the casts in
    // the private constructor depend on these exact numbers.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.progressBarHomeworkAll, 1);
    sViewsWithIds.put(R.id.recyclerViewHomeworkAll, 2);
    sViewsWithIds.put(R.id.materialTextViewHomeworkAllDefaultMessage, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentHomeworkAllBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The 4 is the array size, one root plus three id views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentHomeworkAllBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields fits onFieldChange returning false, since nothing is observed.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The mDirtyFlags initializer has already set every bit after super returned; this call
    // overwrites that with 0x4, so hasPendingBindings is true until executeBindings resets the
    // flags to 0.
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 13 goes to the homework setter and id 9 to the common setter; any other id returns false,
    // and a value of the wrong type fails at the cast.
    if (13 == variableId) {
      setHomeworkViewModel((HomeworkViewModel) variable);
    }
    else if (9 == variableId) {
      setCommonViewModel((CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHomeworkViewModel(@Nullable HomeworkViewModel HomeworkViewModel) {
    mHomeworkViewModel = HomeworkViewModel;
  }

  @Override
  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    mCommonViewModel = CommonViewModel;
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
