/*
 * Concrete binding for the message-details layout: it collects eighteen views by id, hands sixteen
 * of them to the abstract base and keeps a ScrollView and a ConstraintLayout as private fields.
 * There are no bindable variables or observed fields, so the only state is the dirty mask.
 * invalidateAll sets the mask and requests a rebind, and executeBindings just clears it. The
 * constructor ends with invalidateAll, after the tags are settled, so a first rebind pass is
 * scheduled for every new instance.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentMessageDetailsBindingImpl extends FragmentMessageDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are taken by the ScrollView and the ConstraintLayout, so the sixteen ids
        // fill slots 2 through 17, giving the size 18 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.messagesDriveDetails, 2);
        sViewsWithIds.put(R.id.messagesParentDetails, 3);
        sViewsWithIds.put(R.id.message_details_left_guideline, 4);
        sViewsWithIds.put(R.id.message_details_right_guideline, 5);
        sViewsWithIds.put(R.id.messageDriverDetailsTitle, 6);
        sViewsWithIds.put(R.id.messageBusNumer, 7);
        sViewsWithIds.put(R.id.messageBusRegNumer, 8);
        sViewsWithIds.put(R.id.messageDriveParentDivider, 9);
        sViewsWithIds.put(R.id.messageParentDetailsTitle, 10);
        sViewsWithIds.put(R.id.messageByParent, 11);
        sViewsWithIds.put(R.id.messageDetailTime, 12);
        sViewsWithIds.put(R.id.messageParentJourneyDivider, 13);
        sViewsWithIds.put(R.id.messageRouteDetailsTitle, 14);
        sViewsWithIds.put(R.id.messageRouteJourneyDate, 15);
        sViewsWithIds.put(R.id.messageDetailsJourneyRecyclerView, 16);
        sViewsWithIds.put(R.id.groupMessageDetails, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentMessageDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentMessageDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the base constructor's parameter order; for example
        // groupMessageDetails comes from slot 17 and messagesDriveDetails from slot 2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.view.View) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (android.view.View) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears each view's tag now that the view is held in a field; setRootTag then puts this
        // binding on the root for DataBindingUtil.getBinding.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero mask marks a pending rebind; hasPendingBindings only tests for zero,
                // so the exact bit is not read anywhere in this class.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock the writers use, so it sees the value left by the
        // latest invalidateAll or executeBindings.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing in this layout depends on a variable, so the pass only resets the mask,
            // after which hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
