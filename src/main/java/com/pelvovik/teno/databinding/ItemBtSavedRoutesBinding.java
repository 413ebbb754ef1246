/*
 * Holds the views and bindable variables of a saved-routes list row from layout
 * item_bt_saved_routes: a CardView, a right-arrow ImageView, four MaterialTextViews, a
 * BusTrackingViewModel and a BusRoutesDto. The views arrive through the constructor and stay fixed
 * as final fields for the binding's life. The two variables can change but are written only
 * through the subclass setters, and the getters read them back. Callers get an instance through
 * the static inflate or bind factories, which all route to ViewDataBinding with the same layout
 * id.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.bustracking.dto.BusRoutesDto;
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel;

public abstract class ItemBtSavedRoutesBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardViewBTSavedRoutes;

  @NonNull
  public final ImageView imageViewItemBTSavedRoutesRightArrow;

  @NonNull
  public final MaterialTextView materialTextViewItemBTSavedRoutes;

  @NonNull
  public final MaterialTextView materialTextViewItemBTSavedRoutesBusNumber;

  @NonNull
  public final MaterialTextView materialTextViewItemBTSavedRoutesName;

  @NonNull
  public final MaterialTextView materialTextViewItemBTSavedRoutesStatus;

  @Bindable
  protected BusTrackingViewModel mBusTrackingViewModel;

  @Bindable
  protected BusRoutesDto mBusRoutesDto;

  /**
   * The six views must be passed in this parameter order, which differs from the slot order the
   * subclass reads them in: the subclass passes slot 3 as materialTextViewItemBTSavedRoutes and
   * slot 2 as the bus-number view.
   */
  protected ItemBtSavedRoutesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardViewBTSavedRoutes, ImageView imageViewItemBTSavedRoutesRightArrow,
      MaterialTextView materialTextViewItemBTSavedRoutes,
      MaterialTextView materialTextViewItemBTSavedRoutesBusNumber,
      MaterialTextView materialTextViewItemBTSavedRoutesName,
      MaterialTextView materialTextViewItemBTSavedRoutesStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewBTSavedRoutes = cardViewBTSavedRoutes;
    this.imageViewItemBTSavedRoutesRightArrow = imageViewItemBTSavedRoutesRightArrow;
    this.materialTextViewItemBTSavedRoutes = materialTextViewItemBTSavedRoutes;
    this.materialTextViewItemBTSavedRoutesBusNumber = materialTextViewItemBTSavedRoutesBusNumber;
    this.materialTextViewItemBTSavedRoutesName = materialTextViewItemBTSavedRoutesName;
    this.materialTextViewItemBTSavedRoutesStatus = materialTextViewItemBTSavedRoutesStatus;
  }

  /**
   * Abstract so that the subclass decides what a change triggers; the getter below returns the
   * field directly and gives null until it is set.
   */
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
  public static ItemBtSavedRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; attachToRoot true adds the inflated row to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtSavedRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBtSavedRoutesBinding>inflateInternal(inflater, R.layout.item_bt_saved_routes, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBtSavedRoutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBtSavedRoutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This parentless overload passes null and false, so nothing is attached and no parent layout
    // parameters apply.
    return ViewDataBinding.<ItemBtSavedRoutesBinding>inflateInternal(inflater, R.layout.item_bt_saved_routes, null, false, component);
  }

  public static ItemBtSavedRoutesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBtSavedRoutesBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast holds only if that view's layout is
    // item_bt_saved_routes.
    return (ItemBtSavedRoutesBinding)bind(component, view, R.layout.item_bt_saved_routes);
  }
}
