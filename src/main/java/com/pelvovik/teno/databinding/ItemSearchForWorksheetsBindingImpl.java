/*
 * Binds one search row made of a ConstraintLayout root and a MaterialTextView that shows a subject
 * string. Each setter stores its value, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock, sets the text when the subject
 * bit or the full-refresh bit 0x8 is set, and attaches the click listener only on a full refresh.
 * A click reads the current view model and subject, and passes the subject to the view model's
 * search event when the model is non-null.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemSearchForWorksheetsBindingImpl extends ItemSearchForWorksheetsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null: there are no included layouts and no views located only by id, so
     * mapBindings finds both views through their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Created once in the constructor and attached to the root only when executeBindings sees the
     * full-refresh bit.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Bit 0x1 marks the view model, 0x2 the subject and 0x8 a full refresh. Starting at -1 sets
     * every bit, so hasPendingBindings is true even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchForWorksheetsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are requested: the private constructor reads index 0 as the root layout and
        // index 1 as the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemSearchForWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            );
        this.materialTextViewItemSearchForWorksheets.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // This call comes after mCallback7 is assigned, so the first executeBindings pass has a
        // listener to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the full-refresh bit. Both masks in
                // executeBindings include 0x8, so every binding runs on the next pass.
                mDirtyFlags = 0x8L;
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
        // Returns false for an id this layout does not use. The ids checked here are the same ones
        // the setters pass to notifyPropertyChanged (45 and 30).
        boolean variableSet = true;
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (30 == variableId) {
            setSubject((java.lang.String) variable);
        }
        else if (42 == variableId) {
            setWorksheetSearchSuggestion((com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable java.lang.String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setWorksheetSearchSuggestion(@Nullable com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion WorksheetSearchSuggestion) {
        // Only stores the value: no dirty bit is set and no rebind is requested, and
        // executeBindings never reads this field.
        this.mWorksheetSearchSuggestion = WorksheetSearchSuggestion;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step. A setter that runs during the rebind
        // therefore sets a fresh bit for a later pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;

        java.lang.String subject = mSubject;

        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback7);
        }
        // 0xa is 0x8 | 0x2, so the text updates on a full refresh or a subject change. After
        // setSubject alone, dirtyFlags is 0x2 and 0x2 & 0xa is nonzero, so the text is set, while
        // 0x2 & 0x8 is 0, so the listener is not reattached.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSearchForWorksheets, subject);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // The fields are read at click time, so the event gets the latest subject even if no
        // rebind has run since it was set.
        java.lang.String subject = mSubject;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;

        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        // When no view model has been set, the click does nothing.
        if (worksheetsViewModelJavaLangObjectNull) {
            worksheetsViewModel.onClickSearchForWorksheetsEvent(subject);
        }
    }
}
