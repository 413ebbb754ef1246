/*
 * Binds the route journey updates layout to typed view fields and binds no data. The public
 * constructor runs mapBindings over the inflated tree to fill a 27-slot array. The private
 * constructor hands those slots to the superclass as typed views. The dirty-flag methods then
 * follow the data binding runtime's rebind cycle. mDirtyFlags is the only mutable state, and every
 * access to it locks this instance.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentRouteJounreyUpdatesBindingImpl extends FragmentRouteJounreyUpdatesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout view id to its slot in the array built by mapBindings. Slot 0 holds the
     * root, so these 26 entries fill slots 1 to 26.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bus_left_guideline, 1);
        sViewsWithIds.put(R.id.bus_right_guideline, 2);
        sViewsWithIds.put(R.id.runningBusNavBack, 3);
        sViewsWithIds.put(R.id.btnBusBreakdownOnRoute, 4);
        sViewsWithIds.put(R.id.btnRefreshJourney, 5);
        sViewsWithIds.put(R.id.routeJourneyResumedNotification, 6);
        sViewsWithIds.put(R.id.busUpdatesScrollView, 7);
        sViewsWithIds.put(R.id.routeJourneyLocationUpdateLayout, 8);
        sViewsWithIds.put(R.id.runningBusLetsGo, 9);
        sViewsWithIds.put(R.id.routeLiveUpdatesCard, 10);
        sViewsWithIds.put(R.id.routeJourneyStatusProgress, 11);
        sViewsWithIds.put(R.id.noBusUpdateImageView, 12);
        sViewsWithIds.put(R.id.noBusUpdateText, 13);
        sViewsWithIds.put(R.id.runningBusRouteDetailsTitle, 14);
        sViewsWithIds.put(R.id.routeJourneyType, 15);
        sViewsWithIds.put(R.id.busRunningStatus, 16);
        sViewsWithIds.put(R.id.busArrivalStatusRecyclerView, 17);
        sViewsWithIds.put(R.id.groupBusUpdateAvailable, 18);
        sViewsWithIds.put(R.id.groupBusUpdateStatus, 19);
        sViewsWithIds.put(R.id.bottomRouteDetailCard, 20);
        sViewsWithIds.put(R.id.busRouteNameAdmin, 21);
        sViewsWithIds.put(R.id.busRouteName, 22);
        sViewsWithIds.put(R.id.btnRouteBusDetails, 23);
        sViewsWithIds.put(R.id.btnEndJourneySeekBar, 24);
        sViewsWithIds.put(R.id.btnEndJourneyText, 25);
        sViewsWithIds.put(R.id.groupBottomCardDriver, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentRouteJounreyUpdatesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the root in slot 0 plus the 26 id-mapped views. A smaller count would leave the
        // higher slots out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentRouteJounreyUpdatesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are tracked, which is why
        // onFieldChange answers false. Views are passed in the superclass constructor's parameter
        // order, not slot order. The first argument is slot 20, the CardView registered for
        // bottomRouteDetailCard, so reordering either side would cast the wrong view.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[20]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.SeekBar) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (android.widget.Button) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (com.google.android.material.textview.MaterialTextView) bindings[21]
            , (com.google.android.material.chip.Chip) bindings[16]
            , (android.widget.ScrollView) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[26]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (android.widget.ProgressBar) bindings[11]
            , (com.google.android.material.chip.Chip) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, so hasPendingBindings is true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with the single flag 0x1. Any nonzero value
                // counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit means a rebind is still owed. The check takes the same lock the writers
            // use.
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
            // With no expressions to apply, executing bindings only clears the flags. After the
            // first pass, hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
