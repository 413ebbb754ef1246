/*
 * Binds a row layout whose root ConstraintLayout is clickable and holds an image and a text view.
 * Root clicks are forwarded to WorksheetsViewModel.onClickSubjectAndTopicEvent. Each setter stores
 * its value, ORs a bit into mDirtyFlags under the object lock and requests a rebind.
 * executeBindings then takes and clears those bits under the same lock and updates only the views
 * whose bits are set. The title goes into the text view. Subject and the view model are read only
 * when a click arrives, so a click uses the field values current at that moment, even before a
 * pending bind has run.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemSubjectAndTopicBindingImpl extends ItemSubjectAndTopicBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image view gets an id-based slot here. Slots 0 and 1 (root and text view) have
        // no entry and are filled by mapBindings from the layout's binding tags.
        sViewsWithIds.put(R.id.imageViewItemSubjectAndTopic, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ItemSubjectAndTopicBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover indices 0 to 2, which the private constructor reads. Any higher index
        // there would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemSubjectAndTopicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            );
        // Clears the tag mapBindings used to locate this view, leaving the view's tag free for
        // other use.
        this.materialTextViewItemSubjectAndTopic.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Runs after the field initializer set mDirtyFlags to all ones and replaces that with the
        // 0x10 bit alone. With 0x10, the first executeBindings sets the title text (0x10 & 0x14 !=
        // 0) and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Both branches of executeBindings test 0x10, so any
                // earlier bits add nothing.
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
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // returns false, telling the caller this layout has no such variable.
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (41 == variableId) {
            setWorksheetSearchResultItem((com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem) variable);
        }
        else if (32 == variableId) {
            setTitle((String) variable);
        }
        else if (30 == variableId) {
            setSubject((String) variable);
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
            mDirtyFlags |= 0x1L;
        }
        // Observers are told first. requestRebind then schedules executeBindings, and the 0x1 bit
        // set above is what that pass sees for this change.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setWorksheetSearchResultItem(@Nullable com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem WorksheetSearchResultItem) {
        this.mWorksheetSearchResultItem = WorksheetSearchResultItem;
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // 0x4 lies inside the 0x14 mask, so a new title reaches the text view on the next
            // bind.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            // 0x8 matches no branch of executeBindings. The subject matters only when the click
            // callback reads it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes a local field count of 0, so there are no observed fields whose
        // changes would need a rebind.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A setter running during this bind then leaves
            // fresh bits and a fresh request rather than having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        java.lang.String title = mTitle;
        java.lang.String subject = mSubject;
        if ((dirtyFlags & 0x14L) != 0) {

            // Reached on 0x4 (new title) or 0x10 (full invalidate). The title is passed as is,
            // null included.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSubjectAndTopic, title);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // mCallback3 is final and never replaced, so attaching it once per full invalidate is
            // enough.
            this.mboundView0.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // title
        java.lang.String title = mTitle;
        // subject
        java.lang.String subject = mSubject;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;



        // Fields are re-read at click time. With a null view model the click does nothing.
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {




            // Argument order is subject first, then title.
            worksheetsViewModel.onClickSubjectAndTopicEvent(subject, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetsViewModel
        flag 1 (0x2L): worksheetSearchResultItem
        flag 2 (0x4L): title
        flag 3 (0x8L): subject
        flag 4 (0x10L): worksheetsViewModel != null
    flag mapping end*/
}
