/*
 * Concrete binding for main_bottomsheet_fragment. A static table maps twelve view ids to slots;
 * the constructor has mapBindings fill a thirteen-slot array from the inflated tree, casts slots 1
 * to 12 into the parent's fields, tags the root and schedules a rebind. The layout has no
 * variables or observed fields, so the dirty flag shared by invalidateAll, hasPendingBindings and
 * executeBindings only records whether a rebind is pending.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class MainBottomsheetFragmentBindingImpl extends MainBottomsheetFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must line up with the bindings[] indexes cast in the private
        // constructor; a mismatch puts a view into the wrong field or fails a cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottomSheetCloseBtn, 1);
        sViewsWithIds.put(R.id.bottomSheetEditBtn, 2);
        sViewsWithIds.put(R.id.bottomSheetMoreBtn, 3);
        sViewsWithIds.put(R.id.btnCopyLink, 4);
        sViewsWithIds.put(R.id.btnJoinNow, 5);
        sViewsWithIds.put(R.id.materialTextViewVirtualClassModelBottomSheetZoom, 6);
        sViewsWithIds.put(R.id.tvDayAndTime, 7);
        sViewsWithIds.put(R.id.tvDescription, 8);
        sViewsWithIds.put(R.id.tvDescriptionTitle, 9);
        sViewsWithIds.put(R.id.tvSubjectName, 10);
        sViewsWithIds.put(R.id.viewVirtualClassModelBottomSheetDividerFour, 11);
        sViewsWithIds.put(R.id.viewVirtualClassModelBottomSheetDividerTwo, 12);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public MainBottomsheetFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen is one more than the highest slot because index 0 holds the root. For example,
        // btnJoinNow, mapped to 5 above, arrives as bindings[5] and is cast to MaterialButton.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MainBottomsheetFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast throws ClassCastException if the view carrying that id is of another type;
        // zero local fields means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            );
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks the one flag bit as pending and asks for a rebind, which on execution only
                // clears it.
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
        boolean variableSet = true;
        // No variables exist, so every id returns false.
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flag in the same locked step that reads it; there are no expressions to
        // evaluate, so no view changes.
        synchronized(this) {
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
