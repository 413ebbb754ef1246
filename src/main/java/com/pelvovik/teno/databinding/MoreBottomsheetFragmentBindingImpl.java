/*
 * Concrete binding for more_bottomsheet_fragment that wires four text views to the
 * ClassTimeTableViewModel through click callbacks. The constructor collects the views into a
 * ten-slot array and hands them to the base class. It then creates one OnClickListener for each
 * source id from 1 to 4 and calls invalidateAll. The first executeBindings attaches those
 * listeners, and each click comes back through _internalCallbackOnClick, which reads the current
 * view model field and calls the matching method. A lock on this guards mDirtyFlags, the shared
 * record of what must be rebound.
 */
package com.pelvovik.teno.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.pelvovik.teno.generated.callback.OnClickListener;

public class MoreBottomsheetFragmentBindingImpl extends MoreBottomsheetFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each view that is found by id rather than by a binding tag to its slot in the
        // bindings array; slot 0 is the root, and slots 1 to 4 are the clickable views.
        sViewsWithIds.put(R.id.layoutDeleteDialog, 5);
        sViewsWithIds.put(R.id.viewDeleteSubjectBottomSheetDividerOne, 6);
        sViewsWithIds.put(R.id.viewDeleteSubjectBottomSheetDividerTwo, 7);
        sViewsWithIds.put(R.id.layoutDeleteConfirmation, 8);
        sViewsWithIds.put(R.id.materialTextViewConfirmationQuestion, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;

    public MoreBottomsheetFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills ten slots, 0 through 9, matching the highest index used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MoreBottomsheetFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are tracked; each slot is cast to the type of its field, so slot
        // 8 becomes layoutDeleteConfirmation and slot 5 becomes layoutDeleteDialog.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        // Clears the tags that mapBindings used to locate the views carrying binding expressions.
        this.materialTextViewCancelSubject.setTag(null);
        this.materialTextViewDeleteSubject.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mtvCancelDeletion.setTag(null);
        this.mtvDeleteLecture.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 3);
        mCallback28 = new OnClickListener(this, 4);
        mCallback25 = new OnClickListener(this, 1);
        mCallback26 = new OnClickListener(this, 2);
        // Sets the full-rebind flag so that the first executeBindings attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value with only the
                // full-rebind bit 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 8 is accepted; any other id changes nothing and returns false.
        if (8 == variableId) {
            setClassTimeTableViewModel((com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClassTimeTableViewModel(@Nullable com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel ClassTimeTableViewModel) {
        this.mClassTimeTableViewModel = ClassTimeTableViewModel;
        synchronized(this) {
            // Sets flag 0x1 and requests a rebind, but executeBindings acts only on 0x2, so a new
            // view model updates no view; the callbacks use it on the next click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change made during binding sets
            // fresh flags for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;
        // Listeners are attached only on full invalidation; a view model change alone, flags 0x1,
        // skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            this.materialTextViewCancelSubject.setOnClickListener(mCallback26);
            this.materialTextViewDeleteSubject.setOnClickListener(mCallback25);
            this.mtvCancelDeletion.setOnClickListener(mCallback28);
            this.mtvDeleteLecture.setOnClickListener(mCallback27);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Example: tapping mtvDeleteLecture fires mCallback27 with id 3, which calls
        // onClickDeleteWarning; ids 2 and 4 both call onClickCancel, and id 1 calls onClickDelete.
        switch(sourceId) {
            case 1: {
                // classTimeTableViewModel != null
                boolean classTimeTableViewModelJavaLangObjectNull = false;
                // classTimeTableViewModel
                com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;



                // The field is read at click time, so the view model current at the tap is used;
                // if it is null, the click does nothing.
                classTimeTableViewModelJavaLangObjectNull = (classTimeTableViewModel) != (null);
                if (classTimeTableViewModelJavaLangObjectNull) {


                    classTimeTableViewModel.onClickDelete();
                }
                break;
            }
            case 2: {
                // classTimeTableViewModel != null
                boolean classTimeTableViewModelJavaLangObjectNull = false;
                // classTimeTableViewModel
                com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;



                classTimeTableViewModelJavaLangObjectNull = (classTimeTableViewModel) != (null);
                if (classTimeTableViewModelJavaLangObjectNull) {


                    classTimeTableViewModel.onClickCancel();
                }
                break;
            }
            case 3: {
                // classTimeTableViewModel != null
                boolean classTimeTableViewModelJavaLangObjectNull = false;
                // classTimeTableViewModel
                com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;



                classTimeTableViewModelJavaLangObjectNull = (classTimeTableViewModel) != (null);
                if (classTimeTableViewModelJavaLangObjectNull) {


                    classTimeTableViewModel.onClickDeleteWarning();
                }
                break;
            }
            case 4: {
                // classTimeTableViewModel != null
                boolean classTimeTableViewModelJavaLangObjectNull = false;
                // classTimeTableViewModel
                com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel classTimeTableViewModel = mClassTimeTableViewModel;



                classTimeTableViewModelJavaLangObjectNull = (classTimeTableViewModel) != (null);
                if (classTimeTableViewModelJavaLangObjectNull) {


                    classTimeTableViewModel.onClickCancel();
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change is reported and nothing is rebound.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): classTimeTableViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
