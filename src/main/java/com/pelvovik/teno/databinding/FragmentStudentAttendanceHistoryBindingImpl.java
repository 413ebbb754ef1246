/*
 * Binds fragment_student_attendance_history, including a nested binding for its included summary
 * header. mapBindings fills a 17-slot array: root at 0, the include at 1, and id'd views at 2 to
 * 16. The constructor passes these slots to the superclass in its parameter order and registers
 * the header as a contained binding. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to the header as well as acting on this binding. A change reported
 * by the header sets a dirty bit through onFieldChange.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public class FragmentStudentAttendanceHistoryBindingImpl extends FragmentStudentAttendanceHistoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    static {
        // The argument 17 matches the slot count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        // The include sits inside the view at slot 0 (the root); the header's binding goes into
        // slot 1 and is inflated from student_attendance_summary_header.
        sIncludes.setIncludes(0, new String[]{"student_attendance_summary_header"}, new int[]{1},
                new int[]{R.layout.student_attendance_summary_header});
        // Slots 2 to 16 hold the views found by id, following the include in slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_guideline, 2);
        sViewsWithIds.put(R.id.right_guideline, 3);
        sViewsWithIds.put(R.id.studentHistoryPreviousChip, 4);
        sViewsWithIds.put(R.id.studentHistoryNextChip, 5);
        sViewsWithIds.put(R.id.attendanceSummaryMonthLabel, 6);
        sViewsWithIds.put(R.id.attendanceDaysMonthly, 7);
        sViewsWithIds.put(R.id.calendarWeekHeader, 8);
        sViewsWithIds.put(R.id.weekdaySunday, 9);
        sViewsWithIds.put(R.id.weekdayMonday, 10);
        sViewsWithIds.put(R.id.weekdayTuesday, 11);
        sViewsWithIds.put(R.id.weekdayWednesday, 12);
        sViewsWithIds.put(R.id.weekdayThursday, 13);
        sViewsWithIds.put(R.id.weekdayFriday, 14);
        sViewsWithIds.put(R.id.weekdaySaturday, 15);
        sViewsWithIds.put(R.id.calendarDayRecyclerView, 16);
    }

    public FragmentStudentAttendanceHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 17 must cover every slot used by sIncludes and sViewsWithIds; a smaller size
        // would leave indices out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private FragmentStudentAttendanceHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
                                                        Object[] bindings) {
        // Local field count 1 reserves field 0 for the included header. Views are picked by slot
        // to match the superclass order; for example, Friday is slot 14 and the previous chip is
        // slot 4.
        super(bindingComponent, root, 1, (MaterialTextView) bindings[7], (MaterialTextView) bindings[6], (RecyclerView) bindings[16],
                (ConstraintLayout) bindings[8], (Guideline) bindings[2], (Guideline) bindings[3],
                (com.pelvovik.teno.databinding.StudentAttendanceSummaryHeaderBinding) bindings[1],
                (Chip) bindings[5], (Chip) bindings[4], (MaterialTextView) bindings[14], (MaterialTextView) bindings[10],
                (MaterialTextView) bindings[15], (MaterialTextView) bindings[9], (MaterialTextView) bindings[13],
                (MaterialTextView) bindings[11], (MaterialTextView) bindings[12]);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registering the header links it to this binding so its changes can reach onFieldChange.
        setContainedBinding(this.studentAtendanceSummayLayout);
        // Records this binding on the root so bind can find it later.
        setRootTag(root);
        // Leaves both this binding and the header dirty, so the first frame binds both.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidating the header too keeps both layouts refreshed together.
        studentAtendanceSummayLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header also counts as pending here.
        if (studentAtendanceSummayLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header receives the same owner, so both bindings follow one lifecycle.
        studentAtendanceSummayLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // this binding doesn't have variables
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included header; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeStudentAtendanceSummayLayout((StudentAttendanceSummaryHeaderBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStudentAtendanceSummayLayout(StudentAttendanceSummaryHeaderBinding StudentAtendanceSummayLayout, int fieldId) {
        switch (fieldId) {
            // Field id 0 from the header sets bit 0x1 and returns true, which reports that the
            // change was handled. Other ids leave the flags unchanged.
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the header runs, so this binding ends executeBindings with
            // nothing pending.
            mDirtyFlags = 0;
        }
        // Runs the header's own pending bindings as part of this rebind.
        executeBindingsOn(studentAtendanceSummayLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
