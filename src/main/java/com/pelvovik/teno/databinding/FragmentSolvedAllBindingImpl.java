/*
 * Binds a layout made of a root ConstraintLayout holding a progress bar, a recycler view and a
 * default-message text view. The public constructor has mapBindings gather those views into a
 * four-slot array, and the private constructor passes them up to FragmentSolvedAllBinding. A long
 * of dirty flags records whether a rebind is pending. A SolvedViewModel given through setVariable
 * or setSolvedViewModel is only stored: executeBindings writes nothing to the views and just
 * clears the flags.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentSolvedAllBindingImpl extends FragmentSolvedAllBinding {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // these slots start at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBarSolvedAll, 1);
        sViewsWithIds.put(R.id.recyclerViewSolvedAll, 2);
        sViewsWithIds.put(R.id.materialtextViewSolvedAllDefaultMessage, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSolvedAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 counts the root plus the three views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSolvedAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: the message view sits
        // in slot 3 yet comes first.
        super(bindingComponent, root, 0, (com.google.android.material.textview.MaterialTextView) bindings[3], (android.widget.ProgressBar) bindings[1],
                (androidx.recyclerview.widget.RecyclerView) bindings[2]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites whatever flags were set, and also the all-ones start value, with the
            // single bit this method uses.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 28 is accepted; any other id returns false so the caller knows the variable is
        // not for this layout. A value of another type throws ClassCastException.
        if (28 == variableId) {
            setSolvedViewModel((com.lanrodor.worksheets.main.viewmodels.SolvedViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSolvedViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.SolvedViewModel SolvedViewModel) {
        // Sets no flag and requests no rebind; the views do not change.
        this.mSolvedViewModel = SolvedViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists and no change is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting to zero is all a rebind does here, which ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
