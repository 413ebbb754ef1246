/*
 * Binds the fragment_blank_language layout: the constructor maps the inflated tree into ten slots,
 * casts slots 1 to 9 into the base class view fields, keeps the root ConstraintLayout from slot 0
 * and schedules a first bind. The dirty word mDirtyFlags links invalidateAll, hasPendingBindings
 * and executeBindings, each touching it under the instance lock. Nothing is bound from
 * CommonViewModel, so executeBindings only clears the flags.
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

public class FragmentBlankLanguageBindingImpl extends FragmentBlankLanguageBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root; each id takes the next slot.
    sViewsWithIds.put(R.id.materialTextViewItemAnswersQuestionNumber, 1);
    sViewsWithIds.put(R.id.materialTextviewItemAnswersQuestion, 2);
    sViewsWithIds.put(R.id.radioGroupBlankLanguageMultipleOptions, 3);
    sViewsWithIds.put(R.id.radioButtonBlankLanguageOptionOne, 4);
    sViewsWithIds.put(R.id.radioButtonBlankLanguageOptionTwo, 5);
    sViewsWithIds.put(R.id.radioButtonBlankLanguageOptionThree, 6);
    sViewsWithIds.put(R.id.radioButtonBlankLanguageOptionFour, 7);
    sViewsWithIds.put(R.id.materialTextViewItemAnswersReportAnIssue, 8);
    sViewsWithIds.put(R.id.progressBarBlankLanguage, 9);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentBlankLanguageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots: slot 0 for the root plus the nine ids registered in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private FragmentBlankLanguageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the slot numbers in sViewsWithIds. Changing one side without the other
    // would hand a view to the wrong field or throw ClassCastException.
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (android.widget.RadioGroup) bindings[3]
        , (android.widget.RadioButton) bindings[4]
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.RadioButton) bindings[7]
        , (com.google.android.material.textview.MaterialTextView) bindings[8]
        , (android.widget.ProgressBar) bindings[9]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last so every view field is set before the first bind is requested.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the single bit this binding uses; any nonzero value is enough for
        // hasPendingBindings to report work.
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
    // Id 9 is the CommonViewModel variable. A value of another type under that id throws
    // ClassCastException, and any other id returns false.
    if (9 == variableId) {
      setCommonViewModel((CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    // Stores the model without marking flags or rebinding, since no view here reads it.
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The reset is the entire bind pass; there are no view properties to update.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
