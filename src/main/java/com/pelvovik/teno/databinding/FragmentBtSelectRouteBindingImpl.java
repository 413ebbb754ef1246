/*
 * Binds the select-route fragment layout to its views and connects its save button to a
 * BusTrackingViewModel. The constructor maps six view slots from the inflated tree, passes five of
 * them to the superclass, keeps the root ConstraintLayout, builds one click callback and then
 * marks everything dirty. mDirtyFlags records pending work: bit 0x1 means the view model was
 * replaced and bit 0x2 means a full rebind. executeBindings reads and clears those flags under the
 * object lock, and only the 0x2 bit installs the click listener. A click comes back through
 * _internalCallbackOnClick, which forwards it to the view model when one is set.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentBtSelectRouteBindingImpl extends FragmentBtSelectRouteBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener saveRouteCallback;
    /**
     * Starts with every bit set, so hasPendingBindings reports pending work even before the
     * constructor's invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Maps view ids to slots 2 to 5 of the bindings array; slots 0 (root) and 1 (save button)
        // are not listed in this map.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBarBTSelectRoute, 2);
        sViewsWithIds.put(R.id.recyclerViewBTSelectRoute, 3);
        sViewsWithIds.put(R.id.materialTextViewBTSelectRoute, 4);
        sViewsWithIds.put(R.id.materialTextViewBTSelectRouteErrorMessage, 5);
    }

    public FragmentBtSelectRouteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the length of the bindings array, so slots 0 through 5 are valid.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentBtSelectRouteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[1]
                , (com.google.android.material.textview.MaterialTextView) bindings[4]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (android.widget.ProgressBar) bindings[2]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        );
        this.buttonBTSelectRouteSaveRoute.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        saveRouteCallback = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so a full rebind leaves only 0x2 set, and that is the bit
            // executeBindings checks before attaching the listener.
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
        // 6 is the variable id that setBusTrackingViewModel also announces; any other id returns
        // false and changes nothing, while a wrong object type for id 6 fails on the cast.
        if (6 == variableId) {
            setBusTrackingViewModel((com.lanrodor.bustracking.viewModel.BusTrackingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBusTrackingViewModel(@Nullable com.lanrodor.bustracking.viewModel.BusTrackingViewModel BusTrackingViewModel) {
        this.mBusTrackingViewModel = BusTrackingViewModel;
        synchronized(this) {
            // Sets only 0x1, which executeBindings does not act on; the click path still reaches
            // the new model because it reads the field at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside one lock means a flag set by another thread after this
            // point survives and triggers a later pass, instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel = mBusTrackingViewModel;

        if ((dirtyFlags & 0x2L) != 0) {

            this.buttonBTSelectRouteSaveRoute.setOnClickListener(saveRouteCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The view model is read when the click happens; while it is null the click is ignored.
        com.lanrodor.bustracking.viewModel.BusTrackingViewModel busTrackingViewModel = mBusTrackingViewModel;
        boolean busTrackingViewModelJavaLangObjectNull = false;



        busTrackingViewModelJavaLangObjectNull = (busTrackingViewModel) != (null);
        if (busTrackingViewModelJavaLangObjectNull) {


            busTrackingViewModel.onClickBTSaveRouteEvent();
        }
    }
}
