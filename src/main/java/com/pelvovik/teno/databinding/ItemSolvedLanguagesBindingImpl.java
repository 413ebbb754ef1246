/*
 * Implements the binding for item_solved_languages. It locates the layout's ten views, records
 * which bindable values changed in a bit mask, and on each rebind copies the subject and topic of
 * the bound HomeworkDto into two text views. Each setter stores its value, sets one dirty bit
 * under the object's lock, notifies observers with the variable's id and requests a rebind.
 * executeBindings later takes and clears the mask and updates only the views whose bits call for
 * it. The constructor's single invalidateAll call is what installs the click listener on the inner
 * ConstraintLayout. A click then hands the eleven String and Integer values to SolvedViewModel.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

/**
 * Implements Listener so that the single click callback built in the constructor routes clicks
 * back to this instance with source id 1.
 */
public class ItemSolvedLanguagesBindingImpl extends ItemSolvedLanguagesBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no nested layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view resource ids to slots in the bindings array; only slots 4 to 9 are registered
        // here, while slots 0 to 3 have no entry.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must agree with the casts in the private constructor; changing one
        // here without changing the cast would hand the wrong view to a field.
        sViewsWithIds.put(R.id.viewItemSolvedLanguages, 4);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedLanguagesBoardStandardAndLevel, 5);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedLanguagesWorksheetName, 6);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedLanguagesBy, 7);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedLanguagesScore, 8);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedLanguagesViewAnalysis, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * The root card (slot 0) and the inner layout (slot 1) are kept privately; the inner layout is
     * the one that receives the click listener.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    /**
     * Bits 0x1 through 0x1000 belong to the thirteen setters below, in the order they appear, and
     * 0x2000 marks a full rebind. Starting at -1, with all bits set, keeps hasPendingBindings true
     * until the constructor's invalidateAll replaces the value with 0x2000.
     */
    private long mDirtyFlags = -1L;

    public ItemSolvedLanguagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a ten-slot array, using sViewsWithIds to place slots 4
        // to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemSolvedLanguagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, and the slots in the base constructor's parameter order; for
        // example, slot 8 is the score view registered in sViewsWithIds.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (android.view.View) bindings[4]
            );
        // Subject and topic (slots 3 and 2) have no entry in sViewsWithIds; their tags, like those
        // of the two containers, are cleared once mapping is done.
        this.materialTextViewItemSolvedLanguagesSubject.setTag(null);
        this.materialTextViewItemSolvedLanguagesTopic.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Records this binding on the root view so the binding can later be retrieved from the
        // view.
        setRootTag(root);
        // listeners
        mCallback43 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback43 is assigned, because the full-rebind bit it sets is the only
        // path in executeBindings that installs the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask instead of ORing into it. 0x2000 alone refreshes every view,
                // because each check in executeBindings includes that bit.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a setter such as setTopic that
            // affects no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // Variable ids are the generated BR field values.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id not in this chain returns false, so the caller can tell this layout has no such
        // variable. A matching id with a value of the wrong type throws ClassCastException at the
        // cast.
        if (33 == variableId) {
            setTopic((java.lang.String) variable);
        }
        else if (35 == variableId) {
            setTotalMarks((java.lang.Integer) variable);
        }
        else if (28 == variableId) {
            setSolvedViewModel((com.lanrodor.worksheets.main.viewmodels.SolvedViewModel) variable);
        }
        else if (30 == variableId) {
            setSubject((java.lang.String) variable);
        }
        else if (26 == variableId) {
            setSolvedBy((java.lang.String) variable);
        }
        else if (12 == variableId) {
            setHomeworkDto((com.lanrodor.worksheets.main.dto.HomeworkDto) variable);
        }
        else if (18 == variableId) {
            setObtainedMarks((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setAttemptId((java.lang.String) variable);
        }
        else if (37 == variableId) {
            setTotalQuestionsAttempted((java.lang.Integer) variable);
        }
        else if (14 == variableId) {
            setId((java.lang.String) variable);
        }
        else if (36 == variableId) {
            setTotalQuestions((java.lang.Integer) variable);
        }
        else if (40 == variableId) {
            setWorksheetName((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setLevel((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTopic(@Nullable java.lang.String Topic) {
        // The field is written before its bit is set, so a rebind that sees the bit also sees the
        // new value. The id passed to notifyPropertyChanged is the same one setVariable matches
        // for this setter.
        this.mTopic = Topic;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setTotalMarks(@Nullable java.lang.Integer TotalMarks) {
        this.mTotalMarks = TotalMarks;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setSolvedViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.SolvedViewModel SolvedViewModel) {
        this.mSolvedViewModel = SolvedViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable java.lang.String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setSolvedBy(@Nullable java.lang.String SolvedBy) {
        this.mSolvedBy = SolvedBy;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setHomeworkDto(@Nullable com.lanrodor.worksheets.main.dto.HomeworkDto HomeworkDto) {
        // Bit 0x20 is the only per-variable bit that executeBindings tests, so this is the one
        // setter that changes displayed text.
        this.mHomeworkDto = HomeworkDto;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setObtainedMarks(@Nullable java.lang.Integer ObtainedMarks) {
        this.mObtainedMarks = ObtainedMarks;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setAttemptId(@Nullable java.lang.String AttemptId) {
        this.mAttemptId = AttemptId;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setTotalQuestionsAttempted(@Nullable java.lang.Integer TotalQuestionsAttempted) {
        this.mTotalQuestionsAttempted = TotalQuestionsAttempted;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setId(@Nullable java.lang.String Id) {
        this.mId = Id;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setTotalQuestions(@Nullable java.lang.Integer TotalQuestions) {
        this.mTotalQuestions = TotalQuestions;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setWorksheetName(@Nullable java.lang.String WorksheetName) {
        this.mWorksheetName = WorksheetName;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setLevel(@Nullable java.lang.String Level) {
        this.mLevel = Level;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step. A setter called while the views update
        // then sets a fresh bit and schedules another pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String topic = mTopic;
        java.lang.Integer totalMarks = mTotalMarks;
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        java.lang.String subject = mSubject;
        java.lang.String solvedBy = mSolvedBy;
        com.lanrodor.worksheets.main.dto.HomeworkDto homeworkDto = mHomeworkDto;
        java.lang.Integer obtainedMarks = mObtainedMarks;
        java.lang.String attemptId = mAttemptId;
        java.lang.Integer totalQuestionsAttempted = mTotalQuestionsAttempted;
        java.lang.String id = mId;
        java.lang.Integer totalQuestions = mTotalQuestions;
        java.lang.String worksheetName = mWorksheetName;
        java.lang.String level = mLevel;
        java.lang.String homeworkDtoMTopicName = null;
        java.lang.String homeworkDtoMSubject = null;

        // 0x2020 combines homeworkDto's bit with the full-rebind bit. Example: after setTopic
        // alone the mask is 0x1, and 0x1 & 0x2020 is 0, so neither text view changes.
        if ((dirtyFlags & 0x2020L) != 0) {



                // A null homeworkDto leaves both strings null, so the subject and topic views
                // receive null text.
                if (homeworkDto != null) {
                    // read homeworkDto.mTopicName
                    homeworkDtoMTopicName = homeworkDto.getMTopicName();
                    // read homeworkDto.mSubject
                    homeworkDtoMSubject = homeworkDto.getMSubject();
                }
        }
        if ((dirtyFlags & 0x2020L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSolvedLanguagesSubject, homeworkDtoMSubject);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSolvedLanguagesTopic, homeworkDtoMTopicName);
        }
        // Only a full rebind attaches the listener; the same mCallback43 instance is reused, so
        // per-variable updates never touch it.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.mboundView1.setOnClickListener(mCallback43);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // solvedViewModel != null
        boolean solvedViewModelJavaLangObjectNull = false;
        java.lang.String topic = mTopic;
        java.lang.Integer totalMarks = mTotalMarks;
        java.lang.Integer totalQuestionsAttempted = mTotalQuestionsAttempted;
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        java.lang.String subject = mSubject;
        java.lang.String solvedBy = mSolvedBy;
        java.lang.Integer obtainedMarks = mObtainedMarks;
        java.lang.String id = mId;
        java.lang.Integer totalQuestions = mTotalQuestions;
        java.lang.String attemptId = mAttemptId;
        java.lang.String worksheetName = mWorksheetName;
        java.lang.String level = mLevel;

        // sourceId is not checked because mCallback43, with source id 1, is the only callback.
        // With no view model set, a click does nothing.
        solvedViewModelJavaLangObjectNull = (solvedViewModel) != (null);
        if (solvedViewModelJavaLangObjectNull) {



            // homeworkDto is not passed along. The view model gets the separately set values, so
            // any value left unset arrives as null.
            solvedViewModel.onClickSolvedLanguagesViewAnalysis(id, subject, topic, solvedBy, level, totalQuestions, totalQuestionsAttempted, totalMarks, obtainedMarks, attemptId, worksheetName);
        }
    }
}
