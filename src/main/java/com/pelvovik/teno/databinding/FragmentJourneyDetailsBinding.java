/*
 * Holds typed references to eleven views of the fragment_journey_details layout: two buttons,
 * three text views plus two more for status and bus number, a chip, a list, an image and two plain
 * View fields. It declares no bindable variables, so callers use it only to reach these views and
 * to inflate or bind the layout. Every factory sends R.layout.fragment_journey_details to
 * ViewDataBinding.inflateInternal or bind. The fields are final and set once in the constructor,
 * so a binding keeps the same view objects for its whole life.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentJourneyDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnJourneyDetailsRaiseComplaint;

  @NonNull
  public final Button btnShowHideRouteDetails;

  @NonNull
  public final MaterialTextView busRouteHistoryDate;

  @NonNull
  public final Chip busRouteHistoryJourneyType;

  /**
   * Typed as a plain View, so callers get only View methods on it unless they cast.
   */
  @NonNull
  public final View journeyDetailDriveContact;

  @NonNull
  public final MaterialTextView journeyDetailRegNumber;

  @NonNull
  public final MaterialTextView journeyDetailStatus;

  @NonNull
  public final MaterialTextView journeyDetailsBusNumber;

  @NonNull
  public final RecyclerView journeyDetailsRecyclerView;

  /**
   * Also a plain View; the layout decides its concrete class.
   */
  @NonNull
  public final View journeyRouteDivider;

  @NonNull
  public final ImageView journeyStatusImage;

  /**
   * Assigns each argument to the field of the same name; a subclass must pass the views in this
   * exact parameter order, since several share a type and a swap would not fail to compile.
   */
  protected FragmentJourneyDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnJourneyDetailsRaiseComplaint, Button btnShowHideRouteDetails,
      MaterialTextView busRouteHistoryDate, Chip busRouteHistoryJourneyType,
      View journeyDetailDriveContact, MaterialTextView journeyDetailRegNumber,
      MaterialTextView journeyDetailStatus, MaterialTextView journeyDetailsBusNumber,
      RecyclerView journeyDetailsRecyclerView, View journeyRouteDivider,
      ImageView journeyStatusImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnJourneyDetailsRaiseComplaint = btnJourneyDetailsRaiseComplaint;
    this.btnShowHideRouteDetails = btnShowHideRouteDetails;
    this.busRouteHistoryDate = busRouteHistoryDate;
    this.busRouteHistoryJourneyType = busRouteHistoryJourneyType;
    this.journeyDetailDriveContact = journeyDetailDriveContact;
    this.journeyDetailRegNumber = journeyDetailRegNumber;
    this.journeyDetailStatus = journeyDetailStatus;
    this.journeyDetailsBusNumber = journeyDetailsBusNumber;
    this.journeyDetailsRecyclerView = journeyDetailsRecyclerView;
    this.journeyRouteDivider = journeyRouteDivider;
    this.journeyStatusImage = journeyStatusImage;
  }

  /**
   * Uses the default component; root supplies layout parameters, and the view is added to root
   * only when attachToRoot is true.
   */
  @NonNull
  public static FragmentJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentJourneyDetailsBinding>inflateInternal(inflater, R.layout.fragment_journey_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and no attaching, so the result has no container layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentJourneyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentJourneyDetailsBinding>inflateInternal(inflater, R.layout.fragment_journey_details, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  public static FragmentJourneyDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentJourneyDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_journey_details.
    return (FragmentJourneyDetailsBinding)bind(component, view, R.layout.fragment_journey_details);
  }
}
