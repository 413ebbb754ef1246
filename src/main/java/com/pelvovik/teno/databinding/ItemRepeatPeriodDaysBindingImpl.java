/*
 * Binds one repeat-period day row. The model's day-of-week text is written into the text view, and
 * a click on the row's root layout is passed to the view model with that same day. Each setter
 * stores its variable, sets its bit in mDirtyFlags and requests a rebind. executeBindings then
 * takes and clears the flags under the object's lock and updates only the views whose bits are
 * set. The constructor runs invalidateAll after the views are mapped, so the first pass installs
 * the click listener and the text.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemRepeatPeriodDaysBindingImpl extends ItemRepeatPeriodDaysBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts the view with this id into slot 2 of the array that mapBindings fills; the
        // constructor casts slots 0 to 2 from that array.
        sViewsWithIds.put(R.id.viewItemRepeatPeriodDays, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public ItemRepeatPeriodDaysBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are filled: 0 is the root ConstraintLayout, 1 the text view and 2 the view
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemRepeatPeriodDaysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.materialTextViewItemRepeatPeriodDays.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x4 so the first executeBindings writes the day text and attaches mCallback2,
        // even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which also replaces the initial all-ones value; 0x4
                // alone is enough, since each branch of executeBindings tests a mask that contains
                // it (0x6 and 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 23 selects the view-model setter and 22 the model setter; any other id changes
        // nothing and returns false, so the caller can tell the variable is not part of this
        // layout.
        if (23 == variableId) {
            setRepeatPeriodDaysViewModel((com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel) variable);
        }
        else if (22 == variableId) {
            setRepeatPeriodDaysModel((com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRepeatPeriodDaysViewModel(@Nullable com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel RepeatPeriodDaysViewModel) {
        this.mRepeatPeriodDaysViewModel = RepeatPeriodDaysViewModel;
        synchronized(this) {
            // Bit 0x1 is not in any mask tested by executeBindings, so a new view model changes no
            // view; the click handler reads the field directly when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setRepeatPeriodDaysModel(@Nullable com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysModel RepeatPeriodDaysModel) {
        this.mRepeatPeriodDaysModel = RepeatPeriodDaysModel;
        synchronized(this) {
            // Bit 0x2 is inside the 0x6 mask, so the next pass rewrites the day text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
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
            // Taking and zeroing the flags under the lock means a setter that runs during this
            // pass sets fresh bits for another pass, instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel repeatPeriodDaysViewModel = mRepeatPeriodDaysViewModel;
        com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysModel repeatPeriodDaysModel = mRepeatPeriodDaysModel;
        java.lang.String periodDaysModelMDayOfTheWeek = null;

        // 0x6 matches a model change (0x2) or a full invalidation (0x4); flags of 0x1 alone give
        // 0x1 & 0x6 = 0, so the text is left as it is.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model the string stays null, and the text view is set to null.
                if (repeatPeriodDaysModel != null) {
                    // read repeatPeriodDaysModel.mDayOfTheWeek
                    periodDaysModelMDayOfTheWeek = repeatPeriodDaysModel.getMDayOfTheWeek();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemRepeatPeriodDays, periodDaysModelMDayOfTheWeek);
        }
        // The listener is attached only on full invalidation, because mCallback2 is fixed at
        // construction.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysViewModel repeatPeriodDaysViewModel = mRepeatPeriodDaysViewModel;
        com.lanrodor.timetable.teacher.repeatperiod.days.RepeatPeriodDaysModel repeatPeriodDaysModel = mRepeatPeriodDaysModel;
        // repeatPeriodDaysViewModel != null
        boolean repeatPeriodDaysViewModelJavaLangObjectNull = false;



        // If the view model or the model is null the click is ignored, and nothing is called.
        repeatPeriodDaysViewModelJavaLangObjectNull = (repeatPeriodDaysViewModel) != (null);
        if (repeatPeriodDaysViewModelJavaLangObjectNull) {

            // repeatPeriodDaysModel != null
            boolean repeatPeriodDaysModelJavaLangObjectNull = false;


            repeatPeriodDaysModelJavaLangObjectNull = (repeatPeriodDaysModel) != (null);
            if (repeatPeriodDaysModelJavaLangObjectNull) {



                // The day is read from the model at click time, so it follows the current model
                // even if no binding pass has run since the model changed.
                repeatPeriodDaysViewModel.onClickRepeatPeriodDaysItem(repeatPeriodDaysModel.getMDayOfTheWeek());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): repeatPeriodDaysViewModel
        flag 1 (0x2L): repeatPeriodDaysModel
        flag 2 (0x4L): null
    flag mapping end*/
}
