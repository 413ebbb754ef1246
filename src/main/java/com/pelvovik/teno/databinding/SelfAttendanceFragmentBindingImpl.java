/*
 * Concrete binding for the self-attendance layout. It keeps three string fields of
 * TeacherAttendanceViewModel and three text views in step in both directions, and routes clicks on
 * the two time-picker views to the view model. One long bit mask, mDirtyFlags, records what needs
 * refreshing: onFieldChange sets bits for observable changes, the setter sets one for a new view
 * model, and invalidateAll sets one for a full rebind. executeBindings takes the mask and clears
 * it under the object lock, then re-reads and re-registers only the affected observables and
 * pushes their values to the views. Text edits flow back through three InverseBindingListener
 * objects into the same ObservableFields.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

/**
 * Implementing the Listener interface lets the two OnClickListener objects, which are built with
 * this as their target, call back into _internalCallbackOnClick with their source id.
 */
public class SelfAttendanceFragmentBindingImpl extends SelfAttendanceFragmentBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    /**
     * With no included layouts declared, mapBindings treats no child as a nested binding. The
     * include view is reached by id and stored as a plain View in slot 8.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array that mapBindings fills. Slots 8 to 24
     * come from this table; slots 0 to 7 are the views the layout marks for binding, whose tags
     * the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the id of the scroll view maps to 9, so bindings[9] is the entry the private
        // constructor casts to ScrollView and passes as selfAttendanceFragmentScrollView.
        sViewsWithIds.put(R.id.includeAttendanceDotNames, 8);
        sViewsWithIds.put(R.id.selfAttendanceFragmentScrollView, 9);
        sViewsWithIds.put(R.id.attendanceCalendarView, 10);
        sViewsWithIds.put(R.id.selfAttendanceFragmentDivider, 11);
        sViewsWithIds.put(R.id.selfAttendanceFragmentDividerOne, 12);
        sViewsWithIds.put(R.id.selfAttendanceFragmentAttStatusCard, 13);
        sViewsWithIds.put(R.id.buttonSelfAttendanceRegularizationSubmit, 14);
        sViewsWithIds.put(R.id.spinnerSelfAttendanceRegularizationInTime, 15);
        sViewsWithIds.put(R.id.spinnerSelfAttendanceRegularizationOutTime, 16);
        sViewsWithIds.put(R.id.groupSelfAttendance, 17);
        sViewsWithIds.put(R.id.materialTextViewSelfAttendanceRegularizationTitle, 18);
        sViewsWithIds.put(R.id.materialTextViewSelfAttendanceRegularizationInTime, 19);
        sViewsWithIds.put(R.id.materialTextViewSelfAttendanceRegularizationOutTime, 20);
        sViewsWithIds.put(R.id.textViewRegularizationError, 21);
        sViewsWithIds.put(R.id.materialTextViewSelfAttendanceRegularizationRemarks, 22);
        sViewsWithIds.put(R.id.recyclerViewSelfAttendanceFragment, 23);
        sViewsWithIds.put(R.id.floatingActionButtonSelfAttendanceApplyLeave, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // variables
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    // listeners
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener appCompatEditTextSelfAttendanceRegularizationRemarksandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited text back to teacherAttendanceViewModel.mSelfAttendanceRegularizationRemarks
            java.lang.String remarksText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appCompatEditTextSelfAttendanceRegularizationRemarks);
            com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;
            if (teacherAttendanceViewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> remarksField = teacherAttendanceViewModel.getMSelfAttendanceRegularizationRemarks();
                if (remarksField != null) {
                    remarksField.set(remarksText);
                }
            }
        }
    };
    /**
     * Same write-back for the total-hours view. The watcher fires on any text change of that view,
     * so the setText done in executeBindings also lands here and writes the value it just read
     * back into the field.
     */
    private androidx.databinding.InverseBindingListener materialTextViewSelfAttendanceRegularizationTotalHoursandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the shown text back to teacherAttendanceViewModel.mSelfAttendanceRegularizationTotalHours
            java.lang.String totalHoursText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(materialTextViewSelfAttendanceRegularizationTotalHours);
            com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;
            if (teacherAttendanceViewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> totalHoursField = teacherAttendanceViewModel.getMSelfAttendanceRegularizationTotalHours();
                if (totalHoursField != null) {
                    totalHoursField.set(totalHoursText);
                }
            }
        }
    };
    /**
     * Same write-back for the selected-date view. It reads mTeacherAttendanceViewModel at the
     * moment of the change, so it always targets the current view model rather than the one
     * present when the watcher was attached.
     */
    private androidx.databinding.InverseBindingListener materialTextViewSelfAttendanceSelectedDateandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the shown text back to teacherAttendanceViewModel.mSelfAttendanceRegularizationSelectedDate
            java.lang.String selectedDateText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(materialTextViewSelfAttendanceSelectedDate);
            com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;
            if (teacherAttendanceViewModel != null) {
                androidx.databinding.ObservableField<java.lang.String> selectedDateField = teacherAttendanceViewModel.getMSelfAttendanceRegularizationSelectedDate();
                if (selectedDateField != null) {
                    selectedDateField.set(selectedDateText);
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and returns a 25-entry array, slots 0 to 24, filled through
     * the tag lookup and the sViewsWithIds table above.
     */
    public SelfAttendanceFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * The 3 passed to the parent is the number of observables this binding watches: local field
     * ids 0 to 2, which onFieldChange switches on.
     */
    private SelfAttendanceFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parent's parameter order. For example, bindings[4] becomes the
        // remarks edit text, bindings[2] the selected-date view, and bindings[3] the status card.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (com.prolificinteractive.materialcalendarview.MaterialCalendarView) bindings[10]
            , (android.widget.Button) bindings[14]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[24]
            , (androidx.constraintlayout.widget.Group) bindings[17]
            , (android.view.View) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[20]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[22]
            , (com.google.android.material.textview.MaterialTextView) bindings[18]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[23]
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[12]
            , (android.widget.ScrollView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.Spinner) bindings[15]
            , (android.widget.Spinner) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[21]
            );
        // These views were found through their tags during mapping. Their tags are cleared once
        // the references are held.
        this.appCompatEditTextSelfAttendanceRegularizationRemarks.setTag(null);
        this.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.setTag(null);
        this.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.setTag(null);
        this.materialTextViewSelfAttendanceRegularizationTotalHours.setTag(null);
        this.materialTextViewSelfAttendanceSelectedDate.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.selfAttendanceStatusCard.setTag(null);
        // Associates this binding with the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback4 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 2);
        // The field initializer leaves the mask all ones; this call replaces it with 0x10 and asks
        // for the first binding pass.
        invalidateAll();
    }

    /**
     * The mask is set to exactly 0x10 and any other pending bits are dropped. Nothing is lost,
     * because every test in executeBindings (0x19, 0x1a, 0x1c, 0x10) includes bit 0x10, so a full
     * pass redoes all the work.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // 31 is the binding id of teacherAttendanceViewModel
        if (31 == variableId) {
            setTeacherAttendanceViewModel((com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The reference is stored before bit 0x8 is set, so the next pass reads the new model. Bit 0x8
     * is part of 0x19, 0x1a and 0x1c, so all three fields are re-read and re-registered. Setting
     * null leads the next pass to register null observables, which drops the old listeners, and to
     * write null text.
     */
    public void setTeacherAttendanceViewModel(@Nullable com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel TeacherAttendanceViewModel) {
        this.mTeacherAttendanceViewModel = TeacherAttendanceViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells anything observing this binding's bindable property that the view model changed;
        // requestRebind then schedules the pass that applies it.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationRemarks((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole observable changed
    private boolean onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate(androidx.databinding.ObservableField<java.lang.String> TeacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Whole-value changes to the remarks field set bit 0x2, which makes the next pass re-read the
     * remarks and push them to the edit text.
     */
    private boolean onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationRemarks(androidx.databinding.ObservableField<java.lang.String> TeacherAttendanceViewModelMSelfAttendanceRegularizationRemarks, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Whole-value changes to the total-hours field set bit 0x4, which makes the next pass re-read
     * the total and push it to its text view.
     */
    private boolean onChangeTeacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours(androidx.databinding.ObservableField<java.lang.String> TeacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDateGet = null;
        java.lang.String teacherAttendanceViewModelMSelfAttendanceRegularizationRemarksGet = null;
        java.lang.String teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHoursGet = null;
        androidx.databinding.ObservableField<java.lang.String> teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate = null;
        // The view model is read once into a local, so a setter call made mid-pass cannot mix
        // values from two models.
        com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;
        androidx.databinding.ObservableField<java.lang.String> teacherAttendanceViewModelMSelfAttendanceRegularizationRemarks = null;
        androidx.databinding.ObservableField<java.lang.String> teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours = null;

        // 0x1f covers all five bits; if none is set, every read below is skipped.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10, 0x8 and 0x1, so the selected date is re-read on a full rebind, on a
            // new view model, or on its own change. For example, a mask of 0x2 (remarks only)
            // fails this test and skips the read.
            if ((dirtyFlags & 0x19L) != 0) {
                    // read teacherAttendanceViewModel != null
                    teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate = (teacherAttendanceViewModel != null) ? teacherAttendanceViewModel.getMSelfAttendanceRegularizationSelectedDate() : null;
                    // Moves the slot 0 listener onto the current observable; passing null removes
                    // it, so an old model's field stops triggering rebinds.
                    updateRegistration(0, teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate);


                    if (teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate != null) {
                        // read teacherAttendanceViewModel.mSelfAttendanceRegularizationSelectedDate.get()
                        teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDateGet = teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDate.get();
                    }
            }
            // 0x1a is 0x10, 0x8 and 0x2, so the remarks are re-read on a full rebind, on a new
            // view model, or on their own change.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (teacherAttendanceViewModel != null) {
                        // read teacherAttendanceViewModel.mSelfAttendanceRegularizationRemarks
                        teacherAttendanceViewModelMSelfAttendanceRegularizationRemarks = teacherAttendanceViewModel.getMSelfAttendanceRegularizationRemarks();
                    }
                    updateRegistration(1, teacherAttendanceViewModelMSelfAttendanceRegularizationRemarks);


                    if (teacherAttendanceViewModelMSelfAttendanceRegularizationRemarks != null) {
                        // read teacherAttendanceViewModel.mSelfAttendanceRegularizationRemarks.get()
                        teacherAttendanceViewModelMSelfAttendanceRegularizationRemarksGet = teacherAttendanceViewModelMSelfAttendanceRegularizationRemarks.get();
                    }
            }
            // 0x1c is 0x10, 0x8 and 0x4, so the total hours are re-read on a full rebind, on a new
            // view model, or on their own change.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (teacherAttendanceViewModel != null) {
                        // read teacherAttendanceViewModel.mSelfAttendanceRegularizationTotalHours
                        teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours = teacherAttendanceViewModel.getMSelfAttendanceRegularizationTotalHours();
                    }
                    updateRegistration(2, teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours);


                    if (teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours != null) {
                        // read teacherAttendanceViewModel.mSelfAttendanceRegularizationTotalHours.get()
                        teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHoursGet = teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHours.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // Pushes the remarks string, which is null when the view model or its field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appCompatEditTextSelfAttendanceRegularizationRemarks, teacherAttendanceViewModelMSelfAttendanceRegularizationRemarksGet);
        }
        // Bit 0x10 is set only by a full rebind, so watchers and click listeners are attached once
        // rather than on every model change. They read mTeacherAttendanceViewModel at event time,
        // so a later model still receives their events.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appCompatEditTextSelfAttendanceRegularizationRemarks, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appCompatEditTextSelfAttendanceRegularizationRemarksandroidTextAttrChanged);
            // The in-time picker gets source id 1 and the out-time picker gets source id 2.
            this.materialTextViewSelfAttendanceRegularizationInTimeDatePicker.setOnClickListener(mCallback4);
            this.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.materialTextViewSelfAttendanceRegularizationTotalHours, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, materialTextViewSelfAttendanceRegularizationTotalHoursandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.materialTextViewSelfAttendanceSelectedDate, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, materialTextViewSelfAttendanceSelectedDateandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Same test as the re-read of the total hours, so the text view updates exactly when
            // that value was re-read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewSelfAttendanceRegularizationTotalHours, teacherAttendanceViewModelMSelfAttendanceRegularizationTotalHoursGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Same test as the re-read of the selected date; a null field leaves this text set to
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewSelfAttendanceSelectedDate, teacherAttendanceViewModelMSelfAttendanceRegularizationSelectedDateGet);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id is fixed when each listener is built: 1 is the in-time picker and 2 the
        // out-time picker; any other id does nothing. The view model is read once per click, and
        // the call happens only when it is non-null, so clicks before a model is set are ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // teacherAttendanceViewModel != null
                boolean teacherAttendanceViewModelJavaLangObjectNull = false;
                // teacherAttendanceViewModel
                com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;


                teacherAttendanceViewModelJavaLangObjectNull = (teacherAttendanceViewModel) != (null);
                if (teacherAttendanceViewModelJavaLangObjectNull) {




                    // Delegates the in-time picker click to the view model, which decides what
                    // happens next.
                    teacherAttendanceViewModel.onClickAttendanceRegularizationInTime();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // teacherAttendanceViewModel != null
                boolean teacherAttendanceViewModelJavaLangObjectNull = false;
                // teacherAttendanceViewModel
                com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel teacherAttendanceViewModel = mTeacherAttendanceViewModel;


                teacherAttendanceViewModelJavaLangObjectNull = (teacherAttendanceViewModel) != (null);
                if (teacherAttendanceViewModelJavaLangObjectNull) {




                    // Delegates the out-time picker click to the view model in the same way.
                    teacherAttendanceViewModel.onClickAttendanceRegularizationOutTime();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): teacherAttendanceViewModel.mSelfAttendanceRegularizationSelectedDate
        flag 1 (0x2L): teacherAttendanceViewModel.mSelfAttendanceRegularizationRemarks
        flag 2 (0x4L): teacherAttendanceViewModel.mSelfAttendanceRegularizationTotalHours
        flag 3 (0x8L): teacherAttendanceViewModel
        flag 4 (0x10L): full rebind (listeners and text watchers)
    flag mapping end*/
}
