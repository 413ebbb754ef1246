/*
 * Concrete binding for timetable_list_fragment. A static table maps each view id to a slot number.
 * The constructor has mapBindings walk the inflated tree and collect the views into an array by
 * slot, then passes each slot to the superclass as its typed field. The layout declares no
 * variables or observables, so setVariable, onFieldChange and executeBindings have nothing to
 * bind. Only the dirty flags change, to mark a rebind as pending or done.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class TimetableListFragmentBindingImpl extends TimetableListFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so there are no included bindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 12 belong to views with ids. Slot 0 is reserved for the root view, which has
        // no entry here.
        sViewsWithIds.put(R.id.tv_class_name, 1);
        sViewsWithIds.put(R.id.cardviewtimetable, 2);
        sViewsWithIds.put(R.id.layoutTimetableList, 3);
        sViewsWithIds.put(R.id.timetableListFragmentScrollView, 4);
        sViewsWithIds.put(R.id.timetableListFragmentLinearLayout, 5);
        sViewsWithIds.put(R.id.timetableListSrnoTitle, 6);
        sViewsWithIds.put(R.id.tv_srno_title, 7);
        sViewsWithIds.put(R.id.timetableListSrnoRecyclerView, 8);
        sViewsWithIds.put(R.id.timetableListRecyclerView, 9);
        sViewsWithIds.put(R.id.btnAddMorePeriod, 10);
        sViewsWithIds.put(R.id.layoutTimetableNotSet, 11);
        sViewsWithIds.put(R.id.timetableNotSetMsg, 12);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TimetableListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size, one root slot plus twelve id slots. A view missing from the tree
        // leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private TimetableListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indexes follow the table above. For example, bindings[10] is the view put under
        // R.id.btnAddMorePeriod, and it becomes btnAddMorePeriod. The 0 means no observable
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            );
        // Slot 0 is the root RelativeLayout. Clearing its tag removes the marker that data binding
        // uses to recognise the layout during mapping.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, so a later bind on the same view finds it.
        setRootTag(root);
        // Sets a pending flag and schedules a rebind, which at this point only clears the flags
        // again.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the single dirty bit this binding uses. It stands for "everything".
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no layout variables, so the id is ignored and true is returned for any input.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The bind step has no expressions, so it only marks the binding as up to date.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
