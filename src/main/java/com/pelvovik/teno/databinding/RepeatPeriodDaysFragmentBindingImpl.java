/*
 * Concrete binding for repeat_period_days_fragment that locates views and stores the view model
 * but binds no expression to any view. The constructor maps seven slots, hands six of them to the
 * base class, keeps the root ConstraintLayout from slot 0 and calls invalidateAll. Each later
 * executeBindings only clears the dirty flags under the lock on this.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class RepeatPeriodDaysFragmentBindingImpl extends RepeatPeriodDaysFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Every view except the root is found by id and gets its own slot, 1 to 6; slot 0 is the
        // root.
        sViewsWithIds.put(R.id.viewRepeatPeriodDaysDivider, 1);
        sViewsWithIds.put(R.id.appCompatImageButtonRepeatPeriodDaysBackButton, 2);
        sViewsWithIds.put(R.id.recyclerViewRepeatPeriodDays, 3);
        sViewsWithIds.put(R.id.materialButtonRepeatPeriodDaysSave, 4);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodDaysSelectDays, 5);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodDaysTitle, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RepeatPeriodDaysFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover index 0 plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RepeatPeriodDaysFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order follows sViewsWithIds, so slot 2 is the back button and slot 1 the divider.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones flags with the single full-rebind bit.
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
        // Only variable id 1 is accepted; any other id changes nothing and returns false.
        if (1 == variableId) {
            setRepeatPeriodViewModel((com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRepeatPeriodViewModel(@Nullable com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel RepeatPeriodViewModel) {
        // Stores the reference only; it sets no flag and requests no rebind, and executeBindings
        // reads nothing from it.
        this.mRepeatPeriodViewModel = RepeatPeriodViewModel;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass, after which hasPendingBindings returns
            // false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change is reported.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
