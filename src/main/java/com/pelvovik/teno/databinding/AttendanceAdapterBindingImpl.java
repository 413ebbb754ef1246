/*
 * Fills the six view fields of AttendanceAdapterBinding from a single walk of one row's view tree
 * and tracks whether a rebind is pending. The public constructor maps the tree into a 6-slot
 * array, and the private one casts those slots into the superclass fields. invalidateAll then
 * schedules the first rebind. mDirtyFlags, guarded by a lock on this, is the only instance state
 * added, and executeBindings clears it without updating any view.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class AttendanceAdapterBindingImpl extends AttendanceAdapterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 5 are listed here. Slot 0 is the root ConstraintLayout, which is why 6 is
        // passed to mapBindings.
        sViewsWithIds.put(R.id.studentRollNo, 1);
        sViewsWithIds.put(R.id.studentName, 2);
        sViewsWithIds.put(R.id.studentAttendanceStatus, 3);
        sViewsWithIds.put(R.id.btnEditStudentDetails, 4);
        sViewsWithIds.put(R.id.viewClassTimeTableDividerFour, 5);
    }

    public AttendanceAdapterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AttendanceAdapterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, also becomes markAttendanceParentLayout, so the row's root is
        // reachable as a typed field.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (android.view.View) bindings[5]
            );
        // Clears the tag that mapping used to find the root.
        this.markAttendanceParentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 replaces any earlier value; hasPendingBindings stays true until
                // executeBindings zeroes it.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false since no observable fields are registered (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
