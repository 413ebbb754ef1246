/*
 * Declares the typed binding for a child-selection row: it holds the row's checked text view and
 * two bindable variables, a worksheets view model and a child entity, whose setters a subclass
 * supplies. Every static inflate overload ends in inflateInternal with this layout, and the bind
 * overloads attach to a view that is already inflated. Overloads without a component pass
 * DataBindingUtil's default component.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.mathgame.entities.ChildEntity;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

public abstract class ItemDialogCustomSelectChildBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so the reference stays fixed for the life of the
   * binding.
   */
  @NonNull
  public final CheckedTextView checkTextViewItemDialogCustomSelectChild;

  /**
   * The field is protected so the implementing subclass can assign it in its setter; the getters
   * below return the field directly.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected ChildEntity mChildEntity;

  protected ItemDialogCustomSelectChildBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckedTextView checkTextViewItemDialogCustomSelectChild) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkTextViewItemDialogCustomSelectChild = checkTextViewItemDialogCustomSelectChild;
  }

  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setChildEntity(@Nullable ChildEntity childEntity);

  @Nullable
  public ChildEntity getChildEntity() {
    return mChildEntity;
  }

  /**
   * Inflates into root when attachToRoot is true; otherwise the returned root view is left
   * detached.
   */
  @NonNull
  public static ItemDialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDialogCustomSelectChildBinding>inflateInternal(inflater, R.layout.item_dialog_custom_select_child, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller has to add the returned root
   * view to a hierarchy itself.
   */
  @NonNull
  public static ItemDialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDialogCustomSelectChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDialogCustomSelectChildBinding>inflateInternal(inflater, R.layout.item_dialog_custom_select_child, null, false, component);
  }

  public static ItemDialogCustomSelectChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDialogCustomSelectChildBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from item_dialog_custom_select_child, because
    // ViewDataBinding.bind returns the general binding type.
    return (ItemDialogCustomSelectChildBinding)bind(component, view, R.layout.item_dialog_custom_select_child);
  }
}
