/*
 * Locates the views of the subject details layout and passes them to the abstract binding, keeping
 * only dirty-flag bookkeeping because the layout binds no variables or expressions. The public
 * constructor asks mapBindings to fill an array indexed by the numbers in sViewsWithIds, and the
 * private one casts each slot into its field. After that, invalidateAll sets the flag and requests
 * a rebind, and executeBindings clears it.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentSubjectDetailsBindingImpl extends FragmentSubjectDetailsBinding {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root layout,
        // so numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subjectDetailsExamDate, 1);
        sViewsWithIds.put(R.id.subjectDetailsExamDateValue, 2);
        sViewsWithIds.put(R.id.subjectDetailsSubject, 3);
        sViewsWithIds.put(R.id.subjectDetailsSubjectValue, 4);
        sViewsWithIds.put(R.id.subjectDetailsSet, 5);
        sViewsWithIds.put(R.id.subjectDetailsSetValue, 6);
        sViewsWithIds.put(R.id.subjectDetailsMaxMarks, 7);
        sViewsWithIds.put(R.id.subjectDetailsMaxMarksValue, 8);
        sViewsWithIds.put(R.id.subjectDetailsPassingMarks, 9);
        sViewsWithIds.put(R.id.subjectDetailsPassingMarksValue, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSubjectDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 11 covers the root at slot 0 plus the ten ids at slots 1 to 10; adding an id needs
        // both a new entry above and a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentSubjectDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: subjectDetailsMaxMarks
        // is the third view parameter and R.id.subjectDetailsMaxMarks was put at slot 7, so the
        // third view argument is bindings[7].
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root layout carries before setRootTag attaches this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so every field is assigned before a rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true until executeBindings
                // resets it to zero.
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

    /**
     * No variable is stored; the result is true whatever id is passed.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole binding step; this class writes no values into the
            // views.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starting with every bit set means a binding counts as pending even before invalidateAll
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
