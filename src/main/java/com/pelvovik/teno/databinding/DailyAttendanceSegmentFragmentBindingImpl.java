/*
 * Maps the daily attendance layout into the view fields of its abstract base through a 15-slot
 * array. Slots 2 to 14 are found by the id table below, and slots 0 and 1 (root layout and status
 * card) are found by tag. The layout declares no variables, so binding never changes any view. The
 * only state is mDirtyFlags: invalidateAll sets it, and executeBindings clears it.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class DailyAttendanceSegmentFragmentBindingImpl extends DailyAttendanceSegmentFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each entry gives a view id its index in the bindings array. Indices 0 and 1 are missing
        // because those views are located by their layout tags instead.
        sViewsWithIds.put(R.id.dailyAttSegmentTitle, 2);
        sViewsWithIds.put(R.id.markAttendanceCard, 3);
        sViewsWithIds.put(R.id.dailyAttSegmentLayout, 4);
        sViewsWithIds.put(R.id.iv_group_messages, 5);
        sViewsWithIds.put(R.id.dailyAttendanceStatusTitle, 6);
        sViewsWithIds.put(R.id.dailyAttSegmentCurrentTime, 7);
        sViewsWithIds.put(R.id.dailyAttSegmentTodaysDate, 8);
        sViewsWithIds.put(R.id.dailyAttSegmentBtnInTime, 9);
        sViewsWithIds.put(R.id.dailyAttSegmentBtnOutTime, 10);
        sViewsWithIds.put(R.id.markAttendanceRestrictionCard, 11);
        sViewsWithIds.put(R.id.restrictionTitle, 12);
        sViewsWithIds.put(R.id.attRestrictionText, 13);
        sViewsWithIds.put(R.id.attRegularizeButton, 14);
    }

    public DailyAttendanceSegmentFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array size, which is the highest index in the table (14) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DailyAttendanceSegmentFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. The views follow the base constructor's
        // parameter order rather than index order: the first argument is index 14, the regularize
        // button. Each cast must match the view's type in the layout, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[11]
            );
        // These two views were found through their binding tags, so the tags are cleared once the
        // mapping is done.
        this.attStatusCard.setTag(null);
        this.dailyAttSegmentBaseLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the full-invalidate bit; with no variables there are no other bits.
                mDirtyFlags = 0x1L;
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
            // Reports success for every id, even though no variable is stored.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so a rebind only clears the flags, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Starts with all bits set so that hasPendingBindings is true before the constructor's
     * invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
