/*
 * Implements the language row binding: the subject string is written into the text view, and a
 * click on the inner container forwards that subject to the worksheets view model. Setters store a
 * value, set a bit in mDirtyFlags, notify observers and request a rebind. executeBindings copies
 * and clears the mask under the lock and updates only the parts whose bits are set. The click
 * listener is attached once, on the pass that follows invalidateAll.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemLanguagesBindingImpl extends ItemLanguagesBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image view is found by id. Slots 0 to 2, the card, the container and the text
        // view, are found by their binding tags.
        sViewsWithIds.put(R.id.imageViewItemLanguages, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * The single click callback, source id 1. It goes on the inner container on the first binding
     * pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback30;

    public ItemLanguagesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots, indices 0 through 3, where 3 is the highest index in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemLanguagesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes the image view and slot 2 the text view, matching the base constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            );
        this.materialtextViewItemLanguages.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback30 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2, which executeBindings treats as a full refresh: the text is
                // applied because 0x6 contains 0x4, and the listener is attached through the 0x4
                // test.
                mDirtyFlags = 0x4L;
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
        // BR ids: 45 worksheetsViewModel, 30 subject
        boolean variableSet = true;
        // Ids this layout does not declare return false, so the caller knows the variable was not
        // applied.
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (30 == variableId) {
            setSubject((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
        synchronized(this) {
            // Flag 0 drives no view update in executeBindings. The click handler reads the field
            // directly, so the new model takes effect on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable java.lang.String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and reset share the setters' lock, so a bit set during this pass is kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        java.lang.String subject = mSubject;

        // 0x6 is subject (0x2) OR full refresh (0x4). For example, setSubject("French") leaves
        // 0x2: 0x2 & 0x6 is nonzero, so the text updates, while 0x2 & 0x4 is zero, so the listener
        // is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapter compares the new text with the current text and skips the set when they
            // are equal.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialtextViewItemLanguages, subject);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is on the inner ConstraintLayout rather than the card root, so clicks
            // are taken by the content area inside the card.
            this.mboundView1.setOnClickListener(mCallback30);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // subject
        java.lang.String subject = mSubject;
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;



        // Values are read at click time, so the latest subject and view model are used. sourceId
        // is not consulted because only one callback exists.
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {









            worksheetsViewModel.onClickWorksheetsLanguages(subject);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetsViewModel
        flag 1 (0x2L): subject
        flag 2 (0x4L): null
    flag mapping end*/
}
