/*
 * Gives typed access to the views of the fragment_exam_details layout and holds one bindable
 * variable, a ReportCardViewModel. A subclass supplies the setter, while the getter here returns
 * whatever that setter last stored in the protected field. Instances come from inflate, which
 * builds the view tree from the layout, or from bind, which wraps views that already exist.
 * Overloads without a component argument use DataBindingUtil's default component.
 * examDetailsLayoutExamAndClassName is typed only as View, so callers must cast it to reach
 * anything more specific.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

public abstract class FragmentExamDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton enterMarksFragmentAddSubjectBtn;

  @NonNull
  public final MaterialTextView enterMarksFragmentAddSubjects;

  @NonNull
  public final MaterialTextView enterMarksFragmentNoSubjects;

  @NonNull
  public final View examDetailsLayoutExamAndClassName;

  @NonNull
  public final RecyclerView examDetailsSubjectRecyclerView;

  /**
   * Written by the subclass setter and read by getReportCardViewModel; it stays null until a view
   * model is set.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  protected FragmentExamDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton enterMarksFragmentAddSubjectBtn, MaterialTextView enterMarksFragmentAddSubjects,
      MaterialTextView enterMarksFragmentNoSubjects, View examDetailsLayoutExamAndClassName,
      RecyclerView examDetailsSubjectRecyclerView) {
    // ViewDataBinding must be set up with the component, root and count of observed fields before
    // the subclass can map views.
    super(_bindingComponent, _root, _localFieldCount);
    this.enterMarksFragmentAddSubjectBtn = enterMarksFragmentAddSubjectBtn;
    this.enterMarksFragmentAddSubjects = enterMarksFragmentAddSubjects;
    this.enterMarksFragmentNoSubjects = enterMarksFragmentNoSubjects;
    this.examDetailsLayoutExamAndClassName = examDetailsLayoutExamAndClassName;
    this.examDetailsSubjectRecyclerView = examDetailsSubjectRecyclerView;
  }

  /**
   * Abstract so that the concrete binding decides what setting the variable does beyond storing
   * it; setVariable routes to this method as well.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    // Returns the stored reference, or null when no view model has been set.
    return mReportCardViewModel;
  }

  @NonNull
  public static FragmentExamDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers need only the inflater, the parent and the attach
    // choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_exam_details and returns its binding, attaching the result to
    // root only when attachToRoot is true.
    return ViewDataBinding.<FragmentExamDetailsBinding>inflateInternal(inflater, R.layout.fragment_exam_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the caller owns the detached root view and must add it to
    // a hierarchy.
    return ViewDataBinding.<FragmentExamDetailsBinding>inflateInternal(inflater, R.layout.fragment_exam_details, null, false, component);
  }

  public static FragmentExamDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for an existing view; the layout id decides which binding class is
    // created, and the cast relies on it.
    return (FragmentExamDetailsBinding)bind(component, view, R.layout.fragment_exam_details);
  }
}
