/*
 * Defines the binding for a select-route row from layout item_bt_select_route. It holds a check
 * box, a ConstraintLayout, an ImageView and a MaterialTextView as final handles, plus a
 * BusRoutesDto and a BusTrackingViewModel as bindable state. A subclass supplies the views through
 * the protected constructor and implements the two setters, and the getters expose the stored
 * values. Rows are created through the static inflate overloads or attached to existing views
 * through bind, all keyed by the same layout id.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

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

public abstract class ItemBtSelectRouteBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkBoxItemBTSelectRoute;

  @NonNull
  public final ConstraintLayout constraintLayoutItemBTSelectRoute;

  @NonNull
  public final ImageView imageViewItemBTSelectRoute;

  @NonNull
  public final MaterialTextView materialTextViewItemBTSelectRoute;

  @Bindable
  protected BusRoutesDto mBusRoutesDto;

  @Bindable
  protected BusTrackingViewModel mBusTrackingViewModel;

  /**
   * The base constructor runs first, then each final view handle is assigned exactly once, in
   * field order.
   */
  protected ItemBtSelectRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkBoxItemBTSelectRoute,
      ConstraintLayout constraintLayoutItemBTSelectRoute, ImageView imageViewItemBTSelectRoute,
      MaterialTextView materialTextViewItemBTSelectRoute) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxItemBTSelectRoute = checkBoxItemBTSelectRoute;
    this.constraintLayoutItemBTSelectRoute = constraintLayoutItemBTSelectRoute;
    this.imageViewItemBTSelectRoute = imageViewItemBTSelectRoute;
    this.materialTextViewItemBTSelectRoute = materialTextViewItemBTSelectRoute;
  }

  /**
   * Subclasses implement this and decide whether a new value triggers a rebind.
   */
  public abstract void setBusRoutesDto(@Nullable BusRoutesDto busRoutesDto);

  @Nullable
  public BusRoutesDto getBusRoutesDto() {
    return mBusRoutesDto;
  }

  public abstract void setBusTrackingViewModel(@Nullable BusTrackingViewModel busTrackingViewModel);

  @Nullable
  public BusTrackingViewModel getBusTrackingViewModel() {
    return mBusTrackingViewModel;
  }

  @NonNull
  public static ItemBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fetches the default component and hands it to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Though marked deprecated, this is where every inflate call that has a parent ends up.
    return ViewDataBinding.<ItemBtSelectRouteBinding>inflateInternal(inflater, R.layout.item_bt_select_route, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtSelectRouteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is returned unattached.
    return ViewDataBinding.<ItemBtSelectRouteBinding>inflateInternal(inflater, R.layout.item_bt_select_route, null, false, component);
  }

  public static ItemBtSelectRouteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBtSelectRouteBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must come from item_bt_select_route.
    return (ItemBtSelectRouteBinding)bind(component, view, R.layout.item_bt_select_route);
  }
}
