/*
 * Concrete binding for the medium-language-level layout: it locates its five views by id, passes
 * four of them up to the abstract base and keeps the root ConstraintLayout itself. A long dirty
 * mask tracks whether a rebind is pending. The constructor ends in invalidateAll, which sets the
 * mask and schedules a rebind, and executeBindings clears it without writing to any view.
 * setVariable routes numeric variable ids to the typed setters, which only store the view models.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentMediumLanguageLevelBindingImpl extends FragmentMediumLanguageLevelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root, so
        // four ids plus the root give the size 5 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBarMediumLanguageLevel, 1);
        sViewsWithIds.put(R.id.recyclerViewMediumLanguageLevel, 2);
        sViewsWithIds.put(R.id.materialTextViewMediumLanguageLevelMessage, 3);
        sViewsWithIds.put(R.id.materialTextViewMediumLanguageLevel, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentMediumLanguageLevelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMediumLanguageLevelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // react to; views are passed in the base constructor's order, not slot order, e.g.
        // materialTextViewMediumLanguageLevel comes from slot 4.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root so DataBindingUtil.getBinding can find it from the
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Schedules a pass that ends in executeBindings, so hasPendingBindings reports true until
        // that pass has run.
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
        // 45 and 9 are the generated variable ids of worksheetsViewModel and commonViewModel
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (9 == variableId) {
            setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
        }
        else {
            // Unknown ids leave both view models untouched and report false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
    }

    @Override
    public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
        this.mCommonViewModel = CommonViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
