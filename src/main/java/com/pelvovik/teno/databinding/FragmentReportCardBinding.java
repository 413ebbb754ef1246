/*
 * Exposes the report-card layout's eight views as typed, non-null fields: a download button, a
 * loading progress bar, a constraint Group, four text views and a row list. It also holds one
 * bindable ReportCardViewModel. Instances come from the static inflate overloads, which build
 * R.layout.fragment_report_card, or from bind, which wraps an existing tree; the forms without a
 * component pass DataBindingUtil's default component on to the deprecated forms. The setter is
 * abstract and left to a concrete subclass, while the getter returns the stored model.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.reportcard.common.ReportCardViewModel;

public abstract class FragmentReportCardBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonReportCardDownload;

  /**
   * ContentLoadingProgressBar waits before showing and then stays visible for a minimum time, so
   * show and hide calls may not take effect at once.
   */
  @NonNull
  public final ContentLoadingProgressBar contentLoadingProgressBarReportCard;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so hiding the
   * group hides all of those views together.
   */
  @NonNull
  public final Group groupReportCard;

  @NonNull
  public final MaterialTextView materialTextViewReportCardMaximumMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardMessage;

  @NonNull
  public final MaterialTextView materialTextViewReportCardObtainedMarks;

  @NonNull
  public final MaterialTextView materialTextViewReportCardSubject;

  /**
   * List of report rows; no adapter or layout manager is set here, so the screen's code must
   * supply both.
   */
  @NonNull
  public final RecyclerView recyclerViewReportCardRows;

  /**
   * Model for the layout's expressions; it is null until the setter runs, and null remains
   * allowed.
   */
  @Bindable
  protected ReportCardViewModel mReportCardViewModel;

  /**
   * Each view argument goes into its final field once; four arguments share the MaterialTextView
   * type, so their order must match the field each one is meant for.
   */
  protected FragmentReportCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonReportCardDownload,
      ContentLoadingProgressBar contentLoadingProgressBarReportCard, Group groupReportCard,
      MaterialTextView materialTextViewReportCardMaximumMarks,
      MaterialTextView materialTextViewReportCardMessage,
      MaterialTextView materialTextViewReportCardObtainedMarks,
      MaterialTextView materialTextViewReportCardSubject,
      RecyclerView recyclerViewReportCardRows) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonReportCardDownload = buttonReportCardDownload;
    this.contentLoadingProgressBarReportCard = contentLoadingProgressBarReportCard;
    this.groupReportCard = groupReportCard;
    this.materialTextViewReportCardMaximumMarks = materialTextViewReportCardMaximumMarks;
    this.materialTextViewReportCardMessage = materialTextViewReportCardMessage;
    this.materialTextViewReportCardObtainedMarks = materialTextViewReportCardObtainedMarks;
    this.materialTextViewReportCardSubject = materialTextViewReportCardSubject;
    this.recyclerViewReportCardRows = recyclerViewReportCardRows;
  }

  /**
   * Abstract, so storing the model and scheduling any rebind are left to the concrete subclass.
   */
  public abstract void setReportCardViewModel(@Nullable ReportCardViewModel reportCardViewModel);

  /**
   * Returns the last stored model, or null before any setter call; no binding pass is triggered.
   */
  @Nullable
  public ReportCardViewModel getReportCardViewModel() {
    return mReportCardViewModel;
  }

  /**
   * root supplies layout parameters, and attachToRoot decides whether the inflated tree is also
   * added under root.
   */
  @NonNull
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReportCardBinding>inflateInternal(inflater, R.layout.fragment_report_card, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attach, so no container's layout parameters apply to the
   * layout root.
   */
  @NonNull
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReportCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentReportCardBinding>inflateInternal(inflater, R.layout.fragment_report_card, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from fragment_report_card; the existing views are
   * wrapped, not recreated.
   */
  public static FragmentReportCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReportCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentReportCardBinding)bind(component, view, R.layout.fragment_report_card);
  }
}
