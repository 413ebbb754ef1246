/*
 * Builds the subject details binding from an inflated view tree and tracks whether bindings are
 * pending. The public constructor runs mapBindings to collect the root and the four id'd views
 * into a five-slot array. The private constructor then hands slots 1 to 4 to the parent's view
 * fields. mDirtyFlags is the shared state: invalidateAll sets it and schedules a rebind,
 * hasPendingBindings reports whether it is nonzero, and executeBindings clears it without touching
 * any view.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class SubjectDetailsLayoutBindingImpl extends SubjectDetailsLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each view id maps to a slot in the bindings array. For example, the view with id
        // subjectDetailsEditButton lands in slot 2 and is cast to ImageButton as the fourth view
        // argument of the parent constructor.
        sViewsWithIds.put(R.id.subjectDetailSubjectNameTitle, 1);
        sViewsWithIds.put(R.id.subjectDetailsEditButton, 2);
        sViewsWithIds.put(R.id.subjectDetailSubjectExamDate, 3);
        sViewsWithIds.put(R.id.enterMarksFragmentEnterMarksBtn, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public SubjectDetailsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 sizes the array: slot 0 for the root plus the four ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SubjectDetailsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            );
        // Slot 0 holds the layout root, a ConstraintLayout that has no field in the parent class.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout put on the root once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so a later lookup of the binding for that view
        // finds this object.
        setRootTag(root);
        // Marks the binding dirty and requests the first rebind once all view fields are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the object's lock so the value stays consistent with
                // executeBindings running on another thread.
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
        // Variable id 25 is the only one this binding accepts. The value is cast to
        // ReportCardViewModel, so a non-null value of another type throws ClassCastException.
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
        // Stores the reference in the field that getReportCardViewModel reads.
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, so a change event never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all the work done here; hasPendingBindings then returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
