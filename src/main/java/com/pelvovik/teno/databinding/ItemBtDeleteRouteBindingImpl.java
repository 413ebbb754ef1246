/*
 * Implements the delete-route row binding: it locates the four views, stores the two variables and
 * tracks a dirty flag, but its binding pass writes nothing to the views. The constructor marks the
 * binding dirty with 0x4 and requests a rebind. executeBindings then only clears the flag, so
 * hasPendingBindings turns false after the first pass.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class ItemBtDeleteRouteBindingImpl extends ItemBtDeleteRouteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Three views are found by id into slots 1 to 3; slot 0 is read by the constructor as the
        // ConstraintLayout.
        sViewsWithIds.put(R.id.checkBoxItemBTDeleteRoute, 1);
        sViewsWithIds.put(R.id.materialTextViewItemBTDeleteRouteStatus, 2);
        sViewsWithIds.put(R.id.materialTextViewItemBTDeleteRouteName, 3);
    }

    public ItemBtDeleteRouteBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBtDeleteRouteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            );
        this.constrainLayoutItemBTDeleteRoute.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit this class ever sets after construction.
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
        // Ids 6 and 5 reach the two setters; other ids return false, and a value of the wrong type
        // throws ClassCastException.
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
     * Only stores the reference: no dirty bit is set, no rebind is requested and no property
     * change is announced, so no view changes.
     */
    public void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel BusTrackingViewModel) {
        this.mBusTrackingViewModel = BusTrackingViewModel;
    }
    @Override
    public void setBusRoutesDto(@Nullable com.lanrodor.bustracking.dto.BusRoutesDto BusRoutesDto) {
        this.mBusRoutesDto = BusRoutesDto;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing mDirtyFlags is the pass's only effect, and it ends the pending state set by
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
