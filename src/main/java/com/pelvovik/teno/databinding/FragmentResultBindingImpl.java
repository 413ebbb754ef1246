/*
 * Implements the result screen binding: it maps the layout's views into an 8-slot array, stores
 * the CommonViewModel and makes two text views clickable. Construction creates two click listeners
 * with ids 1 and 2 and then calls invalidateAll, whose bit 0x2 makes the first executeBindings
 * attach those listeners. A click reaches _internalCallbackOnClick, which reads the current view
 * model and calls its solve-more or view-answers handler. Setting the view model sets bit 0x1 and
 * requests a rebind, but only bit 0x2 leads to work in executeBindings.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentResultBindingImpl extends FragmentResultBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only slots 3 to 7 are listed here. Slots 1 and 2 hold the two clickable text views,
        // which mapBindings finds through their layout tags instead.
        sViewsWithIds.put(R.id.imageViewResultScore, 3);
        sViewsWithIds.put(R.id.materialTextViewResultTopic, 4);
        sViewsWithIds.put(R.id.materialTextViewResultWorksheetName, 5);
        sViewsWithIds.put(R.id.materialTextViewResultMessage, 6);
        sViewsWithIds.put(R.id.materialTextViewResultScore, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;

    public FragmentResultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root at 0, the clickable views at 1 and 2, and the id-mapped views at 3
        // to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentResultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            );
        // The two clickable views carried tags for mapping. These are cleared once the array is
        // built.
        this.materialTextViewResultSolveMoreWorksheets.setTag(null);
        this.materialTextViewResultViewAnswers.setTag(null);
        // The root layout is kept in a private field because the base class has no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback39 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Ids 1 and 2 match the cases in _internalCallbackOnClick. The solve-more view reaches
        // case 1 and the view-answers view reaches case 2, so changing one side without the other
        // swaps or drops a click.
        mCallback40 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 2);
        // This comes after the listeners exist, because the rebind it requests attaches them.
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
        // 9 is the binding id of commonViewModel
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
        // Worked flags: if the view model is set before the first bind, mDirtyFlags becomes 0x2 |
        // 0x1 = 0x3 and the listeners get attached. If it is set later, the flags become 0x1 and
        // executeBindings does nothing. That is enough, because clicks read mCommonViewModel at
        // the moment they happen.
        this.mCommonViewModel = CommonViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 9 is the property id of commonViewModel, so observers of that property are told it
        // changed.
        notifyPropertyChanged(9);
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
            // The flags are copied and cleared under the lock. A change made while binding runs
            // sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;
        // Listeners are attached only on a full rebind and never change afterward, so swapping the
        // view model later needs no rebinding.
        if ((dirtyFlags & 0x2L) != 0) {
            this.materialTextViewResultSolveMoreWorksheets.setOnClickListener(mCallback39);
            this.materialTextViewResultViewAnswers.setOnClickListener(mCallback40);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;
                // commonViewModel != null
                boolean commonViewModelJavaLangObjectNull = false;

                // With a null view model, for example before setCommonViewModel is called, a click
                // does nothing instead of throwing.
                commonViewModelJavaLangObjectNull = (commonViewModel) != (null);
                if (commonViewModelJavaLangObjectNull) {

                    commonViewModel.onClickResultSolveMoreQuestionsEvent();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;
                // commonViewModel != null
                boolean commonViewModelJavaLangObjectNull = false;

                commonViewModelJavaLangObjectNull = (commonViewModel) != (null);
                if (commonViewModelJavaLangObjectNull) {

                    commonViewModel.onClickResultViewAnswersEvent();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
