/*
 * Looks up route_history_locations_layout views through mapBindings into an 11-slot array and
 * casts each slot into the constructor. Slot 0, the root ConstraintLayout, goes straight into the
 * public routeJourneyHistoryLayout field rather than a private one. The dirty-flag methods record
 * whether a rebind is pending, and executeBindings only resets the flag.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public class RouteHistoryLocationsLayoutBindingImpl extends RouteHistoryLocationsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers, not names, tie each id to its field; for example,
        // R.id.history_left_guideline goes to slot 1, which becomes the historyLeftGuideline
        // argument.
        sViewsWithIds.put(R.id.history_left_guideline, 1);
        sViewsWithIds.put(R.id.history_right_guideline, 2);
        sViewsWithIds.put(R.id.routeHistoryrouteName, 3);
        sViewsWithIds.put(R.id.routeHistoryJourneyType, 4);
        sViewsWithIds.put(R.id.historyBusProgressRecyclerView, 5);
        sViewsWithIds.put(R.id.routeHistoryDropIcon, 6);
        sViewsWithIds.put(R.id.routeHistoryBusStartLocation, 7);
        sViewsWithIds.put(R.id.routeHistoryBusStartTime, 8);
        sViewsWithIds.put(R.id.routeHistoryBusEndLocation, 9);
        sViewsWithIds.put(R.id.routeHistoryBusEndTime, 10);
    }

    public RouteHistoryLocationsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root at 0 plus ids at 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RouteHistoryLocationsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (MaterialTextView) bindings[9]
            , (MaterialTextView) bindings[10]
            , (MaterialTextView) bindings[7]
            , (MaterialTextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (Chip) bindings[4]
            , (MaterialTextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The root is reached through the inherited field that the super call has just set;
        // clearing its tag removes the marker that mapBindings used.
        routeJourneyHistoryLayout.setTag(null);
        setRootTag(root);
        // Leaves one rebind pending, so hasPendingBindings is true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock as the writers, so it sees flags set from another thread.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, keeps nothing, and always returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag is cleared; no view values are set.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
