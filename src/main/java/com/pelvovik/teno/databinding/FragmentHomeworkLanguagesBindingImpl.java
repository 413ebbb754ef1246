/*
 * A concrete binding for fragment_homework_languages. It maps the progress bar, list and message
 * view into slots 1 to 3 beside the root ConstraintLayout in slot 0, then passes them to the
 * parent in a different order. Dirty flags held under synchronized(this) tie invalidateAll to
 * requestRebind and let hasPendingBindings report unfinished work until executeBindings clears
 * them. Both setters only store references.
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

public class FragmentHomeworkLanguagesBindingImpl extends FragmentHomeworkLanguagesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each slot number here is the index cast in the private constructor; changing one without the
    // other puts the wrong view in a field.
    sViewsWithIds.put(R.id.progressBarHomeworkLanguages, 1);
    sViewsWithIds.put(R.id.recyclerViewHomeworkLanguages, 2);
    sViewsWithIds.put(R.id.materialTextViewHomeworkLanguagesDefaultMessage, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public FragmentHomeworkLanguagesBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: one root and three id views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentHomeworkLanguagesBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The text view comes from slot 3 but is the first view argument, matching the parent
    // constructor's parameter order, not slot order.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (android.widget.ProgressBar) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // This overwrites the all-bits field initializer with 0x4, so a new binding reports pending
    // work until its first executeBindings.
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
    // Ids 13 and 9 map to the two setters; anything else returns false.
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
