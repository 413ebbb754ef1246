/*
 * Declares the view handles and bindable variables for a delete-route list row built from layout
 * item_bt_delete_route: a check box, a ConstraintLayout, two MaterialTextViews, a
 * BusTrackingViewModel and a BusRoutesDto. The constructor only stores the views it is handed.
 * Subclasses implement the two abstract setters, and the getters return whatever was last stored.
 * The static inflate and bind factories all reach ViewDataBinding through the same layout id and
 * differ only in parent handling and binding component.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.bustracking.dto.BusRoutesDto;
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel;

public abstract class ItemBtDeleteRouteBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBoxItemBTDeleteRoute;

  @NonNull
  public final ConstraintLayout constrainLayoutItemBTDeleteRoute;

  @NonNull
  public final MaterialTextView materialTextViewItemBTDeleteRouteName;

  @NonNull
  public final MaterialTextView materialTextViewItemBTDeleteRouteStatus;

  /**
   * Both variables are protected so subclass setters can assign them directly; they stay null
   * until set.
   */
  @Bindable
  protected BusTrackingViewModel mBusTrackingViewModel;

  @Bindable
  protected BusRoutesDto mBusRoutesDto;

  /**
   * _localFieldCount is the number of observable fields the base class watches; the subclass
   * passes 0.
   */
  protected ItemBtDeleteRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBoxItemBTDeleteRoute, ConstraintLayout constrainLayoutItemBTDeleteRoute,
      MaterialTextView materialTextViewItemBTDeleteRouteName,
      MaterialTextView materialTextViewItemBTDeleteRouteStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxItemBTDeleteRoute = checkBoxItemBTDeleteRoute;
    this.constrainLayoutItemBTDeleteRoute = constrainLayoutItemBTDeleteRoute;
    this.materialTextViewItemBTDeleteRouteName = materialTextViewItemBTDeleteRouteName;
    this.materialTextViewItemBTDeleteRouteStatus = materialTextViewItemBTDeleteRouteStatus;
  }

  public abstract void setBusTrackingViewModel(@Nullable BusTrackingViewModel busTrackingViewModel);

  @Nullable
  public BusTrackingViewModel getBusTrackingViewModel() {
    return mBusTrackingViewModel;
  }

  public abstract void setBusRoutesDto(@Nullable BusRoutesDto busRoutesDto);

  @Nullable
  public BusRoutesDto getBusRoutesDto() {
    return mBusRoutesDto;
  }

  @NonNull
  public static ItemBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When root is given with attachToRoot false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBtDeleteRouteBinding>inflateInternal(inflater, R.layout.item_bt_delete_route, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtDeleteRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the row gets no layout parameters from a
    // container.
    return ViewDataBinding.<ItemBtDeleteRouteBinding>inflateInternal(inflater, R.layout.item_bt_delete_route, null, false, component);
  }

  public static ItemBtDeleteRouteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBtDeleteRouteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_bt_delete_route, since the base bind looks
    // up the binding for that layout id.
    return (ItemBtDeleteRouteBinding)bind(component, view, R.layout.item_bt_delete_route);
  }
}
