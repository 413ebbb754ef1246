/*
 * Holds typed references to the select-child dialog's title, cancel, default-message and submit
 * text views and its recycler view. It also holds two bindable view-model slots. Callers create it
 * through inflate or bind, which resolve the dialog_custom_select_child layout via
 * ViewDataBinding. They then pass view models through the abstract setters, which the subclass
 * implements. Each getter returns the last value set, or null before any set.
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

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.profile.ProfileViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

/**
 * Abstract, so instances come only from a subclass created by the static methods below.
 */
public abstract class DialogCustomSelectChildBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewDialogCustomSelectChild;

  @NonNull
  public final MaterialTextView materialTextViewDialogCustomSelectChildCancel;

  @NonNull
  public final MaterialTextView materialTextViewDialogCustomSelectChildDefaultMessage;

  @NonNull
  public final MaterialTextView materialTextViewDialogCustomSelectChildSubmit;

  @NonNull
  public final RecyclerView recyclerViewDialogCustomSelectChild;

  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * Like the worksheets model, it is set through its abstract setter and read back through its
   * getter.
   */
  @Bindable
  protected ProfileViewModel mProfileViewModel;

  /**
   * The views arrive as positional arguments, so their order must match the subclass's call
   * exactly. Swapping two views of the same type would compile but wire the wrong view.
   */
  protected DialogCustomSelectChildBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView materialTextViewDialogCustomSelectChild,
      MaterialTextView materialTextViewDialogCustomSelectChildCancel,
      MaterialTextView materialTextViewDialogCustomSelectChildDefaultMessage,
      MaterialTextView materialTextViewDialogCustomSelectChildSubmit,
      RecyclerView recyclerViewDialogCustomSelectChild) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewDialogCustomSelectChild = materialTextViewDialogCustomSelectChild;
    this.materialTextViewDialogCustomSelectChildCancel = materialTextViewDialogCustomSelectChildCancel;
    this.materialTextViewDialogCustomSelectChildDefaultMessage = materialTextViewDialogCustomSelectChildDefaultMessage;
    this.materialTextViewDialogCustomSelectChildSubmit = materialTextViewDialogCustomSelectChildSubmit;
    this.recyclerViewDialogCustomSelectChild = recyclerViewDialogCustomSelectChild;
  }

  /**
   * Abstract so that the implementation can mark bindings dirty when the model changes.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setProfileViewModel(@Nullable ProfileViewModel profileViewModel);

  @Nullable
  public ProfileViewModel getProfileViewModel() {
    return mProfileViewModel;
  }

  @NonNull
  public static DialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Selects the layout by resource id. A non-null component replaces DataBindingUtil's default.
    return ViewDataBinding.<DialogCustomSelectChildBinding>inflateInternal(inflater, R.layout.dialog_custom_select_child, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached root, for example to pass as a dialog's
    // content view.
    return ViewDataBinding.<DialogCustomSelectChildBinding>inflateInternal(inflater, R.layout.dialog_custom_select_child, null, false, component);
  }

  public static DialogCustomSelectChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCustomSelectChildBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a dialog_custom_select_child inflation for the cast to hold.
    return (DialogCustomSelectChildBinding)bind(component, view, R.layout.dialog_custom_select_child);
  }
}
