/*
 * Holds typed references to the views of the more_bottomsheet_fragment layout, plus one bindable
 * ClassTimeTableViewModel variable. Callers get an instance in one of two ways: the static inflate
 * overloads inflate the layout, and bind wraps a view already inflated from it. Both routes go
 * through ViewDataBinding, which builds the concrete subclass. That subclass fills the final view
 * fields once in the constructor and implements setClassTimeTableViewModel, writing the protected
 * field that the getter reads.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel;

public abstract class MoreBottomsheetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutDeleteConfirmation;

  @NonNull
  public final ConstraintLayout layoutDeleteDialog;

  @NonNull
  public final MaterialTextView materialTextViewCancelSubject;

  @NonNull
  public final MaterialTextView materialTextViewConfirmationQuestion;

  @NonNull
  public final MaterialTextView materialTextViewDeleteSubject;

  @NonNull
  public final MaterialTextView mtvCancelDeletion;

  @NonNull
  public final MaterialTextView mtvDeleteLecture;

  @NonNull
  public final View viewDeleteSubjectBottomSheetDividerOne;

  @NonNull
  public final View viewDeleteSubjectBottomSheetDividerTwo;

  /**
   * Written by the subclass setter and read by the subclass click callbacks when a click happens;
   * null until a view model is set.
   */
  @Bindable
  protected ClassTimeTableViewModel mClassTimeTableViewModel;

  /**
   * The subclass finds and casts the views before passing them in; _localFieldCount is passed
   * straight through to ViewDataBinding.
   */
  protected MoreBottomsheetFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutDeleteConfirmation, ConstraintLayout layoutDeleteDialog,
      MaterialTextView materialTextViewCancelSubject,
      MaterialTextView materialTextViewConfirmationQuestion,
      MaterialTextView materialTextViewDeleteSubject, MaterialTextView mtvCancelDeletion,
      MaterialTextView mtvDeleteLecture, View viewDeleteSubjectBottomSheetDividerOne,
      View viewDeleteSubjectBottomSheetDividerTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutDeleteConfirmation = layoutDeleteConfirmation;
    this.layoutDeleteDialog = layoutDeleteDialog;
    this.materialTextViewCancelSubject = materialTextViewCancelSubject;
    this.materialTextViewConfirmationQuestion = materialTextViewConfirmationQuestion;
    this.materialTextViewDeleteSubject = materialTextViewDeleteSubject;
    this.mtvCancelDeletion = mtvCancelDeletion;
    this.mtvDeleteLecture = mtvDeleteLecture;
    this.viewDeleteSubjectBottomSheetDividerOne = viewDeleteSubjectBottomSheetDividerOne;
    this.viewDeleteSubjectBottomSheetDividerTwo = viewDeleteSubjectBottomSheetDividerTwo;
  }

  /**
   * Implemented by the subclass, which also marks the binding dirty and notifies property
   * listeners; null is accepted.
   */
  public abstract void setClassTimeTableViewModel(
      @Nullable ClassTimeTableViewModel classTimeTableViewModel);

  /**
   * Returns the last value set, or null if none has been set yet.
   */
  @Nullable
  public ClassTimeTableViewModel getClassTimeTableViewModel() {
    return mClassTimeTableViewModel;
  }

  @NonNull
  public static MoreBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot true adds the inflated view to root, and
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MoreBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MoreBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.more_bottomsheet_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MoreBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned view is unattached and gets no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MoreBottomsheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MoreBottomsheetFragmentBinding>inflateInternal(inflater, R.layout.more_bottomsheet_fragment, null, false, component);
  }

  @NonNull
  public static MoreBottomsheetFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MoreBottomsheetFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view was inflated from more_bottomsheet_fragment, because the layout
    // id decides which binding class is built.
    return (MoreBottomsheetFragmentBinding)bind(component, view, R.layout.more_bottomsheet_fragment);
  }
}
