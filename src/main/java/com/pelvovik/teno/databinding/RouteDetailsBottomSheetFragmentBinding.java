/*
 * Holds direct references to eleven views of the route_details_bottom_sheet_fragment layout, so
 * callers can reach them without looking each one up. Every static inflate and bind overload ends
 * in ViewDataBinding with R.layout.route_details_bottom_sheet_fragment and a binding component,
 * taking DataBindingUtil's default component when none is passed. The view fields are final and
 * are set once, by the protected constructor that RouteDetailsBottomSheetFragmentBindingImpl calls
 * with the views it found in the inflated tree.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class RouteDetailsBottomSheetFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView bottomSheetBusNumber;

  @NonNull
  public final RecyclerView bottomSheetJourneyRecyclerView;

  @NonNull
  public final RelativeLayout bottomSheetRaiseComplaintLayout;

  @NonNull
  public final MaterialTextView bottomSheetRouteName;

  @NonNull
  public final MaterialTextView bttomSheetBusRegNumber;

  @NonNull
  public final MaterialTextView bttomSheetRaiseComplaintTitle;

  @NonNull
  public final MaterialTextView bttomSheetSendComplaint;

  /**
   * Typed only as View, so any card-specific call needs a cast by the caller.
   */
  @NonNull
  public final View driverDetailsCard;

  @NonNull
  public final View routeComplaintJourneyDivider;

  @NonNull
  public final View routeDriverComplaintDivider;

  @NonNull
  public final View routeDriverDivider;

  /**
   * Parameters come in field declaration order, and the Impl subclass fills them from numbered
   * slots, so adding or reordering a view means changing both classes together.
   */
  protected RouteDetailsBottomSheetFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView bottomSheetBusNumber,
      RecyclerView bottomSheetJourneyRecyclerView, RelativeLayout bottomSheetRaiseComplaintLayout,
      MaterialTextView bottomSheetRouteName, MaterialTextView bttomSheetBusRegNumber,
      MaterialTextView bttomSheetRaiseComplaintTitle, MaterialTextView bttomSheetSendComplaint,
      View driverDetailsCard, View routeComplaintJourneyDivider,
      View routeDriverComplaintDivider, View routeDriverDivider) {
    // _localFieldCount tells the base class how many observable fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetBusNumber = bottomSheetBusNumber;
    this.bottomSheetJourneyRecyclerView = bottomSheetJourneyRecyclerView;
    this.bottomSheetRaiseComplaintLayout = bottomSheetRaiseComplaintLayout;
    this.bottomSheetRouteName = bottomSheetRouteName;
    this.bttomSheetBusRegNumber = bttomSheetBusRegNumber;
    this.bttomSheetRaiseComplaintTitle = bttomSheetRaiseComplaintTitle;
    this.bttomSheetSendComplaint = bttomSheetSendComplaint;
    this.driverDetailsCard = driverDetailsCard;
    this.routeComplaintJourneyDivider = routeComplaintJourneyDivider;
    this.routeDriverComplaintDivider = routeDriverComplaintDivider;
    this.routeDriverDivider = routeDriverDivider;
  }

  /**
   * Inflates the layout and adds it to root only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static RouteDetailsBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteDetailsBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RouteDetailsBottomSheetFragmentBinding>inflateInternal(inflater, R.layout.route_details_bottom_sheet_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RouteDetailsBottomSheetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree, because the component overload below passes a null parent and
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RouteDetailsBottomSheetFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<RouteDetailsBottomSheetFragmentBinding>inflateInternal(inflater, R.layout.route_details_bottom_sheet_fragment, null, false, component);
  }

  public static RouteDetailsBottomSheetFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RouteDetailsBottomSheetFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns the general ViewDataBinding type, so the result is cast to this class.
    return (RouteDetailsBottomSheetFragmentBinding)bind(component, view, R.layout.route_details_bottom_sheet_fragment);
  }
}
