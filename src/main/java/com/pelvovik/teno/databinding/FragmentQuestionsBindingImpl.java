/*
 * Concrete binding for the questions layout: it resolves twelve views through a static id-to-slot
 * table, passes eleven to the abstract base and keeps the root ConstraintLayout privately.
 * setVariable routes the commonViewModel id to setCommonViewModel, which only stores the
 * reference. A dirty mask is the sole binding state. The constructor's invalidateAll sets the mask
 * and requests a rebind, and executeBindings clears it without touching any view.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentQuestionsBindingImpl extends FragmentQuestionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 1 to 11 and the root takes slot 0, which is why mapBindings is asked for
        // 12 slots; constraintLayoutQuestions in slot 1 is a different view from the root
        // ConstraintLayout in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayoutQuestions, 1);
        sViewsWithIds.put(R.id.viewQuestionsDivider, 2);
        sViewsWithIds.put(R.id.materialTextViewQuestionsPrevious, 3);
        sViewsWithIds.put(R.id.materialTextViewQuestionNextAndSubmit, 4);
        sViewsWithIds.put(R.id.viewPagertwoQuestions, 5);
        sViewsWithIds.put(R.id.appBarLayoutWorksheetsQuestions, 6);
        sViewsWithIds.put(R.id.toolbarWorksheetsQuestions, 7);
        sViewsWithIds.put(R.id.imageViewQuestionBackButton, 8);
        sViewsWithIds.put(R.id.materialTextViewQuestionsTitle, 9);
        sViewsWithIds.put(R.id.materialTextViewQuestionsEndTest, 10);
        sViewsWithIds.put(R.id.tabLayoutQuestions, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentQuestionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentQuestionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the base constructor's order: the AppBarLayout is the first
        // view argument but comes from slot 6, and the divider View is last but comes from slot 2.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the views and the root tag are in place, so the pass it schedules acts on a
        // fully built binding.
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
        // Any other id returns false, so a caller setting a variable this layout lacks learns it
        // was ignored; a non-null value of the wrong type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // 9 is the generated variable id of commonViewModel
        if (9 == variableId) {
            setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
        this.mCommonViewModel = CommonViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered (the base received a count of 0), so no field change can
        // call for a rebind.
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
