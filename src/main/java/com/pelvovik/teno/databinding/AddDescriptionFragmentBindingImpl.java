/*
 * Concrete binding for add_description_fragment. It maps the layout's view ids to array slots,
 * lets mapBindings collect the views into that array, and passes them to the parent constructor. A
 * view model can be attached through setAddDescriptionViewModel or setVariable, but
 * executeBindings writes nothing to the views. It only clears the dirty flags that invalidateAll
 * sets.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class AddDescriptionFragmentBindingImpl extends AddDescriptionFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The numbers are indexes into the array that mapBindings fills; slot 0 holds the root
        // ConstraintLayout, so the five ids take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewAddDescriptionDivider, 1);
        sViewsWithIds.put(R.id.editTextAddDescription, 2);
        sViewsWithIds.put(R.id.btnDescriptionBackArrow, 3);
        sViewsWithIds.put(R.id.btnAddDescriptionDone, 4);
        sViewsWithIds.put(R.id.materialButtonAddDescriptionEnterDescription, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AddDescriptionFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddDescriptionFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot given in the id table, for example btnAddDescriptionDone from
        // slot 4 and the divider from slot 1; the 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value makes hasPendingBindings report true until executeBindings
                // resets it to 0.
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
        // Id 2 selects the view model; any other id returns false so the caller knows the variable
        // is not part of this layout.
        if (2 == variableId) {
            setAddDescriptionViewModel((com.lanrodor.timetable.viewmodels.AddDescriptionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddDescriptionViewModel(@Nullable com.lanrodor.timetable.viewmodels.AddDescriptionViewModel AddDescriptionViewModel) {
        // Only the field changes here; no dirty bit is set and no rebind is requested.
        this.mAddDescriptionViewModel = AddDescriptionViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is no change that needs a rebind.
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
