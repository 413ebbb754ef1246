/*
 * Binds the report card image layout to its views. A static table gives each view id a slot,
 * mapBindings fills a 35-element array from the inflated root, and the private constructor casts
 * each slot to its widget type and passes them to the base class. A report card view model can be
 * stored through setVariable or its setter, but executeBindings reads no variable and writes to no
 * view, so each rebind only clears the dirty flags. Construction sets bit 0x2 and requests a
 * rebind, and the later executeBindings resets mDirtyFlags to zero.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentReportCardImageBindingImpl extends FragmentReportCardImageBinding  {

    /**
     * Null tells mapBindings there are no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids take slots 1 to 34 and the array needs 35 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constrainLayoutReportCardImageBorder, 1);
        sViewsWithIds.put(R.id.imageViewReportImageAcademyLogo, 2);
        sViewsWithIds.put(R.id.cardViewReportCardImage, 3);
        sViewsWithIds.put(R.id.viewReportCardImageDividerTop, 4);
        sViewsWithIds.put(R.id.viewReportCardImageDividerMiddle, 5);
        sViewsWithIds.put(R.id.viewReportCardImageDividerBottom, 6);
        sViewsWithIds.put(R.id.recyclerViewReportCardImageRows, 7);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageEnrollmentNoLabel, 8);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageEnrollmentNo, 9);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageClassLabel, 10);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageClass, 11);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageStudentNameLabel, 12);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageStudentName, 13);
        sViewsWithIds.put(R.id.materialTextViewReportCardParentNameLabel, 14);
        sViewsWithIds.put(R.id.materialTextViewReportCardParentName, 15);
        sViewsWithIds.put(R.id.materialTextViewReportCardExamName, 16);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageSubject, 17);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageMaximumMarks, 18);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageObtainedMarks, 19);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageRemarks, 20);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageTotalMarksLabel, 21);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageTotalMarks, 22);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageTotalObtainedMarksLabel, 23);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageTotalObtainedMarks, 24);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageOverallPercentageLabel, 25);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageOverallPercentage, 26);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageDate, 27);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageDateLabel, 28);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageSchoolAdmin, 29);
        sViewsWithIds.put(R.id.materialTextViewReportCardImagePrincipalSignatureLabel, 30);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageAcademyName, 31);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageAcademyYear, 32);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageNoteToParentsLabel, 33);
        sViewsWithIds.put(R.id.materialTextViewReportCardImageNoteToParents, 34);
    }

    public FragmentReportCardImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root, puts the root in slot 0 and puts each view
        // whose id is in sViewsWithIds into its slot. The size 35 must be above the highest slot,
        // 34, or the last view would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentReportCardImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. For example,
        // R.id.cardViewReportCardImage maps to slot 3, so bindings[3] is cast to CardView and
        // passed first. The 0 is the count of observed local fields, which fits with onFieldChange
        // never reacting. A cast throws ClassCastException if the view at that slot has a
        // different type in the layout.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[31]
            , (com.google.android.material.textview.MaterialTextView) bindings[32]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[27]
            , (com.google.android.material.textview.MaterialTextView) bindings[28]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[18]
            , (com.google.android.material.textview.MaterialTextView) bindings[34]
            , (com.google.android.material.textview.MaterialTextView) bindings[33]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (com.google.android.material.textview.MaterialTextView) bindings[26]
            , (com.google.android.material.textview.MaterialTextView) bindings[25]
            , (com.google.android.material.textview.MaterialTextView) bindings[30]
            , (com.google.android.material.textview.MaterialTextView) bindings[20]
            , (com.google.android.material.textview.MaterialTextView) bindings[29]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[17]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (com.google.android.material.textview.MaterialTextView) bindings[21]
            , (com.google.android.material.textview.MaterialTextView) bindings[24]
            , (com.google.android.material.textview.MaterialTextView) bindings[23]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            );
        // Slot 0 is the root ConstraintLayout. Its tag is cleared after mapping, and then
        // setRootTag records this binding on the root view.
        this.constrainLayoutReportCardMain.setTag(null);
        setRootTag(root);
        // This runs last, after every field is set, because it requests a rebind that leads to
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full rebind. It replaces the starting all-ones value, so
                // hasPendingBindings stays true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is pending. The lock keeps this read consistent with the
            // writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 is the binding id of reportCardViewModel
        if (25 == variableId) {
            setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
        }
        else {
            // Any id other than 25 is not a variable of this layout, so false is returned and
            // nothing is stored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        // The view model is stored without setting a dirty bit or requesting a rebind. Because
        // executeBindings reads no variable, assigning it changes no view.
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed local fields, no field change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This only clears the flags. The layout has no expressions to evaluate, so a rebind
            // writes nothing to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
