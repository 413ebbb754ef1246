/*
 * Holds typed references to the views in the fragment_exam_created_by_admin layout: an icon, two
 * text views for when no test is found, a selection title and a RecyclerView. Callers get an
 * instance from an inflate overload, which builds a new view tree from the layout, or from bind,
 * which wraps a view tree that already exists. The overloads without a component argument supply
 * DataBindingUtil's default component and pass on to the overloads that take one. Each field is
 * final and is set once in the constructor, so every view must be resolved before construction.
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

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentExamCreatedByAdminBinding extends ViewDataBinding {
  @NonNull
  public final ImageView adminExamIcon;

  @NonNull
  public final MaterialTextView adminExamNoTestFoundTitle;

  @NonNull
  public final MaterialTextView adminExamNoTestFountMsg;

  @NonNull
  public final RecyclerView adminExamRecyclerView;

  @NonNull
  public final MaterialTextView adminExamSelectionTitle;

  protected FragmentExamCreatedByAdminBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView adminExamIcon, MaterialTextView adminExamNoTestFoundTitle,
      MaterialTextView adminExamNoTestFountMsg, RecyclerView adminExamRecyclerView,
      MaterialTextView adminExamSelectionTitle) {
    // Hands the component, root view and count of observed local fields to ViewDataBinding before
    // the view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.adminExamIcon = adminExamIcon;
    this.adminExamNoTestFoundTitle = adminExamNoTestFoundTitle;
    this.adminExamNoTestFountMsg = adminExamNoTestFountMsg;
    this.adminExamRecyclerView = adminExamRecyclerView;
    this.adminExamSelectionTitle = adminExamSelectionTitle;
  }

  @NonNull
  public static FragmentExamCreatedByAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so this overload and the four-argument one share a
    // single inflation path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamCreatedByAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_exam_created_by_admin under root, attaches the
    // result only when attachToRoot is true, and returns the binding typed as this class.
    return ViewDataBinding.<FragmentExamCreatedByAdminBinding>inflateInternal(inflater, R.layout.fragment_exam_created_by_admin, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamCreatedByAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamCreatedByAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root view has no parent
    // until the caller adds it to a hierarchy.
    return ViewDataBinding.<FragmentExamCreatedByAdminBinding>inflateInternal(inflater, R.layout.fragment_exam_created_by_admin, null, false, component);
  }

  public static FragmentExamCreatedByAdminBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamCreatedByAdminBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to build for the view, and the cast
    // depends on it matching this layout.
    return (FragmentExamCreatedByAdminBinding)bind(component, view, R.layout.fragment_exam_created_by_admin);
  }
}
