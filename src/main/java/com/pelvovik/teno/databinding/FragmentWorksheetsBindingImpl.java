/*
 * Wires three clickable views of fragment_worksheets to WorksheetsViewModel actions. The
 * constructor maps the layout's views into a 17-slot array and passes them to the parent. It then
 * creates three OnClickListener objects numbered 1, 2 and 3 and invalidates, so the first
 * executeBindings pass attaches those listeners. Every click lands in _internalCallbackOnClick,
 * which reads the view model at that moment and calls the matching method. mDirtyFlags, guarded by
 * synchronizing on this, is the state shared by the setters, hasPendingBindings and
 * executeBindings.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

public class FragmentWorksheetsBindingImpl extends FragmentWorksheetsBinding implements com.pelvovik.teno.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array built by mapBindings. Slots 0 to 3 hold the root and the
   * views with click bindings, which are located by their binding tags; slots 4 to 16 hold views
   * located only by id. Example: progressBarWorksheets is put at 4, so bindings[4] becomes the
   * ProgressBar argument below.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.progressBarWorksheets, 4);
    sViewsWithIds.put(R.id.constraintLayoutWorksheetsTop, 5);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsChildName, 6);
    sViewsWithIds.put(R.id.cardViewWorksheetRecommended, 7);
    sViewsWithIds.put(R.id.imageViewWorksheetsRecommended, 8);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsRecommendedTopicName, 9);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsRecommendedBoardAndStandard, 10);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsRecommendedSolve, 11);
    sViewsWithIds.put(R.id.recyclerViewWorksheetsBrowseBySubjects, 12);
    sViewsWithIds.put(R.id.recyclerViewWorksheetsLanguages, 13);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsLanguages, 14);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsBrowseBySubjects, 15);
    sViewsWithIds.put(R.id.materialTextViewWorksheetsRecommended, 16);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
  @Nullable
  private final android.view.View.OnClickListener mCallback12;
  @Nullable
  private final android.view.View.OnClickListener mCallback13;
  @Nullable
  private final android.view.View.OnClickListener mCallback11;
  // bit 0x1: worksheetsViewModel changed, bit 0x4: initial binding
  private long mDirtyFlags = -1L;

  public FragmentWorksheetsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast must match the view type in its slot, or construction fails with ClassCastException.
   * A local field count of 0 means no observable field is watched.
   */
  private FragmentWorksheetsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.cardview.widget.CardView) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.ImageView) bindings[8]
        , (com.google.android.material.textview.MaterialTextView) bindings[15]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        , (com.google.android.material.textview.MaterialTextView) bindings[6]
        , (com.google.android.material.textview.MaterialTextView) bindings[14]
        , (com.google.android.material.textview.MaterialTextView) bindings[16]
        , (com.google.android.material.textview.MaterialTextView) bindings[10]
        , (com.google.android.material.textview.MaterialTextView) bindings[11]
        , (com.google.android.material.textview.MaterialTextView) bindings[9]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (android.widget.ProgressBar) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[12]
        , (androidx.recyclerview.widget.RecyclerView) bindings[13]
        );
    this.materialTextViewWorksheetsChange.setTag(null);
    this.materialTextViewWorksheetsSearchForAWorksheet.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // listeners
    mCallback12 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 2);
    mCallback13 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 3);
    mCallback11 = new com.pelvovik.teno.generated.callback.OnClickListener(this, 1);
    // Scheduled here so the first executeBindings pass sees bit 0x4 and attaches the three
    // listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all bits, including the -1 the field starts with, by 0x4 alone, which is the
        // only bit executeBindings tests.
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

  /**
   * Routes by variable id: 45 goes to the worksheets view model and 9 to the common one. Any other
   * id returns false, so the caller learns this layout lacks that variable. A value of the wrong
   * class throws ClassCastException at the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (45 == variableId) {
      setWorksheetsViewModel((com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel) variable);
    }
    else if (9 == variableId) {
      setCommonViewModel((com.lanrodor.worksheets.main.viewmodels.CommonViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Marks bit 0x1, notifies property 45 and requests a rebind. Clicks read the field directly, so
   * a new view model takes effect on the next click even before that rebind runs.
   */
  @Override
  public void setWorksheetsViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel WorksheetsViewModel) {
    this.mWorksheetsViewModel = WorksheetsViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(45);
    super.requestRebind();
  }
  /**
   * Stores the reference only: no dirty bit, notification or rebind follows, and nothing else in
   * this class reads it.
   */
  @Override
  public void setCommonViewModel(@Nullable com.lanrodor.worksheets.main.viewmodels.CommonViewModel CommonViewModel) {
    this.mCommonViewModel = CommonViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags under the lock means a setter that runs meanwhile sets its
    // bit for the next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;

    // Listeners are attached only on the initial or an invalidated pass. They never need
    // replacing, because each one calls back into this object, which looks up the view model at
    // click time.
    if ((dirtyFlags & 0x4L) != 0) {
      this.materialTextViewWorksheetsChange.setOnClickListener(mCallback11);
      this.materialTextViewWorksheetsSearchForAWorksheet.setOnClickListener(mCallback13);
      this.mboundView2.setOnClickListener(mCallback12);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel worksheetsViewModel = mWorksheetsViewModel;
    // worksheetsViewModel != null
    boolean worksheetsViewModelJavaLangObjectNull = false;

    // sourceId is the number given to the listener: 1 comes from the change text, 2 from
    // mboundView2 and 3 from the search text, and any other id does nothing. The view model was
    // copied to a local, so the null check and the call use the same reference. A null view model
    // makes the click a no-op.
    switch(sourceId) {
      case 1: {
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {
          worksheetsViewModel.onClickWorksheetsChangeChild();
        }
        break;
      }
      case 2: {
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {
          worksheetsViewModel.onClickWorksheetsRecommended();
        }
        break;
      }
      case 3: {
        worksheetsViewModelJavaLangObjectNull = (worksheetsViewModel) != (null);
        if (worksheetsViewModelJavaLangObjectNull) {
          worksheetsViewModel.onClickWorksheetsSearchForAWorksheet();
        }
        break;
      }
    }
  }
}
