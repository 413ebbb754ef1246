/*
 * Binds the fragment_bt_delete_route layout: the constructor resolves five id'd views from a
 * six-slot map, hands them to the base class, tags the root and schedules a first bind. Two dirty
 * bits track work. Bit 0x1 marks a new BusTrackingViewModel and bit 0x2 marks a full invalidation.
 * executeBindings takes and clears both under the lock but sets no view property, so a bind only
 * drains the flags.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentBtDeleteRouteBindingImpl extends FragmentBtDeleteRouteBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.buttonBTDeleteRoute, 1);
        sViewsWithIds.put(R.id.materialTextViewBTDeleteRoute, 2);
        sViewsWithIds.put(R.id.materialTextViewBTDeleteRouteErrorMessage, 3);
        sViewsWithIds.put(R.id.progressBarBTDeleteRoute, 4);
        sViewsWithIds.put(R.id.recyclerViewBTDeleteRoute, 5);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentBtDeleteRouteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five ids above at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentBtDeleteRouteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // No root field is kept; the root view is only tagged with this binding.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the all-ones initial value and any pending 0x1 bit
                // are replaced by the full-invalidation bit alone.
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
        // BR.busTrackingViewModel is the only accepted id; any other id returns false and leaves
        // the binding unchanged.
        if (BR.busTrackingViewModel == variableId) {
            setBusTrackingViewModel((com.lanrodor.bustracking.viewModel.BusTrackingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel BusTrackingViewModel) {
        this.mBusTrackingViewModel = BusTrackingViewModel;
        synchronized(this) {
            // The OR keeps any pending 0x2 bit; a model set before the first bind leaves
            // mDirtyFlags at 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear about the new model before the rebind is requested.
        notifyPropertyChanged(BR.busTrackingViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count given to the base is 0, so no field id can match and every change
        // is reported as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting together inside the lock means a setter that runs after this
            // point marks a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): busTrackingViewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
