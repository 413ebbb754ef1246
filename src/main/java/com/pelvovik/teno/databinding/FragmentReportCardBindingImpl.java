/*
 * Binds the report-card screen layout by mapping nine view slots from the inflated tree, passing
 * them to the parent binding, and wiring the download button to the view model. Setting the model
 * or invalidating everything sets bits in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the instance lock, and it re-attaches the click listener only
 * when the full-invalidation bit is set. The click handler reads the model at click time, so
 * replacing the model needs no rewiring.
 */
package com.pelvovik.teno.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class FragmentReportCardBindingImpl extends FragmentReportCardBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slot indices in the bindings array. Slots 0 and 1 are not listed; they are
     * filled by the root and the download button, whose tags the constructor clears once they are
     * found.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must match the index the private constructor casts; for example,
        // recyclerViewReportCardRows goes to slot 4, which is cast to RecyclerView.
        sViewsWithIds.put(R.id.groupReportCard, 2);
        sViewsWithIds.put(R.id.contentLoadingProgressBarReportCard, 3);
        sViewsWithIds.put(R.id.recyclerViewReportCardRows, 4);
        sViewsWithIds.put(R.id.materialTextViewReportCardMessage, 5);
        sViewsWithIds.put(R.id.materialTextViewReportCardObtainedMarks, 6);
        sViewsWithIds.put(R.id.materialTextViewReportCardSubject, 7);
        sViewsWithIds.put(R.id.materialTextViewReportCardMaximumMarks, 8);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * A single listener instance, created once and attached again on each full rebind.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback6;

    public FragmentReportCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, indices 0 to 8, as read by the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentReportCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and follow the parent constructor's order, so slot indices
        // appear out of sequence; the 0 is the count of observed local fields, and onFieldChange
        // never reacts to any.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.buttonReportCardDownload.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding so the library can find the binding from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback6 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback6 exists, because the first executeBindings attaches it; it replaces
        // the all-ones starting value of mDirtyFlags with 0x2.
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
        // Only id 25 is accepted; any other id returns false, and an object of the wrong type
        // under 25 throws ClassCastException.
        if (25 == variableId) {
            setReportCardViewModel((com.lanrodor.reportcard.common.ReportCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReportCardViewModel(@Nullable com.lanrodor.reportcard.common.ReportCardViewModel ReportCardViewModel) {
        this.mReportCardViewModel = ReportCardViewModel;
        synchronized(this) {
            // Bit 0 marks the model as changed, but executeBindings tests only bit 1, so a new
            // model alone does not re-attach the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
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
        com.lanrodor.reportcard.common.ReportCardViewModel reportCardViewModel = mReportCardViewModel;
        // Example: after construction the flags are 0x2 and the listener is set; after only
        // setReportCardViewModel they are 0x1 and nothing is reassigned.
        if ((dirtyFlags & 0x2L) != 0) {

            this.buttonReportCardDownload.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // reportCardViewModel
        com.lanrodor.reportcard.common.ReportCardViewModel reportCardViewModel = mReportCardViewModel;
        // reportCardViewModel != null
        boolean reportCardViewModelJavaLangObjectNull = false;



        // A click that arrives before any model is set does nothing.
        reportCardViewModelJavaLangObjectNull = (reportCardViewModel) != (null);
        if (reportCardViewModelJavaLangObjectNull) {




            reportCardViewModel.onClickReportCardDownload();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): reportCardViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
