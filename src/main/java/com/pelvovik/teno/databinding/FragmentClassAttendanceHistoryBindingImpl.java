/*
 * Binds the fragment_class_attendance_history layout, which includes attendance_history_date_range
 * as a nested binding and watches it. The constructor maps eleven slots, with the included binding
 * in slot 2 and the root ConstraintLayout in slot 0, and it registers that binding as a child.
 * Invalidation, the pending-work check, the lifecycle owner and execution are each passed on to
 * the child, so the two bindings stay in step. The one observed field, number 0, is the child
 * binding, whose changes set bit 0x1 of mDirtyFlags.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentClassAttendanceHistoryBindingImpl extends FragmentClassAttendanceHistoryBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table is sized for all 11 slots of the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        // Registers one include under parent slot 0 (the root): the tag name, target slot 2 and
        // the layout to inflate for it.
        sIncludes.setIncludes(0
            , new String[] {"attendance_history_date_range"}
            , new int[] {2}
            , new int[] {R.layout.attendance_history_date_range});
        // Slots 1 and 3 to 10 are found by view id; slot 2 comes from the include registered
        // above.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.attendanceMonthLayout, 1);
        sViewsWithIds.put(R.id.left_guideline, 3);
        sViewsWithIds.put(R.id.right_guideline, 4);
        sViewsWithIds.put(R.id.markAttendanceTitle, 5);
        sViewsWithIds.put(R.id.previousChip, 6);
        sViewsWithIds.put(R.id.nextChip, 7);
        sViewsWithIds.put(R.id.classAttendanceHistoryRecyclerView, 8);
        sViewsWithIds.put(R.id.exportButtonCardView, 9);
        sViewsWithIds.put(R.id.btnExportAttendance, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Two bits are used: 0x1 when the child binding changes and 0x2 for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public FragmentClassAttendanceHistoryBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FragmentClassAttendanceHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed field; onFieldChange sees it as localFieldId 0, which is the
        // included binding.
        super(bindingComponent, root, 1
                , (com.pelvovik.teno.databinding.AttendanceHistoryDateRangeBinding) bindings[2]
                , (android.view.View) bindings[1]
                , (com.google.android.material.button.MaterialButton) bindings[10]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (androidx.cardview.widget.CardView) bindings[9]
                , (androidx.constraintlayout.widget.Guideline) bindings[3]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (com.google.android.material.chip.Chip) bindings[7]
                , (com.google.android.material.chip.Chip) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
        );
        // Makes the included binding a child of this one, so the child is rebound as part of this
        // binding's own pass.
        setContainedBinding(this.attendanceHistoryLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Also invalidates the child, so a full rebind reaches the included layout and not only
        // this binding.
        attendanceHistoryLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work while the child still has some, even after this binding's own flags
        // are clear.
        if (attendanceHistoryLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child receives the same owner, so its lifecycle-aware data follows this fragment's
        // lifecycle.
        attendanceHistoryLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists; any other id falls through and returns false.
                return onChangeAttendanceHistoryLayout((com.pelvovik.teno.databinding.AttendanceHistoryDateRangeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAttendanceHistoryLayout(com.pelvovik.teno.databinding.AttendanceHistoryDateRangeBinding AttendanceHistoryLayout, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks this binding dirty with bit 0x1; any other field id reports no
            // change.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clears this binding's flags first, then runs the child's pending bindings in the same
        // pass.
        executeBindingsOn(attendanceHistoryLayout);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing the value, since this layout declares no
        // variables.
        return true;
    }
}
