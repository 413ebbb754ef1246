/*
 * Fills a report-card row from an ExamDetailsDto. The subject name and maximum marks go into two
 * text views; the obtained-marks and test-date views are looked up by id but never written here.
 * setExamDetailsDto sets bit 0x1 and requests a rebind. executeBindings then takes and clears the
 * flags, and applies the text when bit 0x1 or 0x4 is set. setReportCardViewModel only stores its
 * field, so on its own it never starts a pass.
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

public class ItemReportCardBindingImpl extends ItemReportCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These two views have no binding expression, so they are found by id into slots 3 and 4;
        // slots 1 and 2 hold the two views that get text.
        sViewsWithIds.put(R.id.materialTextViewItemReportTestDate, 3);
        sViewsWithIds.put(R.id.materialTextViewItemReportCardObtainedMarks, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ItemReportCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 root layout, 1 subject, 2 maximum marks, 3 test date, 4 obtained marks, as
        // the casts below expect.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemReportCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's order, not slot order: maximum marks
        // (slot 2), obtained marks (4), subject (1), test date (3).
        super(bindingComponent, root, 0
            , (MaterialTextView) bindings[2]
            , (MaterialTextView) bindings[4]
            , (MaterialTextView) bindings[1]
            , (MaterialTextView) bindings[3]
            );
        this.materialTextViewItemReportCardMaximumMarks.setTag(null);
        this.materialTextViewItemReportCardSubject.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Flag 0x4 makes the first pass write both text views even before a DTO is set, which sets
        // them to null.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 selects setExamDetailsDto and 25 selects setReportCardViewModel; unknown ids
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
        this.mExamDetailsDto = ExamDetailsDto;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        // No dirty bit, property notification or rebind request follows, so the stored view model
        // is only returned by getReportCardViewModel and affects no view.
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.lanrodor.reportcard.entities.ExamDetailsDto examDetailsDto = mExamDetailsDto;
        java.lang.String examDetailsDtoMaximumMarks = null;
        java.lang.String examDetailsDtoSubjectName = null;

        // Mask 0x5 is a DTO change (0x1) or a full invalidation (0x4); bit 0x2 is never set in
        // this class. For example, flags 0x4 give 0x4 & 0x5 = 0x4, so the text is written.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null DTO both strings stay null and the two text views are set to null.
                if (examDetailsDto != null) {
                    // read examDetailsDto.maximumMarks
                    examDetailsDtoMaximumMarks = examDetailsDto.getMaximumMarks();
                    // read examDetailsDto.subjectName
                    examDetailsDtoSubjectName = examDetailsDto.getSubjectName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemReportCardMaximumMarks, examDetailsDtoMaximumMarks);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemReportCardSubject, examDetailsDtoSubjectName);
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
