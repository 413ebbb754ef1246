/*
 * Routes the submit button's clicks on fragment_bt_raise_complaint to the BusTrackingViewModel.
 * The constructor maps the two id'd views from a three-slot array, creates one click callback with
 * source id 1 and schedules a first bind. On a pass where the full-invalidation bit 0x2 is set,
 * executeBindings installs that callback on the button. A click then comes back through
 * _internalCallbackOnClick, which reads the current model and calls its submit handler. Dirty bits
 * 0x1 (new model) and 0x2 (invalidate all) are shared by the setter, invalidateAll and
 * executeBindings under the instance lock.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentBtRaiseComplaintBindingImpl extends FragmentBtRaiseComplaintBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.buttonBTRaiseComplaintSubmit, 1);
        sViewsWithIds.put(R.id.textInputEditTextBTRaiseComplaintMessage, 2);
    }
    // views
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentBtRaiseComplaintBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the submit button at 1 and the message field at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentBtRaiseComplaintBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            );
        setRootTag(root);
        // listeners
        mCallback1 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // mCallback1 is assigned just above so the bind this call schedules has a listener to
        // install; its source id 1 is the case handled in _internalCallbackOnClick.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 makes the next pass install the click listener. A pending 0x1 bit
                // is dropped, which loses nothing because the listener reads the model at click
                // time.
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
        // Only BR.busTrackingViewModel is accepted; any other id returns false.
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
            // Sets only bit 0x1, which executeBindings does not test, so a new model does not
            // reinstall the listener; the existing callback picks up the new field on the next
            // click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.busTrackingViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local count 0), so this always reports false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so flags set afterwards belong to
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            this.buttonBTRaiseComplaintSubmit.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each callback carries the source id it was built with. Only id 1 exists here; any other
        // id falls through with no effect.
        switch(sourceId) {
            case 1: {
                // The field is read into a local once, so the null check and the call use the same
                // reference even if the setter runs in between.
                com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel = mBusTrackingViewModel;
                // With no model set, a click is ignored rather than throwing.
                if ((busTrackingViewModel) != (null)) {
                    busTrackingViewModel.onClickBTRaiseComplaintSubmitEvent();
                }
                break;
            }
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
