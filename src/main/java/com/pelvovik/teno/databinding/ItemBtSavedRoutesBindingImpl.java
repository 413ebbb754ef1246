/*
 * Implements the saved-routes row binding by locating its six views and keeping the two bound
 * variables, without writing either variable into a view. Construction sets the dirty flag to 0x4
 * and schedules a rebind. The binding pass then only zeroes the flag, so the views keep whatever
 * state the layout gave them.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class ItemBtSavedRoutesBindingImpl extends ItemBtSavedRoutesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Five child views are found by id into slots 1 to 5 of the six-slot array; the
        // constructor reads slot 0 as the CardView.
        sViewsWithIds.put(R.id.imageViewItemBTSavedRoutesRightArrow, 1);
        sViewsWithIds.put(R.id.materialTextViewItemBTSavedRoutesBusNumber, 2);
        sViewsWithIds.put(R.id.materialTextViewItemBTSavedRoutes, 3);
        sViewsWithIds.put(R.id.materialTextViewItemBTSavedRoutesName, 4);
        sViewsWithIds.put(R.id.materialTextViewItemBTSavedRoutesStatus, 5);
    }

    public ItemBtSavedRoutesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemBtSavedRoutesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 2 are passed in that order, so slot 3 becomes
        // materialTextViewItemBTSavedRoutes and slot 2 the bus-number view.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            );
        this.cardViewBTSavedRoutes.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones initial flag value with 0x4 before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 selects the view model and id 5 the route DTO; any other id returns false without
        // storing anything.
        if (6 == variableId) {
            setBusTrackingViewModel((com.lanrodor.bustracking.viewModel.BusTrackingViewModel) variable);
        }
        else if (5 == variableId) {
            setBusRoutesDto((com.lanrodor.bustracking.dto.BusRoutesDto) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Assignment only: setting a variable here neither marks the binding dirty nor notifies
     * observers.
     */
    public void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel BusTrackingViewModel) {
        this.mBusTrackingViewModel = BusTrackingViewModel;
    }
    @Override
    public void setBusRoutesDto(@Nullable com.lanrodor.bustracking.dto.BusRoutesDto BusRoutesDto) {
        this.mBusRoutesDto = BusRoutesDto;
    }

    /**
     * Returns false because no observable field is registered; the base class was given a local
     * field count of 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
