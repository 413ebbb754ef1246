/*
 * Gives typed access to the ten text views of the fragment_subject_details layout, plus the static
 * entry points that create a binding for it. Callers either inflate the layout with an inflate
 * overload, which hands the layout id to ViewDataBinding.inflateInternal, or wrap an already
 * inflated view with bind. The non-deprecated overloads only add DataBindingUtil's default
 * component and delegate to the deprecated ones, so each path ends in one library call. A concrete
 * subclass finds the views and passes them to the constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

@SuppressWarnings("unchecked")
public abstract class FragmentSubjectDetailsBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once by the constructor, so it names the same view for
   * the binding's whole lifetime; the NonNull marks rely on the subclass passing a view for every
   * one.
   */
  @NonNull
  public final MaterialTextView subjectDetailsExamDate;

  @NonNull
  public final MaterialTextView subjectDetailsExamDateValue;

  @NonNull
  public final MaterialTextView subjectDetailsMaxMarks;

  @NonNull
  public final MaterialTextView subjectDetailsMaxMarksValue;

  @NonNull
  public final MaterialTextView subjectDetailsPassingMarks;

  @NonNull
  public final MaterialTextView subjectDetailsPassingMarksValue;

  @NonNull
  public final MaterialTextView subjectDetailsSet;

  @NonNull
  public final MaterialTextView subjectDetailsSetValue;

  @NonNull
  public final MaterialTextView subjectDetailsSubject;

  @NonNull
  public final MaterialTextView subjectDetailsSubjectValue;

  /**
   * All ten views share one type, so a caller that passes them out of this parameter order still
   * compiles but wires each field to the wrong view.
   */
  protected FragmentSubjectDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView subjectDetailsExamDate, MaterialTextView subjectDetailsExamDateValue,
      MaterialTextView subjectDetailsMaxMarks, MaterialTextView subjectDetailsMaxMarksValue,
      MaterialTextView subjectDetailsPassingMarks, MaterialTextView subjectDetailsPassingMarksValue,
      MaterialTextView subjectDetailsSet, MaterialTextView subjectDetailsSetValue,
      MaterialTextView subjectDetailsSubject, MaterialTextView subjectDetailsSubjectValue) {
    // The local field count sizes the base class's table of observed fields; zero means nothing is
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.subjectDetailsExamDate = subjectDetailsExamDate;
    this.subjectDetailsExamDateValue = subjectDetailsExamDateValue;
    this.subjectDetailsMaxMarks = subjectDetailsMaxMarks;
    this.subjectDetailsMaxMarksValue = subjectDetailsMaxMarksValue;
    this.subjectDetailsPassingMarks = subjectDetailsPassingMarks;
    this.subjectDetailsPassingMarksValue = subjectDetailsPassingMarksValue;
    this.subjectDetailsSet = subjectDetailsSet;
    this.subjectDetailsSetValue = subjectDetailsSetValue;
    this.subjectDetailsSubject = subjectDetailsSubject;
    this.subjectDetailsSubjectValue = subjectDetailsSubjectValue;
  }

  @NonNull
  public static FragmentSubjectDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentSubjectDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type, so no cast is needed here, unlike in bind.
    return ViewDataBinding.<FragmentSubjectDetailsBinding>inflateInternal(inflater, R.layout.fragment_subject_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubjectDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentSubjectDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the view detached and without layout parameters from any
    // parent.
    return ViewDataBinding.<FragmentSubjectDetailsBinding>inflateInternal(inflater, R.layout.fragment_subject_details, null, false, component);
  }

  @NonNull
  public static FragmentSubjectDetailsBinding bind(@NonNull View view) {
    // The view passed in is expected to be the root of this same layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for 
   * backwards compatibility
   */
  @Deprecated
  @NonNull
  public static FragmentSubjectDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the library bind call returns the general ViewDataBinding type.
    return (FragmentSubjectDetailsBinding)bind(component, view, R.layout.fragment_subject_details);
  }
}
