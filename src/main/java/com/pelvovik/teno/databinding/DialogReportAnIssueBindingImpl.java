/*
 * Fills the report-an-issue binding's view fields from the inflated tree and accepts the
 * CommonViewModel variable. No expressions are bound, so the view model is only stored. The
 * constructor maps twelve slots, clears the root tag and calls invalidateAll. executeBindings then
 * just resets the dirty flags.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class DialogReportAnIssueBindingImpl extends DialogReportAnIssueBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

  static {
    // Each id maps to an index from 1 to 11. Root 0 is missing because it is found through its
    // layout tag.
    sViewsWithIds.put(R.id.buttonDialogReportAnIssue, 1);
    sViewsWithIds.put(R.id.editTextDialogReportAnIssue, 2);
    sViewsWithIds.put(R.id.imageViewDialogReportAnIssueClose, 3);
    sViewsWithIds.put(R.id.radioGroupReportAnIssue, 4);
    sViewsWithIds.put(R.id.radioButtonReportAnIssueOne, 5);
    sViewsWithIds.put(R.id.radioButtonReportAnIssueTwo, 6);
    sViewsWithIds.put(R.id.radioButtonReportAnIssueThree, 7);
    sViewsWithIds.put(R.id.radioButtonReportAnIssueFour, 8);
    sViewsWithIds.put(R.id.viewDialogReportAnIssue, 9);
    sViewsWithIds.put(R.id.materialTextViewDialogReportAnIssue, 10);
    sViewsWithIds.put(R.id.materialTextViewDialogReportAnIssueAddCommentLabel, 11);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public DialogReportAnIssueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 12 is the highest index in the table (11) plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private DialogReportAnIssueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not index order. For example,
    // bindings[8] (radio four) comes before bindings[5] (radio one).
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[10]
        , (com.google.android.material.textview.MaterialTextView) bindings[11]
        , (android.widget.RadioButton) bindings[8]
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.RadioGroup) bindings[4]
        , (android.view.View) bindings[9]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root was found by its binding tag, so the tag is cleared once it is mapped.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidate bit.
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
    // 9 is the BR id of commonViewModel. Any other id returns false.
    if (9 == variableId) {
      setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
    // Only stores the reference: no dirty bit is set and no rebind is requested.
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There are no expressions to apply, so a rebind only clears the flags, and
      // hasPendingBindings then returns false.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count is 0), so this always declines a
    // rebind.
    return false;
  }

  /**
   * All bits are set until the constructor's invalidateAll replaces them with 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
