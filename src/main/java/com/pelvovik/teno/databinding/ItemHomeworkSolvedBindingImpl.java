/*
 * Binds one solved-homework list item to its variables: each setter stores a value, sets a bit in
 * mDirtyFlags, notifies the change and requests a rebind, and executeBindings later takes those
 * bits and updates only the affected views. The subject and topic text come from the HomeworkDto,
 * while a click on the inner ConstraintLayout goes through mCallback33 to
 * _internalCallbackOnClick, which passes the current worksheet id, subject and name to
 * HomeworkViewModel.onClickHomework. The dirty bits are read and written only inside
 * synchronized(this), so setters and the binding pass can run on different threads.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemHomeworkSolvedBindingImpl extends ItemHomeworkSolvedBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no binding expressions to their slot in the bindings array;
        // for example, the board-and-standard view lands at index 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.materialTextViewItemHomeworkSolvedBoardStandardAndLevel, 4);
        sViewsWithIds.put(R.id.materialTextViewItemHomeworkSolvedWorksheetName, 5);
        sViewsWithIds.put(R.id.materialTextViewItemHomeworkAssignedBy, 6);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback33;

    public ItemHomeworkSolvedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 7-slot array: 0 is the card, 1 its inner layout, 2
        // and 3 the subject and topic views, and 4 to 6 the views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemHomeworkSolvedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The text views are passed in the base class's field order, not index order, and 0 is the
        // number of observable fields this binding watches, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            );
        this.materialTextViewItemHomeworkSolvedSubject.setTag(null);
        this.materialTextViewItemHomeworkSolvedTopic.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Schedules the first binding pass, so the click listener is attached and the text views
        // are set even if no variable is ever assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x20 alone is enough: executeBindings tests 0x24 for the text views and
                // 0x20 for the listener, so both run.
                mDirtyFlags = 0x20L;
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
        // The ids are the binding variable constants, for example 12 routes to setHomeworkDto; an
        // unknown id returns false, and a value of the wrong type fails at the cast.
        if (39 == variableId) {
            setWorksheetId((String) variable);
        }
        else if (30 == variableId) {
            setSubject((String) variable);
        }
        else if (12 == variableId) {
            setHomeworkDto((com.lanrodor.worksheets.main.dto.HomeworkDto) variable);
        }
        else if (13 == variableId) {
            setHomeworkViewModel((com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel) variable);
        }
        else if (40 == variableId) {
            setWorksheetName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWorksheetId(@Nullable String WorksheetId) {
        this.mWorksheetId = WorksheetId;
        synchronized(this) {
            // Bit 0x1 is not among the bits executeBindings tests, so this value only matters at
            // the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setSubject(@Nullable String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setHomeworkDto(@Nullable com.lanrodor.worksheets.main.dto.HomeworkDto HomeworkDto) {
        this.mHomeworkDto = HomeworkDto;
        synchronized(this) {
            // Bit 0x4 is part of the 0x24 mask, so a new dto refreshes both text views on the next
            // pass.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setHomeworkViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel HomeworkViewModel) {
        this.mHomeworkViewModel = HomeworkViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public void setWorksheetName(@Nullable String WorksheetName) {
        this.mWorksheetName = WorksheetName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String worksheetId = mWorksheetId;
        java.lang.String subject = mSubject;
        com.lanrodor.worksheets.main.dto.HomeworkDto homeworkDto = mHomeworkDto;
        com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel homeworkViewModel = mHomeworkViewModel;
        java.lang.String worksheetName = mWorksheetName;
        java.lang.String homeworkDtoTopicName = null;
        java.lang.String homeworkDtoSubject = null;

        // 0x24 is the dto bit 0x4 plus the initial bit 0x20. After only setHomeworkDto, 0x4 & 0x24
        // = 0x4, so both texts refresh; after only setSubject, 0x2 & 0x24 = 0 and no view changes.
        if ((dirtyFlags & 0x24L) != 0) {



                // A null dto leaves both strings null, so both views are given null text.
                if (homeworkDto != null) {
                    // read homeworkDto.topicName
                    homeworkDtoTopicName = homeworkDto.getMTopicName();
                    // read homeworkDto.subject
                    homeworkDtoSubject = homeworkDto.getMSubject();
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemHomeworkSolvedSubject, homeworkDtoSubject);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.materialTextViewItemHomeworkSolvedTopic, homeworkDtoTopicName);
        }
        // This runs only after invalidateAll; the listener stays attached and reads the fields
        // when clicked.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView1.setOnClickListener(mCallback33);
        }
    }
    /**
     * Neither sourceId nor the view is used; the fields are read at click time, so values set
     * after the last binding pass are still passed on.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // homeworkViewModel != null
        boolean homeworkViewModelJavaLangObjectNull = false;
        // worksheetId
        java.lang.String worksheetId = mWorksheetId;
        // subject
        java.lang.String subject = mSubject;
        // homeworkViewModel
        com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel homeworkViewModel = mHomeworkViewModel;
        // worksheetName
        java.lang.String worksheetName = mWorksheetName;



        // With no view model set, a click does nothing.
        homeworkViewModelJavaLangObjectNull = (homeworkViewModel) != (null);
        if (homeworkViewModelJavaLangObjectNull) {



            homeworkViewModel.onClickHomework(worksheetId, subject, worksheetName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetId
        flag 1 (0x2L): subject
        flag 2 (0x4L): homeworkDto
        flag 3 (0x8L): homeworkViewModel
        flag 4 (0x10L): worksheetName
        flag 5 (0x20L): homeworkViewModel == null ? null : homeworkViewModel.onClickHomework(worksheetId,subject,worksheetName)
    flag mapping end*/
}
