/*
 * Holds typed references to the five views of the add_description_fragment layout and a bindable
 * AddDescriptionViewModel. It also offers static factories that produce a binding for that layout.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id, while the
 * bind overloads attach to a view that is already inflated. Overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent(). The view fields are final and are filled once by
 * the protected constructor, which a subclass calls after it has located the views.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.timetable.viewmodels.AddDescriptionViewModel;

public abstract class AddDescriptionFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnAddDescriptionDone;

  @NonNull
  public final AppCompatImageButton btnDescriptionBackArrow;

  @NonNull
  public final AppCompatEditText editTextAddDescription;

  @NonNull
  public final MaterialTextView materialButtonAddDescriptionEnterDescription;

  @NonNull
  public final View viewAddDescriptionDivider;

  /**
   * Read back by getAddDescriptionViewModel; it stays null until setAddDescriptionViewModel stores
   * a model.
   */
  @Bindable
  protected AddDescriptionViewModel mAddDescriptionViewModel;

  protected AddDescriptionFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAddDescriptionDone, AppCompatImageButton btnDescriptionBackArrow,
      AppCompatEditText editTextAddDescription,
      MaterialTextView materialButtonAddDescriptionEnterDescription, View viewAddDescriptionDivider) {
    // The parent receives the root view and the number of observed local fields before the view
    // references are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddDescriptionDone = btnAddDescriptionDone;
    this.btnDescriptionBackArrow = btnDescriptionBackArrow;
    this.editTextAddDescription = editTextAddDescription;
    this.materialButtonAddDescriptionEnterDescription = materialButtonAddDescriptionEnterDescription;
    this.viewAddDescriptionDivider = viewAddDescriptionDivider;
  }

  /**
   * The concrete subclass decides whether storing a model also schedules a rebind.
   */
  public abstract void setAddDescriptionViewModel(
      @Nullable AddDescriptionViewModel addDescriptionViewModel);

  @Nullable
  public AddDescriptionViewModel getAddDescriptionViewModel() {
    return mAddDescriptionViewModel;
  }

  @NonNull
  public static AddDescriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDescriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddDescriptionFragmentBinding>inflateInternal(inflater, R.layout.add_description_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AddDescriptionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddDescriptionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the tree comes back detached until the caller adds it to a
    // container.
    return ViewDataBinding.<AddDescriptionFragmentBinding>inflateInternal(inflater, R.layout.add_description_fragment, null, false, component);
  }

  public static AddDescriptionFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddDescriptionFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The shared lookup returns a plain ViewDataBinding, so it is cast back here; the view must
    // belong to add_description_fragment for the cast to hold.
    return (AddDescriptionFragmentBinding)bind(component, view, R.layout.add_description_fragment);
  }
}
