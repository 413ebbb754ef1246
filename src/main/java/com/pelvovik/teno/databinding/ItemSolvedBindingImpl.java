/*
 * Implements the solved item binding: a CardView root holds a ConstraintLayout whose subject and
 * topic text views are filled from a SolvedDto. A click on the inner layout forwards every stored
 * field to the SolvedViewModel. Each of the fifteen setters stores its value, sets its own bit
 * from 0x1 up to 0x4000, announces its property id and requests a rebind, and bit 0x8000 marks a
 * full refresh. executeBindings takes and clears the bits under the lock and sets the two texts
 * when the DTO bit or the full-refresh bit is set. It attaches the click listener only on a full
 * refresh.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemSolvedBindingImpl extends ItemSolvedBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the id-only views to slots 4 through 10 of the 11-slot array. Slots 0 to 3 are
        // found by tag and, per the casts below, hold the card, the inner layout, the topic view
        // and the subject view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewItemSolved, 4);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedBoardStandardAndLevel, 5);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedWorksheetLevel, 6);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedWorksheetName, 7);
        sViewsWithIds.put(R.id.materialTextViewItemSolvedBy, 8);
        sViewsWithIds.put(R.id.materialTextViewItemScore, 9);
        sViewsWithIds.put(R.id.materialTextViewItemViewAnalysis, 10);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Attached to the inner ConstraintLayout, not the card, and only on a full refresh.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts at -1, so every bit is set and a binding is pending before invalidateAll narrows it
     * to 0x8000.
     */
    private long mDirtyFlags = -1L;

    public ItemSolvedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 11 must cover the highest index used in sViewsWithIds, which is 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemSolvedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor, so slot 9 becomes the score view,
        // slot 5 the board, standard and level view, and so on down to slot 4 for the plain View.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (android.view.View) bindings[4]
            );
        // Only the four views found by tag have their tags cleared here; the views mapped by id
        // are left as they are.
        this.materialTextViewItemSolvedSubject.setTag(null);
        this.materialTextViewItemSolvedTopic.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Called after mCallback1 exists, so the first pass can attach it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8000 sits above all fifteen setter bits, so it never collides with a field
                // change.
                mDirtyFlags = 0x8000L;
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
        // Each id here matches the one its setter passes to notifyPropertyChanged. A null variable
        // passes the cast, but a value of the wrong type throws ClassCastException.
        if (33 == variableId) {
            setTopic((java.lang.String) variable);
        }
        else if (29 == variableId) {
            setStandard((java.lang.String) variable);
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
        else if (18 == variableId) {
            setObtainedMarks((java.lang.Integer) variable);
        }
        else if (3 == variableId) {
            setAttemptId((java.lang.String) variable);
        }
        else if (37 == variableId) {
            setTotalQuestionsAttempted((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setBoard((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setId((java.lang.String) variable);
        }
        else if (36 == variableId) {
            setTotalQuestions((java.lang.Integer) variable);
        }
        else if (27 == variableId) {
            setSolvedDto((com.lanrodor.worksheets.main.dto.SolvedDto) variable);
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
        // This setter is the pattern for all the others: store the value, OR in its own bit under
        // the lock, notify the property id, then request a rebind. Each following setter uses the
        // next power of two.
        this.mTopic = Topic;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setStandard(@Nullable java.lang.String Standard) {
        this.mStandard = Standard;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setTotalMarks(@Nullable java.lang.Integer TotalMarks) {
        this.mTotalMarks = TotalMarks;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setSolvedViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.SolvedViewModel SolvedViewModel) {
        this.mSolvedViewModel = SolvedViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable java.lang.String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setSolvedBy(@Nullable java.lang.String SolvedBy) {
        this.mSolvedBy = SolvedBy;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(26);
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
    public void setBoard(@Nullable java.lang.String Board) {
        this.mBoard = Board;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setId(@Nullable java.lang.String Id) {
        this.mId = Id;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setTotalQuestions(@Nullable java.lang.Integer TotalQuestions) {
        this.mTotalQuestions = TotalQuestions;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setSolvedDto(@Nullable com.lanrodor.worksheets.main.dto.SolvedDto SolvedDto) {
        // Bit 0x1000 is the only setter bit executeBindings tests. The other fields change no
        // view, although the click handler still reads them.
        this.mSolvedDto = SolvedDto;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setWorksheetName(@Nullable java.lang.String WorksheetName) {
        this.mWorksheetName = WorksheetName;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }
    @Override
    public void setLevel(@Nullable java.lang.String Level) {
        this.mLevel = Level;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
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
        // Taking and clearing the bits together means a setter that races with this pass sets a
        // bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String topic = mTopic;
        java.lang.String standard = mStandard;
        java.lang.Integer totalMarks = mTotalMarks;
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        java.lang.String subject = mSubject;
        java.lang.String solvedBy = mSolvedBy;
        java.lang.Integer obtainedMarks = mObtainedMarks;
        java.lang.String attemptId = mAttemptId;
        java.lang.Integer totalQuestionsAttempted = mTotalQuestionsAttempted;
        java.lang.String board = mBoard;
        java.lang.String id = mId;
        java.lang.Integer totalQuestions = mTotalQuestions;
        com.lanrodor.worksheets.main.dto.SolvedDto solvedDto = mSolvedDto;
        java.lang.String worksheetName = mWorksheetName;
        java.lang.String level = mLevel;
        // These default to null, so when the DTO is null both text views are set to null text.
        java.lang.String solvedDtoMTopicName = null;
        java.lang.String solvedDtoMSubject = null;

        // 0x9000 is 0x8000 | 0x1000. setSolvedDto alone gives 0x1000 & 0x9000 != 0, so the DTO is
        // read. setTopic alone gives 0x1 & 0x9000 == 0, so nothing here runs.
        if ((dirtyFlags & 0x9000L) != 0) {
                if (solvedDto != null) {
                    // read solvedDto.mTopicName
                    solvedDtoMTopicName = solvedDto.getMTopicName();
                    // read solvedDto.mSubject
                    solvedDtoMSubject = solvedDto.getMSubject();
                }
        }
        // Applies the values read above under the same mask, so a new DTO or a full refresh always
        // rewrites both texts.
        if ((dirtyFlags & 0x9000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSolvedSubject, solvedDtoMSubject);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSolvedTopic, solvedDtoMTopicName);
        }
        // The listener is attached only when the full-refresh bit is set, which the constructor's
        // invalidateAll guarantees once.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // topic
        java.lang.String topic = mTopic;
        // standard
        java.lang.String standard = mStandard;
        // totalMarks
        java.lang.Integer totalMarks = mTotalMarks;
        // totalQuestionsAttempted
        java.lang.Integer totalQuestionsAttempted = mTotalQuestionsAttempted;
        // solvedViewModel
        com.lanrodor.worksheets.main.viewmodels.SolvedViewModel solvedViewModel = mSolvedViewModel;
        // subject
        java.lang.String subject = mSubject;
        // board
        java.lang.String board = mBoard;
        // solvedBy
        java.lang.String solvedBy = mSolvedBy;
        // obtainedMarks
        java.lang.Integer obtainedMarks = mObtainedMarks;
        // id
        java.lang.String id = mId;
        // totalQuestions
        java.lang.Integer totalQuestions = mTotalQuestions;
        // attemptId
        java.lang.String attemptId = mAttemptId;
        // worksheetName
        java.lang.String worksheetName = mWorksheetName;
        // level
        java.lang.String level = mLevel;
        // solvedViewModel != null
        boolean solvedViewModelJavaLangObjectNull = false;

        // All fields are read at click time. The subject and topic passed on are the separately
        // set mSubject and mTopic, not the DTO values shown in the text views.
        solvedViewModelJavaLangObjectNull = (solvedViewModel) != (null);
        // When no view model is set the click is ignored; otherwise the thirteen values go to
        // onClickSolvedViewAnalysis in the order listed.
        if (solvedViewModelJavaLangObjectNull) {
            solvedViewModel.onClickSolvedViewAnalysis(id, subject, topic, solvedBy, board, standard, level, totalQuestions, totalQuestionsAttempted, totalMarks, obtainedMarks, attemptId, worksheetName);
        }
    }
}
