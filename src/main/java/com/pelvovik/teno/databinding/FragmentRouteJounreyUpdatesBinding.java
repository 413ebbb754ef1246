/*
 * Declares the binding for the route journey updates layout. It holds no view model and no
 * bindable property, only public final references to the layout's views. The protected constructor
 * receives each view from a subclass and assigns it to its field once, so callers reach a view
 * directly instead of searching by id. Static inflate overloads build the view tree from
 * R.layout.fragment_route_jounrey_updates, and bind overloads attach to an existing tree. Any
 * overload that omits a component passes DataBindingUtil.getDefaultComponent() to its deprecated
 * twin.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentRouteJounreyUpdatesBinding extends ViewDataBinding {
  /**
   * Each field is final and set only in the constructor, so a reference points at the same view
   * for the life of the binding.
   */
  @NonNull
  public final CardView bottomRouteDetailCard;

  @NonNull
  public final FloatingActionButton btnBusBreakdownOnRoute;

  /**
   * Typed as SeekBar, so code working with it reads progress changes rather than clicks. Its text
   * is held in the separate btnEndJourneyText field.
   */
  @NonNull
  public final SeekBar btnEndJourneySeekBar;

  @NonNull
  public final TextView btnEndJourneyText;

  @NonNull
  public final FloatingActionButton btnRefreshJourney;

  @NonNull
  public final Button btnRouteBusDetails;

  @NonNull
  public final RecyclerView busArrivalStatusRecyclerView;

  /**
   * A Guideline is an invisible ConstraintLayout anchor. Moving it moves every view constrained to
   * it.
   */
  @NonNull
  public final Guideline busLeftGuideline;

  @NonNull
  public final Guideline busRightGuideline;

  @NonNull
  public final MaterialTextView busRouteName;

  @NonNull
  public final MaterialTextView busRouteNameAdmin;

  @NonNull
  public final Chip busRunningStatus;

  @NonNull
  public final ScrollView busUpdatesScrollView;

  /**
   * A ConstraintLayout Group applies its visibility to all of its member views. Toggling one of
   * these three fields shows or hides a whole set of views together.
   */
  @NonNull
  public final Group groupBottomCardDriver;

  @NonNull
  public final Group groupBusUpdateAvailable;

  @NonNull
  public final Group groupBusUpdateStatus;

  @NonNull
  public final ImageView noBusUpdateImageView;

  @NonNull
  public final MaterialTextView noBusUpdateText;

  @NonNull
  public final LinearLayout routeJourneyLocationUpdateLayout;

  @NonNull
  public final MaterialTextView routeJourneyResumedNotification;

  @NonNull
  public final ProgressBar routeJourneyStatusProgress;

  @NonNull
  public final Chip routeJourneyType;

  @NonNull
  public final CardView routeLiveUpdatesCard;

  @NonNull
  public final MaterialTextView runningBusLetsGo;

  @NonNull
  public final MaterialTextView runningBusNavBack;

  @NonNull
  public final MaterialTextView runningBusRouteDetailsTitle;

  /**
   * Parameters arrive in the same alphabetical order as the fields. A subclass must cast each view
   * to the declared type before calling, so a type mismatch fails at the cast, not here.
   */
  protected FragmentRouteJounreyUpdatesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView bottomRouteDetailCard,
      FloatingActionButton btnBusBreakdownOnRoute, SeekBar btnEndJourneySeekBar,
      TextView btnEndJourneyText, FloatingActionButton btnRefreshJourney, Button btnRouteBusDetails,
      RecyclerView busArrivalStatusRecyclerView, Guideline busLeftGuideline,
      Guideline busRightGuideline, MaterialTextView busRouteName,
      MaterialTextView busRouteNameAdmin, Chip busRunningStatus, ScrollView busUpdatesScrollView,
      Group groupBottomCardDriver, Group groupBusUpdateAvailable, Group groupBusUpdateStatus,
      ImageView noBusUpdateImageView, MaterialTextView noBusUpdateText,
      LinearLayout routeJourneyLocationUpdateLayout,
      MaterialTextView routeJourneyResumedNotification, ProgressBar routeJourneyStatusProgress,
      Chip routeJourneyType, CardView routeLiveUpdatesCard, MaterialTextView runningBusLetsGo,
      MaterialTextView runningBusNavBack, MaterialTextView runningBusRouteDetailsTitle) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomRouteDetailCard = bottomRouteDetailCard;
    this.btnBusBreakdownOnRoute = btnBusBreakdownOnRoute;
    this.btnEndJourneySeekBar = btnEndJourneySeekBar;
    this.btnEndJourneyText = btnEndJourneyText;
    this.btnRefreshJourney = btnRefreshJourney;
    this.btnRouteBusDetails = btnRouteBusDetails;
    this.busArrivalStatusRecyclerView = busArrivalStatusRecyclerView;
    this.busLeftGuideline = busLeftGuideline;
    this.busRightGuideline = busRightGuideline;
    this.busRouteName = busRouteName;
    this.busRouteNameAdmin = busRouteNameAdmin;
    this.busRunningStatus = busRunningStatus;
    this.busUpdatesScrollView = busUpdatesScrollView;
    this.groupBottomCardDriver = groupBottomCardDriver;
    this.groupBusUpdateAvailable = groupBusUpdateAvailable;
    this.groupBusUpdateStatus = groupBusUpdateStatus;
    this.noBusUpdateImageView = noBusUpdateImageView;
    this.noBusUpdateText = noBusUpdateText;
    this.routeJourneyLocationUpdateLayout = routeJourneyLocationUpdateLayout;
    this.routeJourneyResumedNotification = routeJourneyResumedNotification;
    this.routeJourneyStatusProgress = routeJourneyStatusProgress;
    this.routeJourneyType = routeJourneyType;
    this.routeLiveUpdatesCard = routeLiveUpdatesCard;
    this.runningBusLetsGo = runningBusLetsGo;
    this.runningBusNavBack = runningBusNavBack;
    this.runningBusRouteDetailsTitle = runningBusRouteDetailsTitle;
  }

  @NonNull
  public static FragmentRouteJounreyUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRouteJounreyUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is added to root. With false, root only supplies layout
    // parameters and the caller adds the view later.
    return ViewDataBinding.<FragmentRouteJounreyUpdatesBinding>inflateInternal(inflater, R.layout.fragment_route_jounrey_updates, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRouteJounreyUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRouteJounreyUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false gives a detached tree with no parent layout parameters.
    return ViewDataBinding.<FragmentRouteJounreyUpdatesBinding>inflateInternal(inflater, R.layout.fragment_route_jounrey_updates, null, false, component);
  }

  public static FragmentRouteJounreyUpdatesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRouteJounreyUpdatesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a fragment_route_jounrey_updates layout.
    return (FragmentRouteJounreyUpdatesBinding)bind(component, view, R.layout.fragment_route_jounrey_updates);
  }
}
