/*
 * Connects the class selection layout to its binding class. Five ids map to slots 1 to 5,
 * mapBindings fills a six-slot array from the root, and the private constructor casts those slots
 * into the button, container, two spinners and error text fields. The binding has no variables, so
 * its dirty-flag methods only mark, report and clear a pending pass, and no view is changed.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentClassSelectionBindingImpl extends FragmentClassSelectionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot order follows the constructor parameters: slot 3 is spinnerChildSelection and
        // slot 4 is spinnerClassSelection, both cast to Spinner, so exchanging these two numbers
        // would still run but bind the wrong view to each field.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnSubmitClass, 1);
        sViewsWithIds.put(R.id.childSelectionLayout, 2);
        sViewsWithIds.put(R.id.spinnerChildSelection, 3);
        sViewsWithIds.put(R.id.spinnerClassSelection, 4);
        sViewsWithIds.put(R.id.tvClassErrorMessage, 5);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentClassSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is one more than the highest slot, 5; a smaller size leaves no room for every
        // slot the table hands out.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentClassSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is cast to LinearLayout; if the layout root of that id changes to another
        // container type, this cast throws at construction.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            );
        // The binding is attached to the root view as a tag so the view can lead back to it later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the single flag this binding has, and the value is set under the lock
                // that the other flag methods use.
                mDirtyFlags = 0x1L;
        }
        // Queues the pass instead of running it at once, so invalidations from several callers
        // merge.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads mDirtyFlags under the lock, so an invalidateAll that has finished on another
            // thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every variableId falls through to false, since the layout declares no variables to
        // accept.
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered, so no localFieldId has a case and the result is always
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies the flags and zeroes them in one locked step; an invalidateAll that comes
            // after the reset starts a fresh pending pass.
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
