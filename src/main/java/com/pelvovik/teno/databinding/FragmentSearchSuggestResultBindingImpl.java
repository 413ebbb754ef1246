/*
 * Implements the search suggestion result binding by locating its five views and the root in a
 * 6-slot array; no view is driven by data. The dirty-flag methods follow the runtime's rebind
 * cycle, but executeBindings only clears the flags. The view model setter just keeps the reference
 * for getWorksheetsViewModel.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentSearchSuggestResultBindingImpl extends FragmentSearchSuggestResultBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot map for mapBindings. Slot 0 is the root, so these five views take slots 1 to 5,
     * matching the count of 6 passed below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.viewSearchSuggestResultDivider, 1);
        sViewsWithIds.put(R.id.recyclerViewSearchSuggestResultSubject, 2);
        sViewsWithIds.put(R.id.recyclerViewSearchSuggestResultTopic, 3);
        sViewsWithIds.put(R.id.materialTextViewSearchSuggestResultTopic, 4);
        sViewsWithIds.put(R.id.materialTextViewSearchSuggestResultSubject, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSearchSuggestResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSearchSuggestResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. The subject title at
        // slot 5 comes first and the divider at slot 1 comes last.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks a rebind as pending. Here 0x2 overwrites the all-ones
                // start value.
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
        // Id 45 routes to the view model setter, and every other id reports false.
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
        // Only stores the reference: no flag is set and no rebind is requested, and
        // executeBindings reads nothing from the model.
        this.mWorksheetsViewModel = WorksheetsViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to apply, a rebind just marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
