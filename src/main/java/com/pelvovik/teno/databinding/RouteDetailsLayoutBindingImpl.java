/*
 * Connects route_details_layout views to the binding fields by letting mapBindings fill an 11-slot
 * array and casting slots 1 to 10 into the constructor arguments. Slot 0 holds the root
 * RelativeLayout, which is stored privately. The remaining methods keep a single dirty flag, which
 * invalidateAll sets and executeBindings clears without writing any view values.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public class RouteDetailsLayoutBindingImpl extends RouteDetailsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the casts in the private constructor; for example,
        // R.id.btnStartJourneySeekBar maps to slot 9, which becomes the SeekBar argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.routeDetailsLayout, 1);
        sViewsWithIds.put(R.id.busRouteName, 2);
        sViewsWithIds.put(R.id.busRouteRunningStatus, 3);
        sViewsWithIds.put(R.id.busRouteJourneyType, 4);
        sViewsWithIds.put(R.id.routeBusDetailsLayour, 5);
        sViewsWithIds.put(R.id.busNumber, 6);
        sViewsWithIds.put(R.id.busLicenseNumber, 7);
        sViewsWithIds.put(R.id.btnShowRuteJourney, 8);
        sViewsWithIds.put(R.id.btnStartJourneySeekBar, 9);
        sViewsWithIds.put(R.id.btnStartJourneyText, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public RouteDetailsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots cover the root at 0 plus the ten id slots 1 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private RouteDetailsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered, so onFieldChange never has
        // work to do.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (MaterialTextView) bindings[7]
            , (MaterialTextView) bindings[6]
            , (Chip) bindings[4]
            , (MaterialTextView) bindings[2]
            , (Chip) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the tag by which mapBindings recognised the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes hasPendingBindings true until the first executeBindings.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing, and always reports true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is all this does; no view is written.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
