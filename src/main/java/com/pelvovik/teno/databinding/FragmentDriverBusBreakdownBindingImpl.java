/*
 * Maps the bus breakdown layout onto its binding class. Seven ids get slots 1 to 7, mapBindings
 * fills an eight-slot array from the root, and the private constructor casts the slots into the
 * two buttons, the recycler and the four text fields. Without variables or observed fields, the
 * dirty-flag methods only track whether a pass is owed, and executeBindings clears that flag
 * without touching a view.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentDriverBusBreakdownBindingImpl extends FragmentDriverBusBreakdownBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids are listed in the same order as the constructor parameters, so the slot is the
        // parameter position: R.id.busBreakdownNumber is slot 6 and becomes the sixth view
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnEndJourney, 1);
        sViewsWithIds.put(R.id.btnResumeJourney, 2);
        sViewsWithIds.put(R.id.busBreakdownJourneyRecyclerView, 3);
        sViewsWithIds.put(R.id.busBreakdownLicenseNumber, 4);
        sViewsWithIds.put(R.id.busBreakdownNotificationMsg, 5);
        sViewsWithIds.put(R.id.busBreakdownNumber, 6);
        sViewsWithIds.put(R.id.busBreakdownRouteName, 7);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentDriverBusBreakdownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 is one more than the highest slot, 7, and gives every slot from the
        // table a place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDriverBusBreakdownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 are both cast to MaterialButton, so a mix-up between btnEndJourney and
        // btnResumeJourney would only show as the wrong button reacting, not as an error.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            );
        // Ties this binding to the root view by its tag, so the view can lead back to it.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lone flag, bit 0, is set under the lock so hasPendingBindings and
                // executeBindings see a consistent value.
                mDirtyFlags = 0x1L;
        }
        // The pass runs later, not inside this call, so several invalidations in a row produce one
        // pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This binding accepts no variable id, so the result is false for every id and value
        // passed.
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 local fields, so there is no case here and the method
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing together under the lock keeps an invalidateAll on another thread
            // from falling between the two steps.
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
