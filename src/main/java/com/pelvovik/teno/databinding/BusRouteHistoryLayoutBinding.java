/*
 * Gives typed access to three views of the bus_route_history_layout layout: a journey card, its
 * date text and a nested RecyclerView. The static inflate and bind methods route to the library's
 * inflateInternal or bind with R.layout.bus_route_history_layout. When no component is given, they
 * fill in DataBindingUtil.getDefaultComponent(). A concrete subclass sets the final fields through
 * the protected constructor.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class BusRouteHistoryLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CardView journeyHistoryCard;

  @NonNull
  public final MaterialTextView routeHistoryDate;

  @NonNull
  public final RecyclerView routeHistoryRecyclerView;

  protected BusRouteHistoryLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView journeyHistoryCard, MaterialTextView routeHistoryDate,
      RecyclerView routeHistoryRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.journeyHistoryCard = journeyHistoryCard;
    this.routeHistoryDate = routeHistoryDate;
    this.routeHistoryRecyclerView = routeHistoryRecyclerView;
  }

  @NonNull
  public static BusRouteHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root; false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BusRouteHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated; the overload without a component supplies the default one.
    return ViewDataBinding.<BusRouteHistoryLayoutBinding>inflateInternal(inflater, R.layout.bus_route_history_layout, root, attachToRoot, component);
  }

  @NonNull
  public static BusRouteHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BusRouteHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach return a detached tree for the caller to place.
    return ViewDataBinding.<BusRouteHistoryLayoutBinding>inflateInternal(inflater, R.layout.bus_route_history_layout, null, false, component);
  }

  public static BusRouteHistoryLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BusRouteHistoryLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from bus_route_history_layout.
    return (BusRouteHistoryLayoutBinding)bind(component, view, R.layout.bus_route_history_layout);
  }
}
