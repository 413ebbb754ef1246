/*
 * Connects the inflated apply-leave layout to typed view fields and an optional
 * TeacherAttendanceViewModel. The public constructor has mapBindings walk the view tree once into
 * a 28-slot array. The private constructor then hands chosen slots to the superclass fields, tags
 * the root and calls invalidateAll to schedule a rebind. mDirtyFlags, read and written under a
 * lock on this, is the only instance state added here: invalidateAll sets it, hasPendingBindings
 * reads it and executeBindings clears it. A rebind writes to no view, and setting the view model
 * marks nothing dirty.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel;

public class ApplyLeaveFragmentBindingImpl extends ApplyLeaveFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No layouts are pulled in from other files, so mapBindings has no include entries to
        // resolve.
        sIncludes = null;
        // Maps each layout id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root ScrollView, so the slots here run 1 to 27. For example, buttonApplyLeaveSubmit
        // lands in slot 2, which the private constructor casts to Button. If an id is tied to the
        // wrong slot, a view of another type reaches that cast and throws ClassCastException.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.materialCardViewApplyLeaveApplication, 1);
        sViewsWithIds.put(R.id.buttonApplyLeaveSubmit, 2);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationFromDate, 3);
        sViewsWithIds.put(R.id.editTextApplyLeaveApplicationFromDate, 4);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationFromDateError, 5);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationToDate, 6);
        sViewsWithIds.put(R.id.editTextApplyLeaveApplicationToDate, 7);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationToDateError, 8);
        sViewsWithIds.put(R.id.editTextApplyLeaveApplicationRemarks, 9);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationNote, 10);
        sViewsWithIds.put(R.id.spinnerApplyLeaveApplicationSelectLeaveType, 11);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveSelectTypeError, 12);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationTotalDays, 13);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationRemarks, 14);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationSelectLeaveType, 15);
        sViewsWithIds.put(R.id.materialCardViewApplyLeaveDetails, 16);
        sViewsWithIds.put(R.id.viewApplyLeaveDetailsDivider, 17);
        sViewsWithIds.put(R.id.recyclerViewApplyLeaveDetailsRows, 18);
        sViewsWithIds.put(R.id.materialTextViewLinkApplyLeaveHistory, 19);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationTotalDaysValue, 20);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationFromDateValue, 21);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplicationToDateValue, 22);
        sViewsWithIds.put(R.id.groupApplyLeave, 23);
        sViewsWithIds.put(R.id.contentLoadingProgressBarAboutUs, 24);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveDetails, 25);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveApplication, 26);
        sViewsWithIds.put(R.id.materialTextViewApplyLeaveMessage, 27);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ApplyLeaveFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 must stay one more than the highest slot number in sViewsWithIds, or the array
        // would be too short to hold slot 27.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ApplyLeaveFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is tracked, then the views in the
        // superclass parameter order, which differs from slot order. Slot 2 (submit button) goes
        // first and slot 24 (progress bar) second. Adding a view means changing the id map, the
        // slot count and this list together.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[24]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[26]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[25]
            , (com.google.android.material.textview.MaterialTextView) bindings[27]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[21]
            , (com.google.android.material.textview.MaterialTextView) bindings[20]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.Spinner) bindings[11]
            , (android.view.View) bindings[17]
            );
        // Slot 0 is the layout root; the superclass has no field for it, so it is kept here.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag that mapping used to find this view.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so the library can return it for that view later
        // instead of building a second binding.
        setRootTag(root);
        // Comes after every field is assigned; it marks the binding dirty and schedules the first
        // rebind.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so after this call the flags are exactly 0x2,
                // whatever they held before.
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
        // Variable id 31 is the one id recognised here. Its value must be a
        // TeacherAttendanceViewModel or null, or the cast throws ClassCastException. Any other id
        // returns false, telling the caller the variable was not taken.
        if (31 == variableId) {
            setTeacherAttendanceViewModel((TeacherAttendanceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTeacherAttendanceViewModel(@Nullable TeacherAttendanceViewModel TeacherAttendanceViewModel) {
        // Stores the model in the inherited field without touching mDirtyFlags or calling
        // requestRebind, so setting it schedules no rebind.
        this.mTeacherAttendanceViewModel = TeacherAttendanceViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
