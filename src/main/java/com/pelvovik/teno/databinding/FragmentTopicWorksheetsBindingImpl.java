/*
 * Finds the progress bar and recycler view of the topic worksheets layout, passes them to the
 * abstract binding, and sends each known variable id to its own setter. mapBindings fills a
 * three-slot array that the private constructor casts into fields. With no expressions in the
 * layout, executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentTopicWorksheetsBindingImpl extends FragmentTopicWorksheetsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so the two ids take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBarTopicWorksheets, 1);
        sViewsWithIds.put(R.id.recyclerViewTopicsWorksheets, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTopicWorksheetsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the root plus the two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentTopicWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings zeroes it.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45 and 9 are the generated binding ids of worksheetsViewModel and commonViewModel
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (9 == variableId) {
            setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
        }
        else {
            // False tells the caller the id matched neither variable; a value of the wrong type
            // for a matched id fails at the cast with ClassCastException.
            variableSet = false;
        }
            return variableSet;
    }

    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        // Only stores the reference, which getWorksheetsViewModel returns.
        this.mWorksheetsViewModel = WorksheetsViewModel;
    }
    public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
        // Only stores the reference, which getCommonViewModel returns.
        this.mCommonViewModel = CommonViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step; no view receives a value here.
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits set at start, so the binding counts as pending before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
