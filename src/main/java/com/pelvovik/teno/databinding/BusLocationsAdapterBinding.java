/*
 * Exposes the arrival time text, the live location text and a nested RecyclerView of the
 * bus_locations_adapter layout as final fields, and offers inflate and bind factories. Each
 * factory passes R.layout.bus_locations_adapter to the library, using
 * DataBindingUtil.getDefaultComponent() unless a component is given. The caller gets back a
 * subclass instance whose constructor has already set the three fields.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class BusLocationsAdapterBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView busArrivalTime;

  @NonNull
  public final MaterialTextView busLiveLocation;

  @NonNull
  public final RecyclerView busProgressRecyclerView;

  /**
   * The three views are stored once and never reassigned. Nothing here sets an adapter on the
   * nested RecyclerView.
   */
  protected BusLocationsAdapterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView busArrivalTime, MaterialTextView busLiveLocation,
      RecyclerView busProgressRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.busArrivalTime = busArrivalTime;
    this.busLiveLocation = busLiveLocation;
    this.busProgressRecyclerView = busProgressRecyclerView;
  }

  @NonNull
  public static BusLocationsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated row is added to root or only takes layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BusLocationsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BusLocationsAdapterBinding>inflateInternal(inflater, R.layout.bus_locations_adapter, root, attachToRoot, component);
  }

  @NonNull
  public static BusLocationsAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BusLocationsAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BusLocationsAdapterBinding>inflateInternal(inflater, R.layout.bus_locations_adapter, null, false, component);
  }

  public static BusLocationsAdapterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BusLocationsAdapterBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a bus_locations_adapter layout for the cast to hold.
    return (BusLocationsAdapterBinding)bind(component, view, R.layout.bus_locations_adapter);
  }
}
