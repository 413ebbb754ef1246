/*
 * Binds the journey-details layout: eleven views are looked up by id and handed, in slot order, to
 * the base binding's fields. The public constructor sizes the lookup array at twelve, one slot for
 * the root and one per id. The private constructor casts each slot, tags the root and invalidates.
 * After that, the only state is a dirty-flag long guarded by synchronized(this). invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings reports whether it is nonzero. No
 * variables or observable fields exist, so setVariable and onFieldChange always return false.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentJourneyDetailsBindingImpl extends FragmentJourneyDetailsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the bindings[] indexes cast in the private constructor.
        // Moving an id to another slot would hand the wrong view to a field, or fail the cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnJourneyDetailsRaiseComplaint, 1);
        sViewsWithIds.put(R.id.btnShowHideRouteDetails, 2);
        sViewsWithIds.put(R.id.busRouteHistoryDate, 3);
        sViewsWithIds.put(R.id.busRouteHistoryJourneyType, 4);
        sViewsWithIds.put(R.id.journeyDetailDriveContact, 5);
        sViewsWithIds.put(R.id.journeyDetailRegNumber, 6);
        sViewsWithIds.put(R.id.journeyDetailStatus, 7);
        sViewsWithIds.put(R.id.journeyDetailsBusNumber, 8);
        sViewsWithIds.put(R.id.journeyDetailsRecyclerView, 9);
        sViewsWithIds.put(R.id.journeyRouteDivider, 10);
        sViewsWithIds.put(R.id.journeyStatusImage, 11);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentJourneyDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentJourneyDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor's parameter order.
        // journeyDetailDriveContact and journeyRouteDivider are taken as plain View, so any widget
        // type at those ids casts successfully.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (android.view.View) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[11]
            );
        // Stores this binding on the root view, so a later bind or getBinding call on that view
        // can return this instance.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags is all ones at this point because its field initializer runs after
                // super returns. Setting it here narrows it to the single 0x1L flag.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it at once, so several
        // invalidations before the next frame collapse into one pass.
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
        // Always false: this binding declares no variables.
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // With zero local fields nothing is registered, so this is never asked to react to a
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing happen in one synchronized block, so an invalidateAll on another
            // thread is not lost between the two steps.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
