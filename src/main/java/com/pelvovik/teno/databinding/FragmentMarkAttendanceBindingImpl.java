/*
 * Builds the mark-attendance binding, including a nested binding for the included
 * class_and_attendance_history layout. The static include table tells mapBindings to put that
 * child binding in slot 1 of a five-slot array, while the id table fills slots 2 to 4. After
 * construction, this binding registers itself as the child's container and forwards each lifecycle
 * step to it. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all reach
 * the child. The parent's own state is a single dirty flag, since no variables or observed fields
 * exist.
 */
package com.pelvovik.teno.databinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

@SuppressWarnings("unchecked")
public class FragmentMarkAttendanceBindingImpl extends FragmentMarkAttendanceBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 5 matches the array length given to mapBindings: root, include and three ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        // The include sits under the view in slot 0, the root, and its binding is placed in slot 1
        // using the class_and_attendance_history layout.
        sIncludes.setIncludes(0
            , new String[] {"class_and_attendance_history"}
            , new int[] {1}
            , new int[] {com.pelvovik.teno.R.layout.class_and_attendance_history});
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids start at 2 because slot 1 is reserved for the included binding.
        sViewsWithIds.put(R.id.attendanceSubmissionTime, 2);
        sViewsWithIds.put(R.id.markAttendanceRecyclerView, 3);
        sViewsWithIds.put(R.id.markAttendanceSaveButton, 4);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentMarkAttendanceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMarkAttendanceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.pelvovik.teno.databinding.ClassAndAttendanceHistoryBinding) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            );
        // Marks this binding as the child's container, so the child's rebind requests go through
        // this binding.
        setContainedBinding(this.attendanceClassAndHistoryLayout);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Also invalidates the child, so both layouts rebind together rather than the parent
        // alone.
        attendanceClassAndHistoryLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending child work counts as pending for the parent, even when the parent's own flag is
        // 0.
        if (attendanceClassAndHistoryLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // No variable ids are declared here, so every call returns false.
        variableSet = false;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the included layout observes the same lifecycle as this one.
        attendanceClassAndHistoryLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No observed fields exist, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings within the parent's pass, after the parent's own flag
        // is cleared.
        executeBindingsOn(attendanceClassAndHistoryLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
