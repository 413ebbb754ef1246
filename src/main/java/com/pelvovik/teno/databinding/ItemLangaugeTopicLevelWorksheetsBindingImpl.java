/*
 * Binds one language-topic-level worksheet list item, where the only bound behaviour is a click on
 * the inner ConstraintLayout. Setters store their values and, except setWorksheetDto, set dirty
 * bits and request a rebind. executeBindings acts only on bit 0x80 to attach mCallback42. On a
 * click, _internalCallbackOnClick reads the current worksheet id, subject, topic, marks and level
 * and passes them to WorksheetsViewModel.onClickLanguageTopicLevelWorksheets. All reads and writes
 * of mDirtyFlags happen under synchronized(this).
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

public class ItemLangaugeTopicLevelWorksheetsBindingImpl extends ItemLangaugeTopicLevelWorksheetsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These three text views have ids but no expressions, so they only need a slot, indexes 2
        // to 4, in the bindings array.
        sViewsWithIds.put(R.id.materialTextViewItemLanguageTopicLevelWorksheets, 2);
        sViewsWithIds.put(R.id.materialTextViewItemLanguageTopicLevelWorksheetsSolve, 3);
        sViewsWithIds.put(R.id.materialTextViewItemLanguageTopicLevelWorksheetsScore, 4);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback42;

    public ItemLangaugeTopicLevelWorksheetsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array: 0 is the card, 1 its inner layout, and 2 to 4 the text
        // views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemLangaugeTopicLevelWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in the base class's field order, 2, 4, 3, and 0 means no observable
        // fields are watched.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback42 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is bit 7, the only bit executeBindings tests, so the first pass attaches
                // the listener.
                mDirtyFlags = 0x80L;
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
        // For example, id 16 routes to setMarks. An unknown id returns false, and a value of the
        // wrong type fails at the cast.
        if (39 == variableId) {
            setWorksheetId((String) variable);
        }
        else if (45 == variableId) {
            setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
        }
        else if (33 == variableId) {
            setTopic((String) variable);
        }
        else if (16 == variableId) {
            setMarks((Integer) variable);
        }
        else if (38 == variableId) {
            setWorksheetDto((com.lanrodor.worksheets.main.dto.WorksheetsDto) variable);
        }
        else if (30 == variableId) {
            setSubject((String) variable);
        }
        else if (15 == variableId) {
            setLevel((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWorksheetId(@Nullable String WorksheetId) {
        this.mWorksheetId = WorksheetId;
        synchronized(this) {
            // None of bits 0x1 to 0x40 is tested by executeBindings, so each value set this way is
            // used only when the item is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
        this.mWorksheetsViewModel = WorksheetsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    public void setTopic(@Nullable String Topic) {
        this.mTopic = Topic;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    public void setMarks(@Nullable Integer Marks) {
        this.mMarks = Marks;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Only stores the value. No dirty bit, notification or rebind follows, and neither
     * executeBindings nor the click handler reads it.
     */
    public void setWorksheetDto(@Nullable com.lanrodor.worksheets.main.dto.WorksheetsDto WorksheetDto) {
        this.mWorksheetDto = WorksheetDto;
    }
    public void setSubject(@Nullable String Subject) {
        this.mSubject = Subject;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setLevel(@Nullable Integer Level) {
        this.mLevel = Level;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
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
            // The flags are copied and cleared under the lock, so bits set by setters during this
            // pass survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String worksheetId = mWorksheetId;
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        java.lang.String topic = mTopic;
        java.lang.Integer marks = mMarks;
        java.lang.String subject = mSubject;
        java.lang.Integer level = mLevel;

        // For example, after only setLevel, dirtyFlags is 0x40, and 0x40 & 0x80 = 0, so nothing is
        // rebound; the level reaches the view model only on a click.
        if ((dirtyFlags & 0x80L) != 0) {

            this.mboundView1.setOnClickListener(mCallback42);
        }
    }
    /**
     * sourceId and the view are ignored. The fields are read at click time, so the newest setter
     * values are used without waiting for a rebind.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // worksheetsViewModel != null
        boolean worksheetsViewModelJavaLangObjectNull = false;
        // worksheetId
        java.lang.String worksheetId = mWorksheetId;
        // worksheetsViewModel
        com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
        // topic
        java.lang.String topic = mTopic;
        // marks
        java.lang.Integer marks = mMarks;
        // subject
        java.lang.String subject = mSubject;
        // level
        java.lang.Integer level = mLevel;



        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        // With no view model set, a click does nothing.
        if (worksheetsViewModelJavaLangObjectNull) {


            // marks and level are passed as boxed Integers exactly as set, so they are null if
            // never assigned.
            worksheetsViewModel.onClickLanguageTopicLevelWorksheets(worksheetId, subject, topic, marks, level);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): worksheetId
        flag 1 (0x2L): worksheetsViewModel
        flag 2 (0x4L): topic
        flag 3 (0x8L): marks
        flag 4 (0x10L): worksheetDto
        flag 5 (0x20L): subject
        flag 6 (0x40L): level
        flag 7 (0x80L): worksheetsViewModel == null ? null : worksheetsViewModel.onClickLanguageTopicLevelWorksheets(worksheetId,subject,topic,marks,level)
    flag mapping end*/
}
