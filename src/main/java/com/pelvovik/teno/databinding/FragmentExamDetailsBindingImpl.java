/*
 * Implements the exam-details binding by matching view ids to slots in an array and casting those
 * slots into the superclass view fields. mapBindings walks the root once and fills six slots, with
 * slot 0 holding the root ConstraintLayout. mDirtyFlags, read and written under the instance lock,
 * records whether a rebind is pending. invalidateAll marks it dirty and asks for a rebind, and
 * executeBindings clears it. The view-model setter stores only the reference, and executeBindings
 * writes nothing to the views.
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
import com.lanrodor.reportcard.common.ReportCardViewModel;

public class FragmentExamDetailsBindingImpl extends FragmentExamDetailsBinding {
  /**
   * There are no included layouts, so mapBindings gets null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root, so the five ids use
   * slots 1 to 5.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.examDetailsLayoutExamAndClassName, 1);
    sViewsWithIds.put(R.id.enterMarksFragmentNoSubjects, 2);
    sViewsWithIds.put(R.id.enterMarksFragmentAddSubjects, 3);
    sViewsWithIds.put(R.id.examDetailsSubjectRecyclerView, 4);
    sViewsWithIds.put(R.id.enterMarksFragmentAddSubjectBtn, 5);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set, so the binding counts as pending until the constructor's call to
   * invalidateAll replaces the value.
   */
  private long mDirtyFlags = -1L;

  public FragmentExamDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size 6 is the root at index 0 plus the five ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FragmentExamDetailsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The superclass takes 0 observed local fields because onFieldChange watches nothing; the
    // casts depend on the slot numbers in sViewsWithIds, for example slot 5 is the add-subject
    // button.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[5]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (android.view.View) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag the root brought from the layout; setRootTag then stores this binding on the
    // root so that later lookups find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier flags with 0x2 under the lock, so it does not race with
        // executeBindings clearing them.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero flag means executeBindings has not run since the last invalidation.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 25 is the generated BR id of reportCardViewModel
    if (25 == variableId) {
      setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setReportCardViewModel(@Nullable ReportCardViewModel ReportCardViewModel) {
    // Only stores the reference for the getter; it sets no dirty flag and requests no rebind.
    this.mReportCardViewModel = ReportCardViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false tells ViewDataBinding that no observed field change needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags under the lock makes hasPendingBindings return false until the next
      // invalidateAll.
      mDirtyFlags = 0;
    }
  }
}
