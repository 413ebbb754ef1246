/*
 * Binds the fragment_bus_drove_history layout, which declares no variables and no observed fields.
 * The constructor maps seven slots from the inflated tree and passes them to the superclass, with
 * slot 0, the root ConstraintLayout, becoming historyParentLayout. Because there is nothing to
 * bind, executeBindings only clears the dirty flag, and setVariable accepts every id without
 * storing anything.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentBusDroveHistoryBindingImpl extends FragmentBusDroveHistoryBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 is the only flag in use; -1 makes the binding report pending work until its first
     * pass runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 6 are found by view id; slot 0, the root, is not listed in this map.
        sViewsWithIds.put(R.id.busDroveHistoryRouteSpinnerCard, 1);
        sViewsWithIds.put(R.id.busDroveHistoryRouteSpinner, 2);
        sViewsWithIds.put(R.id.busDroveHistoryRecyclerView, 3);
        sViewsWithIds.put(R.id.noHistoryImageView, 4);
        sViewsWithIds.put(R.id.noHistoryText, 5);
        sViewsWithIds.put(R.id.groupNoHistory, 6);
    }

    public FragmentBusDroveHistoryBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the length of the bindings array, covering slots 0 through 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private FragmentBusDroveHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields, so onFieldChange never has a field to report.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (android.widget.Spinner) bindings[2]
                , (androidx.cardview.widget.CardView) bindings[1]
                , (androidx.constraintlayout.widget.Group) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.ImageView) bindings[4]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
        );
        this.historyParentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings, which here clears the flag set just above.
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
        // Returns true for any id and drops the value, so callers cannot use the result to detect
        // an unknown variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
