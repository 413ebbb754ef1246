/*
 * Connects the add-timetable sheet's views to a ClassTimeTableViewModel. The constructor maps the
 * inflated view tree into an array, passes the views to the parent binding and creates eight click
 * callbacks numbered 1 to 8. On rebind, those callbacks are attached to eight views, and
 * _internalCallbackOnClick uses a callback's number to pick the view-model method to run. The view
 * model is stored by setClassTimeTableViewModel or setVariable and is read only when a click
 * happens, so replacing it needs no listener rebinding. A dirty-flag word, guarded by
 * synchronized(this), records what the next rebind must refresh.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;
import com.pelvovik.teno.generated.callback.OnClickListener;

public class AddTimetableFragmentBindingImpl extends AddTimetableFragmentBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array. The ids listed here take slots 9 to 19,
        // slot 0 holds the root layout, and slots 1 to 8 are filled by mapBindings without this
        // table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.add_subject, 9);
        sViewsWithIds.put(R.id.materialTextViewClassTimeTableTiming, 10);
        sViewsWithIds.put(R.id.tvDayOfWeek, 11);
        sViewsWithIds.put(R.id.materialTextViewClassTimeTableStart, 12);
        sViewsWithIds.put(R.id.materialTextViewClassTimeTableEnd, 13);
        sViewsWithIds.put(R.id.viewClassTimeTableDividerOne, 14);
        sViewsWithIds.put(R.id.recyclerViewClassTimeTableRepeatPeriod, 15);
        sViewsWithIds.put(R.id.tvMeetingLink, 16);
        sViewsWithIds.put(R.id.viewClassTimeTableDividerThree, 17);
        sViewsWithIds.put(R.id.tvDescription, 18);
        sViewsWithIds.put(R.id.viewClassTimeTableDividerFour, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback5;

    public AddTimetableFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the length of the bindings array, covering slots 0 through 19, the highest index
        // used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type and hands the views to the parent in its parameter order.
     * The 0 is the count of observable local fields, which fits onFieldChange never reacting to
     * one.
     */
    private AddTimetableFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[18]
            , (com.google.android.material.textview.MaterialTextView) bindings[16]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[17]
            );
        // After mapping, resets the tags of the eight clickable views and the root to null.
        this.addDescription.setTag(null);
        this.appCompatImageButtonClassTimeTableClose.setTag(null);
        this.appCompatImageButtonClassTimeTableDragDown.setTag(null);
        this.materialButtonClassTimeTableSave.setTag(null);
        this.materialTextViewClassTimeTableAddVideoConferencing.setTag(null);
        this.materialTextViewClassTimeTableRepeatPeriod.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.periodEndTime.setTag(null);
        this.periodStartTime.setTag(null);
        // Stores this binding on the root view, so the root can later be traced back to it.
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback8 = new OnClickListener(this, 8);
        mCallback6 = new OnClickListener(this, 6);
        mCallback7 = new OnClickListener(this, 7);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        mCallback5 = new OnClickListener(this, 5);
        // Sets the full-invalidation bit and requests a rebind, so the first executeBindings
        // attaches all eight listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags with 0x2 instead of OR-ing, so a pending 0x1 bit is dropped.
        // executeBindings does nothing for 0x1 alone, so nothing is lost by this.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true while any dirty bit is set. For example, after construction it returns true
        // until the first executeBindings clears 0x2.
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
        // Only variable id 8 is accepted, and the value is cast to ClassTimeTableViewModel, so a
        // value of another type throws ClassCastException. Any other id leaves the binding
        // unchanged and returns false.
        if (8 == variableId) {
            setClassTimeTableViewModel((com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClassTimeTableViewModel(@Nullable com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel ClassTimeTableViewModel) {
        // The model is stored before bit 0x1 is set and id 8 is notified. The rebind that follows
        // attaches nothing new, because the click callbacks read this field each time they run. A
        // null model makes every click a no-op.
        this.mClassTimeTableViewModel = ClassTimeTableViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the binding watches no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A bit set by another thread after
            // this point survives for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;
        // Listeners are attached only on full invalidation (bit 0x2). Example: the constructor
        // leaves 0x2, so the first pass sets all eight. A later setClassTimeTableViewModel leaves
        // only 0x1, and since 0x1 & 0x2 is 0, the listeners stay as they were.
        if ((dirtyFlags & 0x2L) != 0) {
            this.addDescription.setOnClickListener(mCallback8);
            this.appCompatImageButtonClassTimeTableClose.setOnClickListener(mCallback2);
            this.appCompatImageButtonClassTimeTableDragDown.setOnClickListener(mCallback1);
            this.materialButtonClassTimeTableSave.setOnClickListener(mCallback3);
            this.materialTextViewClassTimeTableAddVideoConferencing.setOnClickListener(mCallback7);
            this.materialTextViewClassTimeTableRepeatPeriod.setOnClickListener(mCallback6);
            this.periodEndTime.setOnClickListener(mCallback5);
            this.periodStartTime.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;
        // Routes a click by its callback number, as assigned in executeBindings: 1 drag-down
        // button, 2 close button, 3 save, 4 start time, 5 end time, 6 repeat period, 7 video
        // conferencing, 8 description. Every case checks for a missing model, so clicks before a
        // model is set are ignored.
        switch (sourceId) {
            case 1:
                // the drag-down handle closes the sheet too
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickClose();
                }
                break;
            case 2:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickClose();
                }
                break;
            case 3:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickSave();
                }
                break;
            case 4:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickStartTime();
                }
                break;
            case 5:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickEndTime();
                }
                break;
            case 6:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickRepeatPeriod();
                }
                break;
            case 7:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickAddVideoConferencing();
                }
                break;
            case 8:
                if (classTimeTableViewModel != null) {
                    classTimeTableViewModel.onClickAddDescription();
                }
                break;
            // Numbers outside 1 to 8 fall through and do nothing.
            default:
                break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): classTimeTableViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
