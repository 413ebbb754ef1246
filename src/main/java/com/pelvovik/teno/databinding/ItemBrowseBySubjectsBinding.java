/*
 * Holds the image and text views of the item_browse_by_subjects layout and two bindable slots, a
 * WorksheetsViewModel and a subject string. Static factories inflate or bind that layout, with the
 * overloads that take no component filling in DataBindingUtil's default component. A concrete
 * subclass supplies the two views through the constructor and implements both setters, whose
 * values the getters return.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

/**
 * Abstract; setting the subject or the view model has whatever effect the concrete subclass gives
 * its setters.
 */
public abstract class ItemBrowseBySubjectsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewItemBrowseBySubjects;

  /**
   * The name has a lowercase t in "textView", and callers must use it spelled exactly that way.
   */
  @NonNull
  public final MaterialTextView materialtextViewItemBrowseBySubjects;

  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * A plain string slot that stays null until setSubject is called.
   */
  @Bindable
  protected String mSubject;

  /**
   * The image view comes first and the text view second; the subclass must pass them in that
   * order.
   */
  protected ItemBrowseBySubjectsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewItemBrowseBySubjects,
      MaterialTextView materialtextViewItemBrowseBySubjects) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewItemBrowseBySubjects = imageViewItemBrowseBySubjects;
    this.materialtextViewItemBrowseBySubjects = materialtextViewItemBrowseBySubjects;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout parameters and the view is
   * returned unattached.
   */
  @NonNull
  public static ItemBrowseBySubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBrowseBySubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBrowseBySubjectsBinding>inflateInternal(inflater, R.layout.item_browse_by_subjects, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBrowseBySubjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBrowseBySubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBrowseBySubjectsBinding>inflateInternal(inflater, R.layout.item_browse_by_subjects, null, false, component);
  }

  /**
   * Binds an existing item_browse_by_subjects view; the layout id passed below tells the base
   * class which binding type to build.
   */
  public static ItemBrowseBySubjectsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBrowseBySubjectsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBrowseBySubjectsBinding)bind(component, view, R.layout.item_browse_by_subjects);
  }
}
