/*
 * Fills the bottom-sheet binding's view fields by letting mapBindings sort the inflated tree into
 * a 13-slot array, then casting each slot to its field type. Views with ids get their slot from
 * sViewsWithIds, while slots 0 and 1 hold the root ScrollView and a LinearLayout that are kept in
 * private fields. The dirty-flag methods record whether a rebind is pending, but executeBindings
 * only clears the flag and writes nothing to the views.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public class RouteDetailsBottomSheetFragmentBindingImpl extends RouteDetailsBottomSheetFragmentBinding  {

    /**
     * No included layouts, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot; for example, R.id.bottomSheetBusNumber goes to slot 4,
        // which the private constructor casts to MaterialTextView and passes as the first view
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.driverDetailsCard, 2);
        sViewsWithIds.put(R.id.bottomSheetRouteName, 3);
        sViewsWithIds.put(R.id.bottomSheetBusNumber, 4);
        sViewsWithIds.put(R.id.bttomSheetBusRegNumber, 5);
        sViewsWithIds.put(R.id.routeDriverDivider, 6);
        sViewsWithIds.put(R.id.routeDriverComplaintDivider, 7);
        sViewsWithIds.put(R.id.bottomSheetRaiseComplaintLayout, 8);
        sViewsWithIds.put(R.id.bttomSheetRaiseComplaintTitle, 9);
        sViewsWithIds.put(R.id.bttomSheetSendComplaint, 10);
        sViewsWithIds.put(R.id.routeComplaintJourneyDivider, 11);
        sViewsWithIds.put(R.id.bottomSheetJourneyRecyclerView, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public RouteDetailsBottomSheetFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count, one more than the highest index used, which is 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RouteDetailsBottomSheetFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: nothing observable is registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (MaterialTextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (MaterialTextView) bindings[3]
            , (MaterialTextView) bindings[5]
            , (MaterialTextView) bindings[9]
            , (MaterialTextView) bindings[10]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that mapBindings used to locate this view; slot 1 gets the same treatment
        // below.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x1, leaving one rebind pending.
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
        // Reads under the same lock that the writers use, so a flag set by invalidateAll on
        // another thread is seen here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing, and reports true.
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
            // Clearing the flag is the only work done; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
