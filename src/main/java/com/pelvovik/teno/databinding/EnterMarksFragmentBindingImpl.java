/*
 * Concrete binding for R.layout.enter_marks_fragment. It maps seven view ids to slots 1 to 7 of an
 * 8-entry array, with slot 0 for the root ConstraintLayout, and passes the cast views to
 * EnterMarksFragmentBinding. Pending work is a long of dirty flags under this object's lock:
 * invalidateAll sets it and calls requestRebind, and executeBindings only clears it. The
 * ReportCardViewModel variable is stored but never applied to any view.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class EnterMarksFragmentBindingImpl extends EnterMarksFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because mapBindings reserves slot 0 for the root. With seven
        // entries, the array size is 8.
        sViewsWithIds.put(R.id.examMarksLayoutExamAndClassName, 1);
        sViewsWithIds.put(R.id.enterMarksFragmentConstraintTitle, 2);
        sViewsWithIds.put(R.id.enterMarksFragmentRollNo, 3);
        sViewsWithIds.put(R.id.enterMarksFragmentStudentName, 4);
        sViewsWithIds.put(R.id.enterMarksFragmentMarks, 5);
        sViewsWithIds.put(R.id.enterMarksFragmentRecyclerView, 6);
        sViewsWithIds.put(R.id.enterMarksFragmentPreviewBtn, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public EnterMarksFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the array by matching ids from sViewsWithIds in the tree under root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EnterMarksFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order, not slot order. For example,
        // slot 2 (the title ConstraintLayout) comes first and slot 1
        // (examMarksLayoutExamAndClassName) last.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root so it can be
        // found from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags so the binding reports pending work until executeBindings first runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means pending. This write overrides the all-ones initial
                // value.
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
        // Only variable id 25 is handled. Other ids return false without changing anything.
        if (25 == variableId) {
            setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        // The value is stored without marking the binding dirty or requesting a rebind.
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags to zero, so hasPendingBindings then returns false. No view is
            // updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
