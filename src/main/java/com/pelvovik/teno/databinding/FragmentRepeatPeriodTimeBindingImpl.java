/*
 * Finds the views of the repeat-period time layout, wires the back and done buttons to the view
 * model, and tracks what still needs rebinding. The constructor has mapBindings fill a 16-slot
 * array, hands the slots to the parent constructor, creates two click callbacks and calls
 * invalidateAll. Setting the view model or invalidating sets bits in mDirtyFlags under a lock and
 * asks for a rebind; executeBindings later takes and clears those bits. Clicks come back through
 * _internalCallbackOnClick, which reads the current view model when the click happens.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.generated.callback.OnClickListener;

public class FragmentRepeatPeriodTimeBindingImpl extends FragmentRepeatPeriodTimeBinding implements OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. For example,
     * R.id.recyclerViewRepeatPeriodTimeSlots maps to 5, and bindings[5] becomes
     * recyclerViewRepeatPeriodTimeSlots. Slots 0 to 2 (scroll view, back button, done button) are
     * absent; they are the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewRepeatPeriodTimeDividerOne, 3);
        sViewsWithIds.put(R.id.viewRepeatPeriodTimeDividerTwo, 4);
        sViewsWithIds.put(R.id.recyclerViewRepeatPeriodTimeSlots, 5);
        sViewsWithIds.put(R.id.materialButtonRepeatPeriodTimeAddTimeSlot, 6);
        sViewsWithIds.put(R.id.switchMaterialRepeatPeriodTimeStart, 7);
        sViewsWithIds.put(R.id.switchMaterialRepeatPeriodTimeEnd, 8);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeTitle, 9);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeRepeatsOn, 10);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeDayOfTheWeek, 11);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeStartTime, 12);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeStartTimeClock, 13);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeEndTime, 14);
        sViewsWithIds.put(R.id.materialTextViewRepeatPeriodTimeEndTimeClock, 15);
    }
    /**
     * Root view taken from slot 0; in this class it is used only to clear its tag.
     */
    @NonNull
    private final android.widget.ScrollView scrollView;
    /**
     * Back-button listener, created with source id 1, which _internalCallbackOnClick maps to
     * onClickBack.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Done-button listener, created with source id 2, which _internalCallbackOnClick maps to
     * onClickDone.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public FragmentRepeatPeriodTimeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 as the local field count because no observable field is tracked; each cast assumes
     * its slot holds the declared type, so bindings[6] must be a MaterialButton.
     */
    private FragmentRepeatPeriodTimeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[14]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[12]
            , (com.google.android.material.textview.MaterialTextView) bindings[13]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[7]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            );
        // Clears the tags on the three views at slots 0 to 2 once they have been mapped.
        this.appCompatImageButtonRepeatPeriodTimeBackButton.setTag(null);
        this.materialButtonRepeatPeriodTimeDone.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        // Records this binding on the root view, so that bind on the same root can find it later.
        setRootTag(root);
        // The callbacks must exist before invalidateAll, because the first executeBindings
        // installs them on the buttons.
        mCallback4 = new OnClickListener(this, 1);
        mCallback5 = new OnClickListener(this, 2);
        // Sets flag 0x2, so the first pass attaches both listeners even if no view model is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (24 == variableId) {
            setRepeatPeriodTimeViewModel((com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets flag 0x1 and announces property 24 before asking for a rebind. executeBindings ignores
     * 0x1, so a new model changes no view directly; clicks still use it because the callbacks read
     * mRepeatPeriodTimeViewModel when they fire.
     */
    public void setRepeatPeriodTimeViewModel(@Nullable com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel RepeatPeriodTimeViewModel) {
        this.mRepeatPeriodTimeViewModel = RepeatPeriodTimeViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel repeatPeriodTimeViewModel = mRepeatPeriodTimeViewModel;
        if ((dirtyFlags & 0x2L) != 0) {

            this.appCompatImageButtonRepeatPeriodTimeBackButton.setOnClickListener(mCallback4);
            this.materialButtonRepeatPeriodTimeDone.setOnClickListener(mCallback5);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // repeatPeriodTimeViewModel
                com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel repeatPeriodTimeViewModel = mRepeatPeriodTimeViewModel;
                // repeatPeriodTimeViewModel != null
                boolean repeatPeriodTimeViewModelJavaLangObjectNull = false;



                repeatPeriodTimeViewModelJavaLangObjectNull = (repeatPeriodTimeViewModel) != (null);
                if (repeatPeriodTimeViewModelJavaLangObjectNull) {



                    repeatPeriodTimeViewModel.onClickBack();
                }
                break;
            }
            case 2: {
                // repeatPeriodTimeViewModel
                com.lanrodor.timetable.teacher.repeatperiod.time.RepeatPeriodTimeViewModel repeatPeriodTimeViewModel = mRepeatPeriodTimeViewModel;
                // repeatPeriodTimeViewModel != null
                boolean repeatPeriodTimeViewModelJavaLangObjectNull = false;



                repeatPeriodTimeViewModelJavaLangObjectNull = (repeatPeriodTimeViewModel) != (null);
                if (repeatPeriodTimeViewModelJavaLangObjectNull) {



                    repeatPeriodTimeViewModel.onClickDone();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): repeatPeriodTimeViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
