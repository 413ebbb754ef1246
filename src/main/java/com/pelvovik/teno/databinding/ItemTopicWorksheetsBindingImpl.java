/*
 * Binds a card row whose inner ConstraintLayout is clickable and forwards clicks to
 * WorksheetsViewModel.onClickTopicWorksheets with subject, worksheet id and attempt id.
 * executeBindings writes no text. Its only view work is attaching the click listener on a full
 * invalidate. So the variables matter only when the click callback reads them. The string and
 * view-model setters store a value, OR a bit into mDirtyFlags under the lock, notify observers and
 * request a rebind.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemTopicWorksheetsBindingImpl extends ItemTopicWorksheetsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // All four text views are found by id in slots 2 to 5. Slots 0 and 1 (card and inner
        // layout) come from their layout tags.
        sViewsWithIds.put(R.id.materialTextViewItemTopicWorksheetsTitle, 2);
        sViewsWithIds.put(R.id.materialTextViewItemTopicWorksheetsSolve, 3);
        sViewsWithIds.put(R.id.materialTextViewItemTopicWorksheetsBoardStandardAndLevel, 4);
        sViewsWithIds.put(R.id.materialTextViewItemTopicWorksheetsScore, 5);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ItemTopicWorksheetsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indices 0 to 5, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemTopicWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to the base parameters as 4, 5, 3, 2: board/standard/level, score, solve,
        // title.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Sets mDirtyFlags to 0x20, the only bit executeBindings tests, so the first bind attaches
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        // Each id appears once, so the order of checks does not affect the result. Unknown ids
        // return false.
        if (39 == variableId) {
            setWorksheetId((String) variable);
        }
        else if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (27 == variableId) {
            setSolvedDto((com.lanrodor.worksheets.main.dto.SolvedDto) variable);
        }
        else if (30 == variableId) {
            setSubject((String) variable);
        }
        else if (3 == variableId) {
            setAttemptId((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorksheetId(@Nullable String WorksheetId) {
        this.mWorksheetId = WorksheetId;
        synchronized(this) {
            // No branch of executeBindings tests 0x1, nor 0x2, 0x8 or 0x10 below. These values
            // reach the view model only through the click callback.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setSolvedDto(@Nullable com.lanrodor.worksheets.main.dto.SolvedDto SolvedDto) {
        this.mSolvedDto = SolvedDto;
    }
    @Override
    public void setSubject(@Nullable String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setAttemptId(@Nullable String AttemptId) {
        this.mAttemptId = AttemptId;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. Bits set by a setter during this bind survive for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String worksheetId = mWorksheetId;
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        java.lang.String subject = mSubject;
        java.lang.String attemptId = mAttemptId;
        // Example: right after construction dirtyFlags is 0x20, so the listener is attached. A
        // later setSubject gives 0x8, and 0x8 & 0x20 = 0, so the views are left untouched.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView1.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // worksheetId
        java.lang.String worksheetId = mWorksheetId;
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // subject
        java.lang.String subject = mSubject;
        // attemptId
        java.lang.String attemptId = mAttemptId;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;



        // Fields are read at click time. With a null view model the click does nothing.
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {





            // Argument order is subject, worksheetId, attemptId. Each stays null if its setter was
            // never called.
            worksheetsViewModel.onClickTopicWorksheets(subject, worksheetId, attemptId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetId
        flag 1 (0x2L): worksheetsViewModel
        flag 2 (0x4L): solvedDto
        flag 3 (0x8L): subject
        flag 4 (0x10L): attemptId
        flag 5 (0x20L): worksheetsViewModel != null
    flag mapping end*/
}
