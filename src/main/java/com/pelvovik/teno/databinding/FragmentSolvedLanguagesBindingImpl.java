/*
 * Binds fragment_solved_languages, whose root ConstraintLayout holds a progress bar, a recycler
 * view and a message text view. mapBindings collects them into four slots, and the private
 * constructor passes them up in the superclass order. Dirty flags mark a pending rebind from
 * construction until executeBindings clears them. Setting the SolvedViewModel, either directly or
 * through setVariable with id 28, only stores it; no view is written from it.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

public class FragmentSolvedLanguagesBindingImpl extends FragmentSolvedLanguagesBinding {

    /**
     * No included layouts exist in this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers: progress bar 1, recycler view 2, message 3; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBarSolvedLanguages, 1);
        sViewsWithIds.put(R.id.recyclerViewSolvedLanguages, 2);
        sViewsWithIds.put(R.id.materialTextViewSolvedLanguagesMessage, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSolvedLanguagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 4 is the root plus the three listed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentSolvedLanguagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The message view is slot 3 but the first argument, matching the superclass constructor's
        // order.
        super(bindingComponent, root, 0, (com.google.android.material.textview.MaterialTextView) bindings[3], (android.widget.ProgressBar) bindings[1],
                (androidx.recyclerview.widget.RecyclerView) bindings[2]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root so bind can retrieve it from the view later.
        setRootTag(root);
        // Starts the binding dirty and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true.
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
        // Id 28 is the only id handled; other ids return false. A value of the wrong type throws
        // ClassCastException.
        if (28 == variableId) {
            setSolvedViewModel((SolvedViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSolvedViewModel(@Nullable SolvedViewModel SolvedViewModel) {
        // Does not mark dirty or request a rebind, so the views stay as they are.
        this.mSolvedViewModel = SolvedViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no field change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is all executeBindings does.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
