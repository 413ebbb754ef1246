/*
 * Binds a card row whose inner ConstraintLayout is clickable and forwards clicks to
 * WorksheetsViewModel.onClickSubjectWorksheets with the stored topic string. The topic-name text
 * view is filled from the DTO's getMTopic(), not from the topic variable. The topic variable is
 * read only when a click arrives. Setters OR a bit into mDirtyFlags under the lock and request a
 * rebind. executeBindings takes and clears those bits, updates the text when bit 0x4 or 0x8 is
 * set, and attaches the listener only on 0x8.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemSubjectWorksheetsBindingImpl extends ItemSubjectWorksheetsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids cover slots 3 to 5. Slots 0 to 2 (card, inner layout, topic-name text) have no entry
        // here and are found through their layout tags.
        sViewsWithIds.put(R.id.imageViewItemSubjectWorksheets, 3);
        sViewsWithIds.put(R.id.imageViewItemSubjectWorksheetsArrow, 4);
        sViewsWithIds.put(R.id.materialTextViewItemSubjectTotalWorksheetsTotalSolved, 5);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    public ItemSubjectWorksheetsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indices 0 to 5, which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemSubjectWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super arguments follow the base constructor's parameter order, not slot order. Slot
        // 2, the topic-name view, goes last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            );
        // Clears the tags mapBindings used to locate these views.
        this.materialTextViewItemSubjectWorksheetsTopicName.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback34 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with 0x8, which acts as a full refresh. It passes
        // both the 0xc text check and the 0x8 listener check.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Unrecognised ids leave variableSet false, so callers learn the layout declares no such
        // variable.
        if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (33 == variableId) {
            setTopic((String) variable);
        }
        else if (34 == variableId) {
            setTotalAndSolvedWorksheetsInTopicDto((com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto) variable);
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
        // Observers hear of the change first. requestRebind then schedules executeBindings with
        // the 0x1 bit set.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    @Override
    public void setTopic(@Nullable String Topic) {
        this.mTopic = Topic;
        synchronized(this) {
            // 0x2 matches no branch of executeBindings, so a new topic changes no view. The topic
            // is used only by the click callback.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setTotalAndSolvedWorksheetsInTopicDto(@Nullable com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto TotalAndSolvedWorksheetsInTopicDto) {
        this.mTotalAndSolvedWorksheetsInTopicDto = TotalAndSolvedWorksheetsInTopicDto;
        synchronized(this) {
            // 0x4 lies inside the 0xc mask, so the next bind re-reads the DTO's topic into the
            // text view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. Bits set by a setter during this bind survive for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        java.lang.String topic = mTopic;
        com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto totalAndSolvedWorksheetsInTopicDto = mTotalAndSolvedWorksheetsInTopicDto;
        // Stays null when the DTO is null, so the text view then gets null rather than the read
        // throwing.
        java.lang.String totalAndSolvedWorksheetsInTopicDtoMTopic = null;
        if ((dirtyFlags & 0xcL) != 0) {

            // Example: after setTotalAndSolvedWorksheetsInTopicDto(dto), dirtyFlags is 0x4. Since
            // 0x4 & 0xc = 0x4, dto.getMTopic() is read here and shown below.
            if (totalAndSolvedWorksheetsInTopicDto != null) {
                // read totalAndSolvedWorksheetsInTopicDto.mTopic
                totalAndSolvedWorksheetsInTopicDtoMTopic = totalAndSolvedWorksheetsInTopicDto.getMTopic();
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemSubjectWorksheetsTopicName, totalAndSolvedWorksheetsInTopicDtoMTopic);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // mCallback34 is final, so attaching it once per full invalidate is enough.
            this.mboundView1.setOnClickListener(mCallback34);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // topic
        java.lang.String topic = mTopic;
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;



        // Fields are read at click time. With a null view model the click does nothing.
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {




            // Passes the topic variable, which is set separately from the DTO topic shown in the
            // text view.
            worksheetsViewModel.onClickSubjectWorksheets(topic);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetsViewModel
        flag 1 (0x2L): topic
        flag 2 (0x4L): totalAndSolvedWorksheetsInTopicDto
        flag 3 (0x8L): worksheetsViewModel != null
    flag mapping end*/
}
