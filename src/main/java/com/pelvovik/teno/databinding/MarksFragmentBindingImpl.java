/*
 * Concrete marks_fragment binding: construction has mapBindings fill two slots, keeps the root
 * LinearLayout, clears its plain tag, stores the binding on it and schedules a rebind. The model
 * enters through setVariable or setMarksViewModel, while invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under the instance lock.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

/**
 * Binding for marks_fragment (root LinearLayout tagged layout/marks_fragment_0). The view model is
 * only held; no expression reads it, so a rebind touches no view.
 */
public class MarksFragmentBindingImpl extends MarksFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 must match the bindings[1] cast in the private constructor.
        sViewsWithIds.put(R.id.recyclerViewMarks, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * -1 has every bit set, so the binding counts as pending until the constructor's invalidateAll
     * replaces the value.
     */
    private long mDirtyFlags = -1L;

    public MarksFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: bindings[0] is the root LinearLayout and bindings[1] is the view with id
        // recyclerViewMarks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private MarksFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the plain layout tag string that inflation left on the root, now that the tree has
        // been mapped.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // 17 is BR.marksViewModel.
        if (17 == variableId) {
            // A value that is not a MarksViewModel throws ClassCastException here; null passes the
            // cast.
            setMarksViewModel((com.lanrodor.home.newhome.parent.sections.marks.MarksViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMarksViewModel(@Nullable com.lanrodor.home.newhome.parent.sections.marks.MarksViewModel MarksViewModel) {
        // Only stores the reference; no dirty bit is set and requestRebind is not called.
        this.mMarksViewModel = MarksViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields means nothing is observed, so every change is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag, so hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
