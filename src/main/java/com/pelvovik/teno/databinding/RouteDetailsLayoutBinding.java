/*
 * Exposes ten views of route_details_layout as final public fields, among them a seek bar with its
 * label text, two chips, and the nested layouts. Each inflate and bind overload ends in
 * ViewDataBinding with R.layout.route_details_layout, using DataBindingUtil's default component
 * unless one is given. RouteDetailsLayoutBindingImpl looks the views up and passes them to the
 * protected constructor, which is the only place the fields are assigned.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class RouteDetailsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnShowRuteJourney;

  @NonNull
  public final SeekBar btnStartJourneySeekBar;

  @NonNull
  public final TextView btnStartJourneyText;

  @NonNull
  public final MaterialTextView busLicenseNumber;

  @NonNull
  public final MaterialTextView busNumber;

  @NonNull
  public final Chip busRouteJourneyType;

  @NonNull
  public final MaterialTextView busRouteName;

  @NonNull
  public final Chip busRouteRunningStatus;

  @NonNull
  public final ConstraintLayout routeBusDetailsLayour;

  /**
   * This RelativeLayout is a child view with its own id; the layout's root RelativeLayout is held
   * separately by the subclass.
   */
  @NonNull
  public final RelativeLayout routeDetailsLayout;

  /**
   * Argument order follows field declaration order, not layout order, and the subclass depends on
   * it when casting its slots.
   */
  protected RouteDetailsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnShowRuteJourney, SeekBar btnStartJourneySeekBar, TextView btnStartJourneyText,
      MaterialTextView busLicenseNumber, MaterialTextView busNumber, Chip busRouteJourneyType,
      MaterialTextView busRouteName, Chip busRouteRunningStatus,
      ConstraintLayout routeBusDetailsLayour, RelativeLayout routeDetailsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShowRuteJourney = btnShowRuteJourney;
    this.btnStartJourneySeekBar = btnStartJourneySeekBar;
    this.btnStartJourneyText = btnStartJourneyText;
    this.busLicenseNumber = busLicenseNumber;
    this.busNumber = busNumber;
    this.busRouteJourneyType = busRouteJourneyType;
    this.busRouteName = busRouteName;
    this.busRouteRunningStatus = busRouteRunningStatus;
    this.routeBusDetailsLayour = routeBusDetailsLayour;
    this.routeDetailsLayout = routeDetailsLayout;
  }

  /**
   * With attachToRoot true, the new tree is added to root; otherwise root is only consulted and
   * may be null.
   */
  @NonNull
  public static RouteDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RouteDetailsLayoutBinding>inflateInternal(inflater, R.layout.route_details_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RouteDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // In effect the same as inflate(inflater, null, false), reached through the component overload
    // below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RouteDetailsLayoutBinding>inflateInternal(inflater, R.layout.route_details_layout, null, false, component);
  }

  /**
   * Binds a view already inflated from route_details_layout, so no new views are created.
   */
  public static RouteDetailsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RouteDetailsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the general ViewDataBinding type, so the result is cast here.
    return (RouteDetailsLayoutBinding)bind(component, view, R.layout.route_details_layout);
  }
}
