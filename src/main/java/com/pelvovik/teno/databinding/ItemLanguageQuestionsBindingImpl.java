/*
 * Implements the question item binding. It maps the layout's views into the base class fields,
 * records which bindable values changed in a bit mask, and on the next binding pass attaches one
 * click callback to the report-an-issue text view. Setters store a value, set its bit, notify
 * observers and request a rebind. executeBindings takes and clears the mask under the object lock
 * and runs only the work whose bits are set. On a click, the callback reads the current question
 * id and view model and forwards the id to onClickAnswersReportIssue when a view model is present.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvovik.teno.R;

/**
 * Implementing Listener lets the OnClickListener wrapper route clicks back to
 * _internalCallbackOnClick.
 */
public class ItemLanguageQuestionsBindingImpl extends ItemLanguageQuestionsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps resource ids to slots in the bindings array. Slots 0 and 1, the root card and the
        // report-an-issue view, are absent here, so mapBindings finds them by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionOne, 2);
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionTwo, 3);
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionThree, 4);
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionFour, 5);
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionTrue, 6);
        sViewsWithIds.put(R.id.radioButtonItemAnswersOptionFalse, 7);
        sViewsWithIds.put(R.id.materialTextViewItemAnswersQuestionNumber, 8);
        sViewsWithIds.put(R.id.materialTextviewItemAnswersQuestion, 9);
        sViewsWithIds.put(R.id.materialTextViewItemAnswersCorrectAnswer, 10);
        sViewsWithIds.put(R.id.materialTextViewItemAnswersExplanation, 11);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * The only click callback. It is created once in the constructor with source id 1 and attached
     * during the first binding pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public ItemLanguageQuestionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count, indices 0 through 11, which covers 11, the highest index in the id
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemLanguageQuestionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the base constructor's parameters: slot 10 goes to the
        // correct-answer view, slot 1 to the report-an-issue view and slot 9 to the question text.
        // The 0 tells the base class there are no observable fields to track.
        super(bindingComponent, root, 0
            , (com.google.android.material.textview.MaterialTextView) bindings[10]
            , (com.google.android.material.textview.MaterialTextView) bindings[11]
            , (com.google.android.material.textview.MaterialTextView) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.RadioButton) bindings[3]
            );
        // Removes the tag that mapBindings used to locate this view.
        this.materialTextViewItemAnswersReportAnIssue.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback22 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
        // Guarantees that the first binding pass attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Flag 3 (0x8) alone stands for the one-time
                // listener setup, which is the only work executeBindings does.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the mask, and again
            // after any setter that sets a bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // BR ids: 20 questionId, 11 globalQuestionEntity, 9 commonViewModel
        boolean variableSet = true;
        // Ids this layout does not declare return false, which tells the caller the variable was
        // not applied.
        if (20 == variableId) {
            setQuestionId((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setGlobalQuestionEntity((com.lanrodor.global.questionbank.entity.GlobalQuestionEntity) variable);
        }
        else if (9 == variableId) {
            setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQuestionId(@Nullable java.lang.String QuestionId) {
        this.mQuestionId = QuestionId;
        synchronized(this) {
            // Sets flag 0, but executeBindings acts only on flag 3, so no view changes. The click
            // handler reads mQuestionId directly, so the next click uses the new id.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setGlobalQuestionEntity(@Nullable com.lanrodor.global.questionbank.entity.GlobalQuestionEntity GlobalQuestionEntity) {
        this.mGlobalQuestionEntity = GlobalQuestionEntity;
    }
    @Override
    public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
        this.mCommonViewModel = CommonViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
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
        // The mask is copied and reset under the same lock the setters use, so a bit set during
        // this pass stays set for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String questionId = mQuestionId;
        com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;

        // Runs only after invalidateAll. The constructor leaves 0x8, so the listener is attached;
        // a later setQuestionId leaves only 0x1, which skips this block.
        if ((dirtyFlags & 0x8L) != 0) {

            this.materialTextViewItemAnswersReportAnIssue.setOnClickListener(mCallback22);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // questionId
        java.lang.String questionId = mQuestionId;
        // commonViewModel
        com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;
        // commonViewModel != null
        boolean commonViewModelJavaLangObjectNull = false;



        // sourceId is not consulted because 1 is the only source. Values are read at click time,
        // so the most recently set id and view model are used; with no view model the click is
        // ignored.
        commonViewModelJavaLangObjectNull = (commonViewModel) != (null);
        if (commonViewModelJavaLangObjectNull) {








            commonViewModel.onClickAnswersReportIssue(questionId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): questionId
        flag 1 (0x2L): globalQuestionEntity
        flag 2 (0x4L): commonViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
