/*
 * Drives a homework card: the worksheet details DTO supplies the subject and topic texts, and a
 * click on the inner layout calls the homework view model with the stored worksheet id, subject
 * and worksheet name. Each setter records its own dirty bit (0x1 to 0x10), notifies its property
 * and requests a rebind, while invalidateAll sets 0x20. executeBindings takes the flags under the
 * lock and rewrites the two texts when the DTO bit or the full-refresh bit is set. It attaches the
 * click listener only on a full refresh.
 */
package com.pelvovik.teno.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.pelvovik.teno.generated.callback.OnClickListener;
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto;
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel;

public class ItemHomeworkBindingImpl extends ItemHomeworkBinding implements OnClickListener.Listener {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Maps four views by id into slots 4 to 7. Slots 0 to 3 hold the card, the inner layout, the
    // subject view and the topic view, which are the views whose tags the constructor clears.
    sViewsWithIds.put(R.id.materialTextViewItemHomeworkBoardStandardAndLevel, 4);
    sViewsWithIds.put(R.id.materialTextViewItemHomeworkWorksheetLevel, 5);
    sViewsWithIds.put(R.id.materialTextViewItemHomeworkWorksheetName, 6);
    sViewsWithIds.put(R.id.materialTextViewItemHomeworkAssignedBy, 7);
  }

  // views
  @NonNull
  private final CardView mboundView0;

  @NonNull
  private final ConstraintLayout mboundView1;

  // listeners
  @Nullable
  private final android.view.View.OnClickListener mCallback1;

  private long mDirtyFlags = -1L;

  public ItemHomeworkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ItemHomeworkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order must match the superclass parameter order: assigned-by is slot 7, board is 4,
    // subject 2, topic 3, level 5 and name 6.
    super(bindingComponent, root, 0
        , (MaterialTextView) bindings[7]
        , (MaterialTextView) bindings[4]
        , (MaterialTextView) bindings[2]
        , (MaterialTextView) bindings[3]
        , (MaterialTextView) bindings[5]
        , (MaterialTextView) bindings[6]
        );
    this.materialTextViewItemHomeworkSubject.setTag(null);
    this.materialTextViewItemHomeworkTopic.setTag(null);
    this.mboundView0 = (CardView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ConstraintLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x20 sits above the five setter bits, so a full refresh can be told apart from any
        // single variable change.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // The ids are 39 for worksheet id, 30 subject, 44 details DTO, 13 view model and 40 worksheet
    // name; any other id returns false.
    if (39 == variableId) {
      setWorksheetId((String) variable);
    }

    else if (30 == variableId) {
      setSubject((String) variable);
    }
    else if (44 == variableId) {
      setWorksheetsDetailDto((WorksheetsDetailsDto) variable);
    }
    else if (13 == variableId) {
      setHomeworkViewModel((HomeworkViewModel) variable);
    }
    else if (40 == variableId) {
      setWorksheetName((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setWorksheetId(@Nullable String worksheetId) {
    this.mWorksheetId = worksheetId;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(39);
    super.requestRebind();
  }

  @Override
  public void setSubject(@Nullable String subject) {
    this.mSubject = subject;
    synchronized(this) {
        // This marks bit 0x2 and requests a rebind, but executeBindings checks only 0x24 and 0x20,
        // and 0x2 & 0x24 is 0. So a subject change alone updates no view; the new value is used at
        // the next click.
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public void setWorksheetsDetailDto(@Nullable WorksheetsDetailsDto worksheetsDetailDto) {
    this.mWorksheetsDetailDto = worksheetsDetailDto;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(44);
    super.requestRebind();
  }

  @Override
  public void setHomeworkViewModel(@Nullable HomeworkViewModel homeworkViewModel) {
    this.mHomeworkViewModel = homeworkViewModel;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public void setWorksheetName(@Nullable String worksheetName) {
    this.mWorksheetName = worksheetName;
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
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String worksheetId = mWorksheetId;
    java.lang.String subject = mSubject;
    com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto worksheetsDetailDto = mWorksheetsDetailDto;
    com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel homeworkViewModel = mHomeworkViewModel;
    java.lang.String worksheetName = mWorksheetName;
    java.lang.String mTopic = null;
    // This local shadows the field mSubject: it holds the DTO's subject, not the string set by
    // setSubject.
    java.lang.String mSubject = null;

    // For example, after setWorksheetsDetailDto alone the flags are 0x4, and 0x4 & 0x24 is
    // nonzero, so both texts refresh. A null DTO sets both texts to null.
    if ((dirtyFlags & 0x24L) != 0) {

      if ((dirtyFlags & 0x24L) != 0) {
        if (worksheetsDetailDto != null) {
          // read worksheetsDetailDto.mTopic
          mTopic = worksheetsDetailDto.getMTopic();
          // read worksheetsDetailDto.mSubject
          mSubject = worksheetsDetailDto.getMSubject();
        }
      }
    }
    if ((dirtyFlags & 0x24L) != 0) {
      TextViewBindingAdapter.setText(this.materialTextViewItemHomeworkSubject, mSubject);
      TextViewBindingAdapter.setText(this.materialTextViewItemHomeworkTopic, mTopic);
    }
    // The listener is attached only when the full-refresh bit is set, as it is after the
    // constructor's invalidateAll call; setter-only rebinds leave the existing listener in place.
    if ((dirtyFlags & 0x20L) != 0) {
      this.mboundView1.setOnClickListener(mCallback1);
    }
  }

  /**
   * Reads the fields at click time, so changes made by the id, subject or name setters take effect
   * without a rebind. sourceId is not checked because this class creates only callback 1, and a
   * click is dropped when no view model is set.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // homeworkViewModel
    com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel homeworkViewModel = mHomeworkViewModel;
    // homeworkViewModel != null
    boolean homeworkViewModelJavaLangObjectNull = false;
    // worksheetId
    java.lang.String worksheetId = mWorksheetId;
    // subject
    java.lang.String subject = mSubject;
    // worksheetName
    java.lang.String worksheetName = mWorksheetName;

    homeworkViewModelJavaLangObjectNull = (homeworkViewModel) != (null);
    if (homeworkViewModelJavaLangObjectNull) {
      homeworkViewModel.onClickHomework(worksheetId, subject, worksheetName);
    }
  }
}
