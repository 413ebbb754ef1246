/*
 * Binds the add/update student layout to typed view fields and declares no bound variables. A
 * static table maps view IDs to slots in a binding array. The constructor has mapBindings fill
 * that array from the inflated hierarchy and hands each slot to the superclass constructor in that
 * constructor's parameter order. One dirty flag records whether a rebind is pending: invalidateAll
 * sets it, hasPendingBindings reports it, and executeBindings clears it. No expressions are
 * applied to any view.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentAddUpdateStudentBindingImpl extends FragmentAddUpdateStudentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view ID to its slot in the array mapBindings fills. Slot 0 is kept for
        // the root, so the size passed to mapBindings (22) must stay one more than the highest
        // slot here (21).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.studentScrollView, 1);
        sViewsWithIds.put(R.id.left_guideline, 2);
        sViewsWithIds.put(R.id.right_guideline, 3);
        sViewsWithIds.put(R.id.attendanceDaysLayout, 4);
        sViewsWithIds.put(R.id.attendanceDetailsTitle, 5);
        sViewsWithIds.put(R.id.studentAttendanceDaysYearly, 6);
        sViewsWithIds.put(R.id.btnViewStudentDetails, 7);
        sViewsWithIds.put(R.id.studentSelectedClass, 8);
        sViewsWithIds.put(R.id.studentFirstNameHint, 9);
        sViewsWithIds.put(R.id.studentFirstName, 10);
        sViewsWithIds.put(R.id.studentLastNameHint, 11);
        sViewsWithIds.put(R.id.studentLastName, 12);
        sViewsWithIds.put(R.id.studentEnrollmentIdHint, 13);
        sViewsWithIds.put(R.id.studentEnrollmentId, 14);
        sViewsWithIds.put(R.id.studentParentNoHint, 15);
        sViewsWithIds.put(R.id.studentParentNo, 16);
        sViewsWithIds.put(R.id.studentRollNoHint, 17);
        sViewsWithIds.put(R.id.studentRollNo, 18);
        sViewsWithIds.put(R.id.btnDeleteStudent, 19);
        sViewsWithIds.put(R.id.updateButtonCardView, 20);
        sViewsWithIds.put(R.id.btnUpdateStudentDetails, 21);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAddUpdateStudentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 22-slot array, putting each view with an ID listed in
        // sViewsWithIds at its mapped slot and the root ConstraintLayout at slot 0. With sIncludes
        // null, no included layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentAddUpdateStudentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are watched. Each cast picks a
        // slot from the table, e.g. bindings[4] is attendanceDaysLayout and bindings[21] is
        // btnUpdateStudentDetails. The cast order must match the superclass parameter order
        // exactly.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[19]
            , (android.widget.Button) bindings[21]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[20]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag after mapping, then setRootTag records this binding on root
        // so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, as the mapping at the end shows, so a plain assignment
                // is enough.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means an invalidation has not yet been consumed by executeBindings. The
            // field starts as all ones, so it also reads as pending before the constructor's
            // invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing, since no variable is declared for
        // this layout.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no observable fields are registered, so a field change
        // never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset use the same lock as invalidateAll. After this,
        // hasPendingBindings returns false until the next invalidation.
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
}
