/*
 * Gives typed access to eleven views of route_history_locations_layout: a RecyclerView, two
 * guidelines, start and end location and time texts, a drop icon, a chip, a route-name text, and
 * the outer ConstraintLayout. All inflate and bind overloads resolve to ViewDataBinding with
 * R.layout.route_history_locations_layout, filling in DataBindingUtil's default component when
 * none is passed. The fields are final and are assigned once, by the protected constructor that
 * RouteHistoryLocationsLayoutBindingImpl calls after looking the views up.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class RouteHistoryLocationsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView historyBusProgressRecyclerView;

  /**
   * Guidelines draw nothing and only position other views, yet they are exposed like any other
   * view with an id.
   */
  @NonNull
  public final Guideline historyLeftGuideline;

  @NonNull
  public final Guideline historyRightGuideline;

  @NonNull
  public final MaterialTextView routeHistoryBusEndLocation;

  @NonNull
  public final MaterialTextView routeHistoryBusEndTime;

  @NonNull
  public final MaterialTextView routeHistoryBusStartLocation;

  @NonNull
  public final MaterialTextView routeHistoryBusStartTime;

  @NonNull
  public final ImageView routeHistoryDropIcon;

  @NonNull
  public final Chip routeHistoryJourneyType;

  @NonNull
  public final MaterialTextView routeHistoryrouteName;

  /**
   * Unlike the other fields, this one is the root of the inflated tree and occupies slot 0 in the
   * subclass.
   */
  @NonNull
  public final ConstraintLayout routeJourneyHistoryLayout;

  /**
   * Parameters follow field declaration order, and the subclass casts its slots into them in that
   * order, so both classes change together.
   */
  protected RouteHistoryLocationsLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView historyBusProgressRecyclerView,
      Guideline historyLeftGuideline, Guideline historyRightGuideline,
      MaterialTextView routeHistoryBusEndLocation, MaterialTextView routeHistoryBusEndTime,
      MaterialTextView routeHistoryBusStartLocation, MaterialTextView routeHistoryBusStartTime,
      ImageView routeHistoryDropIcon, Chip routeHistoryJourneyType,
      MaterialTextView routeHistoryrouteName, ConstraintLayout routeJourneyHistoryLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyBusProgressRecyclerView = historyBusProgressRecyclerView;
    this.historyLeftGuideline = historyLeftGuideline;
    this.historyRightGuideline = historyRightGuideline;
    this.routeHistoryBusEndLocation = routeHistoryBusEndLocation;
    this.routeHistoryBusEndTime = routeHistoryBusEndTime;
    this.routeHistoryBusStartLocation = routeHistoryBusStartLocation;
    this.routeHistoryBusStartTime = routeHistoryBusStartTime;
    this.routeHistoryDropIcon = routeHistoryDropIcon;
    this.routeHistoryJourneyType = routeHistoryJourneyType;
    this.routeHistoryrouteName = routeHistoryrouteName;
    this.routeJourneyHistoryLayout = routeJourneyHistoryLayout;
  }

  /**
   * Attaches the new tree to root only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static RouteHistoryLocationsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteHistoryLocationsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RouteHistoryLocationsLayoutBinding>inflateInternal(inflater, R.layout.route_history_locations_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RouteHistoryLocationsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree, with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteHistoryLocationsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RouteHistoryLocationsLayoutBinding>inflateInternal(inflater, R.layout.route_history_locations_layout, null, false, component);
  }

  /**
   * Wraps a view already inflated from route_history_locations_layout rather than creating new
   * views.
   */
  public static RouteHistoryLocationsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RouteHistoryLocationsLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns the general ViewDataBinding type, so the result is cast to this class.
    return (RouteHistoryLocationsLayoutBinding)bind(component, view, R.layout.route_history_locations_layout);
  }
}
