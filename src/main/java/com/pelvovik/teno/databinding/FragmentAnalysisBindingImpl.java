/*
 * Connects the analysis layout to a SolvedViewModel and routes taps on the view answers text to
 * it. The constructor maps the inflated hierarchy into a 31-slot array and passes the slots to the
 * superclass in its field order. It then creates one click callback with source id 1. Two dirty
 * bits drive rebinding: bit 0 is set when a view model is assigned and bit 1 by invalidateAll.
 * Only bit 1 makes executeBindings attach the click listener. The click handler reads the current
 * view model at tap time and does nothing while it is null.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentAnalysisBindingImpl extends FragmentAnalysisBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 and 1 are absent here: they hold the root ScrollView and the view answers text.
        // mapBindings fills them from the views' tags, and the constructor then clears those tags.
        sViewsWithIds.put(R.id.progressBarAnalysis, 2);
        sViewsWithIds.put(R.id.cardViewAnalysisSubjectDetails, 3);
        sViewsWithIds.put(R.id.materialTextViewAnalysisSubjectName, 4);
        sViewsWithIds.put(R.id.materialTextViewAnalysisBoardStandardAndLevel, 5);
        sViewsWithIds.put(R.id.materialTextViewAnalysisTopicName, 6);
        sViewsWithIds.put(R.id.materialTextViewAnalysisWorksheetLevel, 7);
        sViewsWithIds.put(R.id.materialTextViewAnalysisWorksheetName, 8);
        sViewsWithIds.put(R.id.materialTextViewAnalysisSolvedBy, 9);
        sViewsWithIds.put(R.id.cardViewAnalysisScoreDetails, 10);
        sViewsWithIds.put(R.id.pieChartAnalysis, 11);
        sViewsWithIds.put(R.id.materialTextViewAnalysisPercentage, 12);
        sViewsWithIds.put(R.id.materialTextViewAnalysisScore, 13);
        sViewsWithIds.put(R.id.materialTextViewAnalysisCorrectValue, 14);
        sViewsWithIds.put(R.id.materialTextViewAnalysisCorrect, 15);
        sViewsWithIds.put(R.id.materialTextViewAnalysisIncorrectValue, 16);
        sViewsWithIds.put(R.id.materialTextViewAnalysisIncorrect, 17);
        sViewsWithIds.put(R.id.materialTextViewAnalysisUnansweredValue, 18);
        sViewsWithIds.put(R.id.materialTextViewAnalysisUnanswered, 19);
        sViewsWithIds.put(R.id.cardViewAnalysisStatistics, 20);
        sViewsWithIds.put(R.id.viewAnalysis, 21);
        sViewsWithIds.put(R.id.materialTextViewAnalysisInYourSchool, 22);
        sViewsWithIds.put(R.id.materialTextViewAnalysisInYourSchoolWorksheetWasSolved, 23);
        sViewsWithIds.put(R.id.materialTextViewAnalysisInYourSchoolHighestScore, 24);
        sViewsWithIds.put(R.id.materialTextViewAnalysisInYourSchoolAverageScore, 25);
        sViewsWithIds.put(R.id.materialTextViewAnalysisStatistics, 26);
        sViewsWithIds.put(R.id.materialTextViewAnalysisAcrossIndia, 27);
        sViewsWithIds.put(R.id.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved, 28);
        sViewsWithIds.put(R.id.materialTextViewAnalysisAcrossIndiaHighestScore, 29);
        sViewsWithIds.put(R.id.materialTextViewAnalysisAcrossIndiaAverageScore, 30);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback35;

    public FragmentAnalysisBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 31 is the highest slot in the table (30) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private FragmentAnalysisBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[20]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[27]
            , (com.google.android.material.textview.MaterialTextView) bindings[30]
            , (com.google.android.material.textview.MaterialTextView) bindings[29]
            , (com.google.android.material.textview.MaterialTextView) bindings[28]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (com.google.android.material.textview.MaterialTextView) bindings[25]
            , (com.google.android.material.textview.MaterialTextView) bindings[24]
            , (com.google.android.material.textview.MaterialTextView) bindings[23]
            , (com.google.android.material.textview.MaterialTextView) bindings[17]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[26]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (com.google.android.material.textview.MaterialTextView) bindings[18]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.androidplot.pie.PieChart) bindings[11]
            , (android.widget.ProgressBar) bindings[2]
            , (android.view.View) bindings[21]
            );
        // Clears the tag used to locate this view during mapping, since the binding no longer
        // needs it.
        this.materialTextViewAnalysisViewAnswers.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback35 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, the flag executeBindings checks before attaching the click
                // listener. This replaces the all-ones start value.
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
        // 28 is the generated binding id of solvedViewModel
        if (28 == variableId) {
            setSolvedViewModel((com.lanrodor.worksheets.main.viewmodels.SolvedViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSolvedViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.SolvedViewModel SolvedViewModel) {
        // Stores the value, then sets bit 0 under the lock. It notifies observers of property 28
        // and schedules a rebind. Passing null is allowed; clicks then do nothing.
        this.mSolvedViewModel = SolvedViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no observable fields are registered, so field changes
        // never request a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset share the lock with the setters, so a flag set during this pass
        // waits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        // Only the invalidation bit triggers this step. For example, flags 0x2 after construction
        // attach the listener, while flags 0x1 after setSolvedViewModel do nothing here. No
        // reattach is needed because the handler reads the view model on each click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.materialTextViewAnalysisViewAnswers.setOnClickListener(mCallback35);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        // solvedViewModel != null
        boolean solvedViewModelJavaLangObjectNull = false;



        // sourceId and the clicked view are not consulted; with a single callback (id 1), every
        // tap takes this path.
        solvedViewModelJavaLangObjectNull = (solvedViewModel) != (null);
        if (solvedViewModelJavaLangObjectNull) {


            // Reached only when a view model is set; taps before that are dropped without error.
            solvedViewModel.onClickAnalysisViewAnswers();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): solvedViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
