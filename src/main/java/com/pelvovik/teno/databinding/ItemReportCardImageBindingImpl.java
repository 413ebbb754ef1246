/*
 * Binds the report-card image layout, but no view content is taken from its variables. Both
 * setters only store their field, and executeBindings only clears the dirty flags. All four text
 * views are found by id and passed to the superclass, so any text they show is not written by this
 * class. The constructor's invalidateAll still requests one pass; after it, hasPendingBindings
 * reports false until invalidateAll is called again.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public class ItemReportCardImageBindingImpl extends ItemReportCardImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 hold subject, maximum marks, obtained marks and remarks; slot 0 is the root
        // layout.
        sViewsWithIds.put(R.id.materialTextViewReportCardImageSubject, 1);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageMaximumMarks, 2);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageObtainedMarks, 3);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageRemarks, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemReportCardImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemReportCardImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass order: maximum marks (slot 2), obtained marks (3),
        // remarks (4), subject (1).
        super(bindingComponent, root, 0
            , (MaterialTextView) bindings[2]
            , (MaterialTextView) bindings[3]
            , (MaterialTextView) bindings[4]
            , (MaterialTextView) bindings[1]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root's tag is cleared; the four text views are reached by id.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x4 only keeps hasPendingBindings true until the next pass clears it.
                mDirtyFlags = 0x4L;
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
        // Same ids as the report-card row: 10 for the DTO and 25 for the view model; other ids
        // return false.
        if (10 == variableId) {
            setExamDetailsDto((com.lanrodor.reportcard.entities.ExamDetailsDto) variable);
        }
        else if (25 == variableId) {
            setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setExamDetailsDto(@Nullable com.lanrodor.reportcard.entities.ExamDetailsDto ExamDetailsDto) {
        // No dirty bit or rebind follows, so the value is only returned by getExamDetailsDto.
        this.mExamDetailsDto = ExamDetailsDto;
    }
    @Override
    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; nothing is read from the variables, so a call
            // only makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): examDetailsDto
        flag 1 (0x2L): reportCardViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
