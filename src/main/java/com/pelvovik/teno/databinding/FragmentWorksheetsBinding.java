/*
 * Holds typed references to the views of the fragment_worksheets layout and two bindable
 * view-model slots, and offers static factories that inflate that layout or attach to an already
 * inflated view. Each factory overload without a component argument fills in DataBindingUtil's
 * default component and forwards to a form that takes one, which hands
 * R.layout.fragment_worksheets to the ViewDataBinding base class. A concrete subclass passes every
 * view through the protected constructor and implements both setters. Callers then set the view
 * models through those setters and read them back through the getters.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;

/**
 * Abstract, so the concrete subclass alone decides what setting each view model does to the views;
 * screens work against this type and its static factories.
 */
public abstract class FragmentWorksheetsBinding extends ViewDataBinding {
  /**
   * Every view field is final and NonNull, so the subclass constructor must supply a real view
   * from the inflated layout for each one, and none can be swapped later.
   */
  @NonNull
  public final CardView cardViewWorksheetRecommended;

  @NonNull
  public final ConstraintLayout constraintLayoutWorksheetsTop;

  @NonNull
  public final ImageView imageViewWorksheetsRecommended;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsBrowseBySubjects;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsChange;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsChildName;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsLanguages;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsRecommended;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsRecommendedBoardAndStandard;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsRecommendedSolve;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsRecommendedTopicName;

  @NonNull
  public final MaterialTextView materialTextViewWorksheetsSearchForAWorksheet;

  @NonNull
  public final ProgressBar progressBarWorksheets;

  /**
   * Nothing in this class attaches an adapter or layout manager to either list; whoever holds the
   * binding has to do that.
   */
  @NonNull
  public final RecyclerView recyclerViewWorksheetsBrowseBySubjects;

  @NonNull
  public final RecyclerView recyclerViewWorksheetsLanguages;

  /**
   * Protected, so only the subclass setters write it; it stays null until a view model is set, and
   * the getter returns it unchanged.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * The subclass must pass the views in exactly this parameter order. Swapping two views of the
   * same type, such as two MaterialTextViews, would still compile but would bind the wrong view.
   * _localFieldCount goes straight to the base class as the number of observed fields.
   */
  protected FragmentWorksheetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardViewWorksheetRecommended, ConstraintLayout constraintLayoutWorksheetsTop,
      ImageView imageViewWorksheetsRecommended,
      MaterialTextView materialTextViewWorksheetsBrowseBySubjects,
      MaterialTextView materialTextViewWorksheetsChange,
      MaterialTextView materialTextViewWorksheetsChildName,
      MaterialTextView materialTextViewWorksheetsLanguages,
      MaterialTextView materialTextViewWorksheetsRecommended,
      MaterialTextView materialTextViewWorksheetsRecommendedBoardAndStandard,
      MaterialTextView materialTextViewWorksheetsRecommendedSolve,
      MaterialTextView materialTextViewWorksheetsRecommendedTopicName,
      MaterialTextView materialTextViewWorksheetsSearchForAWorksheet,
      ProgressBar progressBarWorksheets,
      RecyclerView recyclerViewWorksheetsBrowseBySubjects,
      RecyclerView recyclerViewWorksheetsLanguages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewWorksheetRecommended = cardViewWorksheetRecommended;
    this.constraintLayoutWorksheetsTop = constraintLayoutWorksheetsTop;
    this.imageViewWorksheetsRecommended = imageViewWorksheetsRecommended;
    this.materialTextViewWorksheetsBrowseBySubjects = materialTextViewWorksheetsBrowseBySubjects;
    this.materialTextViewWorksheetsChange = materialTextViewWorksheetsChange;
    this.materialTextViewWorksheetsChildName = materialTextViewWorksheetsChildName;
    this.materialTextViewWorksheetsLanguages = materialTextViewWorksheetsLanguages;
    this.materialTextViewWorksheetsRecommended = materialTextViewWorksheetsRecommended;
    this.materialTextViewWorksheetsRecommendedBoardAndStandard = materialTextViewWorksheetsRecommendedBoardAndStandard;
    this.materialTextViewWorksheetsRecommendedSolve = materialTextViewWorksheetsRecommendedSolve;
    this.materialTextViewWorksheetsRecommendedTopicName = materialTextViewWorksheetsRecommendedTopicName;
    this.materialTextViewWorksheetsSearchForAWorksheet = materialTextViewWorksheetsSearchForAWorksheet;
    this.progressBarWorksheets = progressBarWorksheets;
    this.recyclerViewWorksheetsBrowseBySubjects = recyclerViewWorksheetsBrowseBySubjects;
    this.recyclerViewWorksheetsLanguages = recyclerViewWorksheetsLanguages;
  }

  /**
   * The subclass decides whether a new value schedules a rebind; null is accepted and clears the
   * slot.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout parameters and the view is
   * returned unattached; with true, the view is added to root.
   */
  @NonNull
  public static FragmentWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller choose the binding component; the three-argument overload above reaches this
   * one with the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_worksheets, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout parameters are applied until the view is added
   * somewhere.
   */
  @NonNull
  public static FragmentWorksheetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorksheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWorksheetsBinding>inflateInternal(inflater, R.layout.fragment_worksheets, null, false, component);
  }

  /**
   * For a view already inflated from fragment_worksheets; the layout id passed below tells the
   * base class which binding type to build for it.
   */
  public static FragmentWorksheetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorksheetsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, hence the cast to this type.
    return (FragmentWorksheetsBinding)bind(component, view, R.layout.fragment_worksheets);
  }
}
