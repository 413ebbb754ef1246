/*
 * Binds one subject entry of a browse-by-subjects list: the MaterialTextView shows the subject
 * string, and a click on the inner ConstraintLayout calls onClickBrowseBySubject on the
 * WorksheetsViewModel with that subject. Each setter stores its value, sets a dirty bit and
 * requests a rebind. executeBindings later copies and clears the bits under the same lock, then
 * pushes only the affected values into the views. The click path reads the fields at click time,
 * so a new view model takes effect without a rebind.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemBrowseBySubjectsBindingImpl extends ItemBrowseBySubjectsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image view is found by id, into slot 3 of the four-slot array that mapBindings
        // fills; the constructor reads slots 0 to 2 as the card, the layout and the text view.
        sViewsWithIds.put(R.id.imageViewItemBrowseBySubjects, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback36;

    public ItemBrowseBySubjectsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBrowseBySubjectsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            );
        this.materialtextViewItemBrowseBySubjects.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // The click callback is created before invalidateAll, so the first binding pass, which
        // runs on the 0x4 bit, has a listener to attach. The 1 comes back as sourceId, which the
        // click handler does not read.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced by 0x4 alone, the full-refresh bit that both
                // branches of executeBindings test, so one pass redraws everything.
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
        boolean variableSet = true;
        // Ids 45 and 30 reach the two setters, and any other id returns false. A value of the
        // wrong type fails the cast with ClassCastException.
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

    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear property 45 before the rebind is queued. Bit 0x1 on its
        // own changes no view, because the view model is only read when a click arrives.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // subject
        java.lang.String subject = mSubject;

        // Mask 0x6 covers the subject bit and the full-refresh bit. After setSubject the flags are
        // 0x2: 0x2 & 0x6 = 0x2, so the text is set, while 0x2 & 0x4 = 0, so the listener is left
        // as it was.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialtextViewItemBrowseBySubjects, subject);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback36);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // subject
        java.lang.String subject = mSubject;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;



        // With no view model set the click is ignored; otherwise the current subject is handed
        // over, even if it is null.
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {


            worksheetsViewModel.onClickBrowseBySubject(subject);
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
