/*
 * Gives typed access to the image and text views of the item_languages layout and holds two
 * bindable values, a subject string and a worksheets view model, for the concrete subclass to
 * bind. Instances come from the inflate overloads, which all pass R.layout.item_languages to
 * ViewDataBinding.inflateInternal, or from bind on a view that already exists. The setters are
 * abstract and the getters return the stored fields.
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

public abstract class ItemLanguagesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewItemLanguages;

  @NonNull
  public final MaterialTextView materialtextViewItemLanguages;

  /**
   * The subclass shows this subject in the text view and passes it to the view model when the row
   * is clicked.
   */
  @Bindable
  protected String mSubject;

  /**
   * Receives the row click; while it is null the click does nothing.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  /**
   * Views arrive in the subclass's slot order, image view first, then text view, and are kept for
   * the life of the binding.
   */
  protected ItemLanguagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewItemLanguages, MaterialTextView materialtextViewItemLanguages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewItemLanguages = imageViewItemLanguages;
    this.materialtextViewItemLanguages = materialtextViewItemLanguages;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  public abstract void setWorksheetsViewModel(
      @Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  /**
   * Uses the default DataBindingComponent, so adapters that depend on a component come from the
   * one set globally on DataBindingUtil.
   */
  @NonNull
  public static ItemLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLanguagesBinding>inflateInternal(inflater, R.layout.item_languages, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns an unparented view, for callers that add it to a
    // container themselves.
    return ViewDataBinding.<ItemLanguagesBinding>inflateInternal(inflater, R.layout.item_languages, null, false, component);
  }

  /**
   * Binds a view already inflated from item_languages, such as a recycled row, without inflating
   * again.
   */
  public static ItemLanguagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLanguagesBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLanguagesBinding)bind(component, view, R.layout.item_languages);
  }
}
