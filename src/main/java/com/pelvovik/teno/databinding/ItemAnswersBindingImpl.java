/*
 * Gives the item_answers card one behaviour: a click on the report-issue text calls
 * CommonViewModel.onClickAnswersReportIssue with the current question id. The constructor maps
 * three view slots, creates one OnClickListener numbered 1 and invalidates, so the first
 * executeBindings pass attaches it. setQuestionId and setCommonViewModel mark dirty bits and
 * schedule rebinds. The click handler, however, reads both fields only when the click happens, so
 * the order in which they are set does not matter.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class ItemAnswersBindingImpl extends ItemAnswersBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the WebView needs an id slot (2). Slot 0 holds the CardView root and slot 1 the report
    // text, both located by binding tag, which gives the 3 slots passed to mapBindings.
    sViewsWithIds.put(R.id.webViewItemAnswers, 2);
  }
  // views
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;
  @Nullable
  private final android.view.View.OnClickListener mCallback8;
  // bit 0x1: questionId, 0x2: commonViewModel, 0x8: initial binding
  private long mDirtyFlags = -1L;

  public ItemAnswersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemAnswersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        , (android.webkit.WebView) bindings[2]
        );
    this.materialTextViewItemAnswersReportAnIssue.setTag(null);
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    mCallback8 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flags start at -1; resetting them to 0x8 alone leaves only the bit that
        // executeBindings acts on.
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
    // Ids 20, 9 and 21 route to the question id, the common view model and the DTO respectively;
    // any other id returns false.
    boolean variableSet = true;
    if (20 == variableId) {
      setQuestionId((java.lang.String) variable);
    }
    else if (9 == variableId) {
      setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
    }
    else if (21 == variableId) {
      setQuestionsDto((com.lanrodor.worksheets.main.dto.QuestionsDto) variable);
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
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }
  /**
   * Bit 0x2 is set and property 9 is notified, yet executeBindings changes no view for it, because
   * the view model is read only at click time.
   */
  @Override
  public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
    this.mCommonViewModel = CommonViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }
  /**
   * Stores the DTO only, with no flag, notification or rebind; in this class only the getter reads
   * it back.
   */
  @Override
  public void setQuestionsDto(@Nullable com.lanrodor.worksheets.main.dto.QuestionsDto QuestionsDto) {
    this.mQuestionsDto = QuestionsDto;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and reset under the lock, so bits set by a setter running meanwhile wait
    // for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String questionId = mQuestionId;
    com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;

    // The listener is attached only on the initial or an invalidated pass; later questionId
    // changes need no rebinding because the click reads the field itself.
    if ((dirtyFlags & 0x8L) != 0) {
      this.materialTextViewItemAnswersReportAnIssue.setOnClickListener(mCallback8);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    java.lang.String questionId = mQuestionId;
    com.lanrodor.worksheets.main.viewmodels.CommonViewModel commonViewModel = mCommonViewModel;
    // commonViewModel != null
    boolean commonViewModelJavaLangObjectNull = false;

    // A click with a null view model does nothing. Example: with questionId "q7" and a view model
    // set, the call passes "q7"; if questionId is still null, null is passed.
    commonViewModelJavaLangObjectNull = (commonViewModel) != (null);
    if (commonViewModelJavaLangObjectNull) {
      commonViewModel.onClickAnswersReportIssue(questionId);
    }
  }
}
