/*
 * Implements the search-for-worksheet binding by locating its views and forwarding clicks on the
 * back and clear-text image views to the current WorksheetsViewModel. The constructor maps an
 * 8-slot view array and creates two click callbacks with source ids 1 and 2. It then calls
 * invalidateAll, whose flag 0x2 makes the next executeBindings attach both listeners. The click
 * handler reads the model field at click time, so a newly set model takes effect without
 * reattaching listeners. mDirtyFlags is guarded by locking this instance.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentSearchForWorksheetBindingImpl extends FragmentSearchForWorksheetBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 and 2 are absent from this map. mapBindings finds the two image views there through
     * their tags, which the constructor then clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.progressBarSearchForWorksheet, 3);
        sViewsWithIds.put(R.id.recyclerViewSearchForWorksheet, 4);
        sViewsWithIds.put(R.id.appBarLayoutSearchForWorksheets, 5);
        sViewsWithIds.put(R.id.toolbarSearchForWorksheets, 6);
        sViewsWithIds.put(R.id.ediTextSearchForWorksheet, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;

    public FragmentSearchForWorksheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at 0, the two clickable image views at 1 and 2, and the five id-mapped
        // views at 3 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSearchForWorksheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[6]
            );
        this.imageViewSearchForWorksheetsBackButton.setTag(null);
        this.imageViewSearchForWorksheetsClearText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback38 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 2);
        // Source id 1 reaches the back-button case of _internalCallbackOnClick, and id 2
        // (mCallback38) reaches the clear-text case. These ids must match the switch cases.
        mCallback37 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x2 so the first executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 45 is the same id the setter passes to notifyPropertyChanged. A value of another type
        // under this id throws ClassCastException, and any other id returns false.
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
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
            // Flag 0x1 marks the view model as changed. The OR keeps a pending 0x2 from
            // invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers with the same id that setVariable checks, then schedules a rebind.
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock. Changes made during the rest of this
            // pass set new flags for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // Listeners are attached only on a full invalidate (0x2), not on a model change (0x1).
        // After the constructor the flags are 0x2 and both listeners are set. A later
        // setWorksheetsViewModel leaves only 0x1, so this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imageViewSearchForWorksheetsBackButton.setOnClickListener(mCallback37);
            this.imageViewSearchForWorksheetsClearText.setOnClickListener(mCallback38);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor; an unmatched id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
                // worksheetsViewModel != null
                boolean worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
                // A click that arrives before any view model is set is ignored instead of
                // throwing.
                if (worksheetsViewModelJavaLangObjectNull) {
                    worksheetsViewModel.onClickSearchForWorksheetsBackButtonEvent();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
                // worksheetsViewModel != null
                boolean worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
                if (worksheetsViewModelJavaLangObjectNull) {
                    worksheetsViewModel.onClickSearchForWorksheetsClearTestEvent();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetsViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
