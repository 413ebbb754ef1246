/*
 * Concrete binding for the report-an-issue checkbox layout. A static table maps each view id to a
 * slot in an 11-entry array, and mapBindings fills that array from the inflated tree. The
 * constructor then casts slot 0 to the root ConstraintLayout and slots 1 to 10 to the parent's
 * view fields. A single long of dirty flags, guarded by this object's monitor, tracks pending
 * work: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero. The view model is stored but never written to
 * any view.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class DialogReportAnIssueCheckboxBindingImpl extends DialogReportAnIssueCheckboxBinding  {

    /**
     * The layout has no included layouts, so this stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots begin at 1 because slot 0 holds the root view. The ten entries plus the root give
        // the count of 11 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.buttonDialogReportAnIssueCheckbox, 1);
        sViewsWithIds.put(R.id.checkBoxDialogReportAnIssueCheckBoxQuestionOutOfSyllabus, 2);
        sViewsWithIds.put(R.id.checkBoxDialogReportAnIssueCheckBoxQuestionInappropriate, 3);
        sViewsWithIds.put(R.id.checkBoxDialogReportAnIssueCheckBoxOther, 4);
        sViewsWithIds.put(R.id.checkBoxDialogReportAnIssueCheckBoxWrongAnswer, 5);
        sViewsWithIds.put(R.id.editTextDialogReportAnIssueCheckBox, 6);
        sViewsWithIds.put(R.id.imageViewDialogReportAnIssueCloseCheckboxClose, 7);
        sViewsWithIds.put(R.id.viewDialogReportAnIssueCheckbox, 8);
        sViewsWithIds.put(R.id.materialTextViewDialogReportAnIssueCheckboxLabel, 9);
        sViewsWithIds.put(R.id.materialTextViewDialogReportAnIssueAddCommentLabelCheckbox, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogReportAnIssueCheckboxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and places each view whose id appears in
        // sViewsWithIds at its mapped slot, giving the array the constructor below reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogReportAnIssueCheckboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the parent's parameter order, not slot order. For example, slot 4
        // (CheckBoxOther) is the second argument and slot 2 (QuestionOutOfSyllabus) the fourth.
        // Any change to the id table must keep these indexes matched. Zero local fields are
        // registered.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root, so later
        // lookups from that view find this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the flags nonzero, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces whatever value was there, including the all-ones initial value. Any
                // nonzero value counts as pending.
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
        // Only variable id 9 is accepted. Any other id leaves state untouched and returns false,
        // so the caller can tell the variable was not handled.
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
        // Only stores the reference. mDirtyFlags is not changed and no rebind is requested.
        this.mCommonViewModel = CommonViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so every call reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock ends the pending state. No view is written.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
