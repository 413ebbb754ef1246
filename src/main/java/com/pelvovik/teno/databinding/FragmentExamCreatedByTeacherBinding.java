/*
 * Holds typed references to the views in the fragment_exam_created_by_teacher layout: a create
 * button, an icon, two text views for when no test is found, a selection title and a RecyclerView.
 * Callers get an instance from an inflate overload, which builds the views from the layout, or
 * from bind, which wraps an existing view tree. The overloads without a component argument fill in
 * DataBindingUtil's default component and pass on to the overloads that accept one. The views are
 * final fields assigned once in the constructor, in the order its parameters list them.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentExamCreatedByTeacherBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton teacherExamCreatBtn;

  @NonNull
  public final ImageView teacherExamIcon;

  @NonNull
  public final MaterialTextView teacherExamNoTestFountMsg;

  @NonNull
  public final MaterialTextView teacherExamNoTestFountTitle;

  @NonNull
  public final RecyclerView teacherExamRecyclerView;

  @NonNull
  public final MaterialTextView teacherExamSelectionTitle;

  protected FragmentExamCreatedByTeacherBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton teacherExamCreatBtn, ImageView teacherExamIcon,
      MaterialTextView teacherExamNoTestFountMsg, MaterialTextView teacherExamNoTestFountTitle,
      RecyclerView teacherExamRecyclerView, MaterialTextView teacherExamSelectionTitle) {
    // Lets ViewDataBinding record the component, root and number of observed local fields before
    // any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.teacherExamCreatBtn = teacherExamCreatBtn;
    this.teacherExamIcon = teacherExamIcon;
    this.teacherExamNoTestFountMsg = teacherExamNoTestFountMsg;
    this.teacherExamNoTestFountTitle = teacherExamNoTestFountTitle;
    this.teacherExamRecyclerView = teacherExamRecyclerView;
    this.teacherExamSelectionTitle = teacherExamSelectionTitle;
  }

  @NonNull
  public static FragmentExamCreatedByTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload, which does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamCreatedByTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_exam_created_by_teacher under root and attaches the result only
    // when attachToRoot is true; the root still supplies layout parameters either way.
    return ViewDataBinding.<FragmentExamCreatedByTeacherBinding>inflateInternal(inflater, R.layout.fragment_exam_created_by_teacher, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamCreatedByTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component to the two-argument overload, which inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamCreatedByTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached view tree, which a fragment can
    // return from onCreateView.
    return ViewDataBinding.<FragmentExamCreatedByTeacherBinding>inflateInternal(inflater, R.layout.fragment_exam_created_by_teacher, null, false, component);
  }

  public static FragmentExamCreatedByTeacherBinding bind(@NonNull View view) {
    // Uses the default component, so the result matches what the deprecated two-argument bind
    // returns for a null component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamCreatedByTeacherBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id chooses the binding class built for the view; the cast assumes the view was
    // inflated from this layout.
    return (FragmentExamCreatedByTeacherBinding)bind(component, view, R.layout.fragment_exam_created_by_teacher);
  }
}
