/*
 * Concrete binding for fragment_answers. It maps the root ConstraintLayout and fourteen id-tagged
 * views into a fifteen-slot array, hands slots 1 to 14 to FragmentAnswersBinding in order, and
 * keeps slot 0 as mboundView0. It implements the commonViewModel variable by storing the
 * reference. It tracks rebind requests in one dirty-flag word that invalidateAll sets and
 * executeBindings clears, and no view is written during a binding pass.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

public class FragmentAnswersBindingImpl extends FragmentAnswersBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root; each id takes the next slot.
    sViewsWithIds.put(R.id.cardViewAnswers, 1);
    // Slot numbers must stay aligned with the bindings[n] casts below. For example,
    // progressBarAnswers maps to 13, which is cast to ProgressBar and passed as the thirteenth
    // view.
    sViewsWithIds.put(R.id.materialTextViewAnswersWorksheetName, 2);
    sViewsWithIds.put(R.id.materialTextViewAnswersWorksheetLevel, 3);
    sViewsWithIds.put(R.id.materialTextViewAnswersBoardStandardAndLevel, 4);
    sViewsWithIds.put(R.id.materialTextViewAnswersSubject, 5);
    sViewsWithIds.put(R.id.materialTextViewAnswersTopic, 6);
    sViewsWithIds.put(R.id.materialTextViewAnswersWorksheetSolvedBy, 7);
    sViewsWithIds.put(R.id.materialTextViewAnswersMarks, 8);
    sViewsWithIds.put(R.id.materialTextViewAnswersCorrect, 9);
    sViewsWithIds.put(R.id.materialTextViewAnswersIncorrect, 10);
    sViewsWithIds.put(R.id.materialTextViewAnswersUnanswered, 11);
    sViewsWithIds.put(R.id.materialTextViewAnswersDefaultMessage, 12);
    sViewsWithIds.put(R.id.progressBarAnswers, 13);
    sViewsWithIds.put(R.id.recyclerViewAnswers, 14);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentAnswersBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 is the array size: the root slot plus the fourteen ids above. sIncludes is null, so no
    // included layouts are mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private FragmentAnswersBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The third argument, 0, tells the base class that no fields are observed, in line with
    // onFieldChange returning false every time.
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[1]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (com.google.android.material.textview.MaterialTextView) bindings[6]
        , (com.google.android.material.textview.MaterialTextView) bindings[7]
        , (com.google.android.material.textview.MaterialTextView) bindings[8]
        , (com.google.android.material.textview.MaterialTextView) bindings[9]
        , (com.google.android.material.textview.MaterialTextView) bindings[10]
        , (com.google.android.material.textview.MaterialTextView) bindings[11]
        , (com.google.android.material.textview.MaterialTextView) bindings[12]
        , (android.widget.ProgressBar) bindings[13]
        , (androidx.recyclerview.widget.RecyclerView) bindings[14]
        );
    // The root is kept separately because it is not among the base class fields. The cast requires
    // the layout root to be a ConstraintLayout.
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag the layout carried on its root view; setRootTag then records this binding on
    // root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Queues the first pass, so hasPendingBindings is true right after construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single nonzero bit replaces the all-ones start value, and hasPendingBindings reports
        // true until executeBindings zeroes it.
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
    // Only id 9 is accepted and routed to setCommonViewModel. A value of another type under that
    // id throws ClassCastException; any other id returns false and stores nothing.
    if (9 == variableId) {
      setCommonViewModel((CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setCommonViewModel(@Nullable CommonViewModel CommonViewModel) {
    // Only stores the reference in the base field that getCommonViewModel returns; no dirty bit is
    // set and no rebind is requested.
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero observed fields there is no id to dispatch on, so the result is always false.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears all flags under the lock; no view is updated, so the model set through
        // setCommonViewModel is not pushed into the layout here.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
