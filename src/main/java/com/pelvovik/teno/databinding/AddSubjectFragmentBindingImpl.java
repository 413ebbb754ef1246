/*
 * Concrete binding for add_subject_fragment. It maps each view id to an array slot, lets
 * mapBindings fill that array from the root view, and casts each slot to the parent constructor's
 * parameter types. A ReportCardViewModel can be attached through setReportCardViewModel or
 * setVariable, but executeBindings only clears the dirty flags and never writes to a view.
 * invalidateAll marks the binding dirty and asks for a rebind.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class AddSubjectFragmentBindingImpl extends AddSubjectFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root ConstraintLayout, so these fifteen ids take slots 1 to
        // 15.
        sViewsWithIds.put(R.id.addSubjectFragmentScrollView, 1);
        sViewsWithIds.put(R.id.addSubjectFragmentLinearLayout, 2);
        sViewsWithIds.put(R.id.examDetailsExamDate, 3);
        sViewsWithIds.put(R.id.examDetailsDateValue, 4);
        sViewsWithIds.put(R.id.examDetailsSubjectName, 5);
        sViewsWithIds.put(R.id.examDetailsSubjectValue, 6);
        sViewsWithIds.put(R.id.examDetailsSelectType, 7);
        sViewsWithIds.put(R.id.examDetailsRadioGroup, 8);
        sViewsWithIds.put(R.id.radioButtonMarks, 9);
        sViewsWithIds.put(R.id.radioButtonGrade, 10);
        sViewsWithIds.put(R.id.examDetailsMaxMarks, 11);
        sViewsWithIds.put(R.id.examDetailsMaxMarksValue, 12);
        sViewsWithIds.put(R.id.examDetailsPassingMarks, 13);
        sViewsWithIds.put(R.id.examDetailsPassingMarksValue, 14);
        sViewsWithIds.put(R.id.examDetailsSubmit, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AddSubjectFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root plus the fifteen mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AddSubjectFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order; for example the last two
        // are radioButtonGrade from slot 10 and then radioButtonMarks from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (android.widget.RadioGroup) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The nonzero value keeps hasPendingBindings true until executeBindings sets the
                // flags back to 0.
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
        // Id 25 selects the report card view model; any other id leaves state unchanged and
        // returns false.
        if (25 == variableId) {
            setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        // Only the field is stored; no dirty bit is set and no rebind is requested.
        this.mReportCardViewModel = ReportCardViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole rebind, because no view takes a value from the
            // model.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
