/*
 * Gives typed access to seven views of R.layout.enter_marks_fragment and holds one nullable
 * ReportCardViewModel variable. Instances come from the static inflate and bind overloads. The
 * overloads without a component argument supply DataBindingUtil's default component and forward to
 * the ones that take it, which hand the layout id to ViewDataBinding. Views are fixed by the
 * constructor, while the view model is read through getReportCardViewModel and set through an
 * abstract setter whose effect a subclass decides.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

/**
 * Abstract, so the subclass locates the views and implements the variable setter.
 */
public abstract class EnterMarksFragmentBinding extends ViewDataBinding {
  /**
   * The view fields are final and set only in the constructor, so each keeps the same view object
   * for the binding's lifetime.
   */
  @NonNull
  public final ConstraintLayout enterMarksFragmentConstraintTitle;

  @NonNull
  public final MaterialTextView enterMarksFragmentMarks;

  @NonNull
  public final MaterialButton enterMarksFragmentPreviewBtn;

  @NonNull
  public final RecyclerView enterMarksFragmentRecyclerView;

  @NonNull
  public final MaterialTextView enterMarksFragmentRollNo;

  @NonNull
  public final MaterialTextView enterMarksFragmentStudentName;

  @NonNull
  public final View examMarksLayoutExamAndClassName;

  /**
   * Holds the bindable variable. It is null until a subclass's setReportCardViewModel stores a
   * value.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  /**
   * Parameters follow alphabetical order of field names, from enterMarksFragmentConstraintTitle
   * through examMarksLayoutExamAndClassName. A subclass must match this order, because three
   * arguments share the MaterialTextView type and a swap would still compile.
   */
  protected EnterMarksFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout enterMarksFragmentConstraintTitle,
      MaterialTextView enterMarksFragmentMarks, MaterialButton enterMarksFragmentPreviewBtn,
      RecyclerView enterMarksFragmentRecyclerView, MaterialTextView enterMarksFragmentRollNo,
      MaterialTextView enterMarksFragmentStudentName, View examMarksLayoutExamAndClassName) {
    // The local field count passed here sizes the base class's tracking of observable fields. The
    // subclass in this package passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.enterMarksFragmentConstraintTitle = enterMarksFragmentConstraintTitle;
    this.enterMarksFragmentMarks = enterMarksFragmentMarks;
    this.enterMarksFragmentPreviewBtn = enterMarksFragmentPreviewBtn;
    this.enterMarksFragmentRecyclerView = enterMarksFragmentRecyclerView;
    this.enterMarksFragmentRollNo = enterMarksFragmentRollNo;
    this.enterMarksFragmentStudentName = enterMarksFragmentStudentName;
    this.examMarksLayoutExamAndClassName = examMarksLayoutExamAndClassName;
  }

  /**
   * Subclasses choose whether a new value triggers a rebind.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    // Returns the stored value as is, null when nothing has been set.
    return mReportCardViewModel;
  }

  /**
   * With attachToRoot true and a non-null root, LayoutInflater adds the view to root. Otherwise
   * root only supplies layout parameters.
   */
  @NonNull
  public static EnterMarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.enter_marks_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static EnterMarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal is given the enter_marks_fragment layout id. The type argument avoids a cast
    // on the result.
    return ViewDataBinding.<EnterMarksFragmentBinding>inflateInternal(inflater, R.layout.enter_marks_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EnterMarksFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.enter_marks_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static EnterMarksFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Hard-codes a null parent and no attachment, matching the single-argument overload.
    return ViewDataBinding.<EnterMarksFragmentBinding>inflateInternal(inflater, R.layout.enter_marks_fragment, null, false, component);
  }

  /**
   * view is expected to be the root of this layout's inflation, since the lookup is keyed by its
   * layout id.
   */
  @NonNull
  public static EnterMarksFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   *
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static EnterMarksFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only when the binding found or created for view belongs to
    // enter_marks_fragment.
    return (EnterMarksFragmentBinding)bind(component, view, R.layout.enter_marks_fragment);
  }
}
