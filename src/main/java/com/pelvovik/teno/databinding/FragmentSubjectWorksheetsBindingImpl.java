/*
 * Finds the progress bar and recycler view of the worksheets layout, passes them to the abstract
 * binding and routes a variable id to the view model setter. mapBindings fills a three-slot array
 * that the private constructor casts into fields. The layout has no expressions, so
 * executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentSubjectWorksheetsBindingImpl extends FragmentSubjectWorksheetsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so the two ids take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBarSubjectWorksheets, 1);
        sViewsWithIds.put(R.id.recyclerViewSubjectWorksheets, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSubjectWorksheetsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 3 is the root plus the two id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSubjectWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matches parameter order here: progress bar first, recycler view second.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45 is the generated binding id of worksheetsViewModel
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else {
            // False tells the caller the id belongs to no variable of this layout; for id 45 a
            // value of another type fails at the cast with ClassCastException.
            variableSet = false;
        }
            return variableSet;
    }

    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        // Only stores the reference, which getWorksheetsViewModel returns.
        this.mWorksheetsViewModel = WorksheetsViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits set at start, so the binding counts as pending before invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
