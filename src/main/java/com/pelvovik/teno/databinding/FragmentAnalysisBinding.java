/*
 * Exposes typed references to every view of the analysis layout plus one bindable SolvedViewModel,
 * and supplies static factories that build the binding. Each inflate and bind overload ends in
 * ViewDataBinding with R.layout.fragment_analysis. When no component is given, the default
 * DataBindingComponent is used. The object returned is the concrete subclass, which implements
 * setSolvedViewModel. The constructor only stores the views it receives, so which view lands in
 * which field depends entirely on the argument order the subclass uses. getSolvedViewModel returns
 * null until a view model has been set.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

public abstract class FragmentAnalysisBinding extends ViewDataBinding {
  /**
   * Fields are sorted by name, and the constructor parameters follow the same order. A subclass
   * must pass views in exactly this sequence, or views of matching type will silently land in the
   * wrong field.
   */
  @NonNull
  public final androidx.cardview.widget.CardView cardViewAnalysisScoreDetails;

  @NonNull
  public final androidx.cardview.widget.CardView cardViewAnalysisStatistics;

  @NonNull
  public final androidx.cardview.widget.CardView cardViewAnalysisSubjectDetails;

  /**
   * The AcrossIndia and InYourSchool text views come in parallel sets of title, worksheet-solved,
   * highest-score and average-score fields. Keep the two sets aligned when adding one.
   */
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndia;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaAverageScore;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaHighestScore;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaWorksheetWasSolved;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisBoardStandardAndLevel;

  /**
   * Correct, Incorrect and Unanswered each pair a label view with a matching Value view.
   */
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisCorrect;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisCorrectValue;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchool;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolAverageScore;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolHighestScore;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolWorksheetWasSolved;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisIncorrect;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisIncorrectValue;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisPercentage;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisScore;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisSolvedBy;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisStatistics;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisSubjectName;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisTopicName;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisUnanswered;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisUnansweredValue;

  /**
   * This is the only view the implementation wires to a click handler. Taps reach
   * SolvedViewModel.onClickAnalysisViewAnswers when a view model is set.
   */
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisViewAnswers;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisWorksheetLevel;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnalysisWorksheetName;

  /**
   * PieChart comes from the androidplot library, not from the platform widgets.
   */
  @NonNull
  public final com.androidplot.pie.PieChart pieChartAnalysis;

  @NonNull
  public final android.widget.ProgressBar progressBarAnalysis;

  /**
   * Declared as a plain View, so callers get no widget-specific API from it.
   */
  @NonNull
  public final View viewAnalysis;

  @Bindable
  protected SolvedViewModel mSolvedViewModel;

  /**
   * _localFieldCount tells the superclass how many observable fields to track; the subclass passes
   * 0. The view arguments follow the field order above.
   */
  protected FragmentAnalysisBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.cardview.widget.CardView cardViewAnalysisScoreDetails,
      androidx.cardview.widget.CardView cardViewAnalysisStatistics,
      androidx.cardview.widget.CardView cardViewAnalysisSubjectDetails,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndia,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaAverageScore,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaHighestScore,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisAcrossIndiaWorksheetWasSolved,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisBoardStandardAndLevel,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisCorrect,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisCorrectValue,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchool,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolAverageScore,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolHighestScore,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisInYourSchoolWorksheetWasSolved,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisIncorrect,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisIncorrectValue,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisPercentage,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisScore,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisSolvedBy,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisStatistics,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisSubjectName,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisTopicName,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisUnanswered,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisUnansweredValue,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisViewAnswers,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisWorksheetLevel,
      com.google.android.material.textview.MaterialTextView materialTextViewAnalysisWorksheetName,
      com.androidplot.pie.PieChart pieChartAnalysis, android.widget.ProgressBar progressBarAnalysis,
      View viewAnalysis) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewAnalysisScoreDetails = cardViewAnalysisScoreDetails;
    this.cardViewAnalysisStatistics = cardViewAnalysisStatistics;
    this.cardViewAnalysisSubjectDetails = cardViewAnalysisSubjectDetails;
    this.materialTextViewAnalysisAcrossIndia = materialTextViewAnalysisAcrossIndia;
    this.materialTextViewAnalysisAcrossIndiaAverageScore = materialTextViewAnalysisAcrossIndiaAverageScore;
    this.materialTextViewAnalysisAcrossIndiaHighestScore = materialTextViewAnalysisAcrossIndiaHighestScore;
    this.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved = materialTextViewAnalysisAcrossIndiaWorksheetWasSolved;
    this.materialTextViewAnalysisBoardStandardAndLevel = materialTextViewAnalysisBoardStandardAndLevel;
    this.materialTextViewAnalysisCorrect = materialTextViewAnalysisCorrect;
    this.materialTextViewAnalysisCorrectValue = materialTextViewAnalysisCorrectValue;
    this.materialTextViewAnalysisInYourSchool = materialTextViewAnalysisInYourSchool;
    this.materialTextViewAnalysisInYourSchoolAverageScore = materialTextViewAnalysisInYourSchoolAverageScore;
    this.materialTextViewAnalysisInYourSchoolHighestScore = materialTextViewAnalysisInYourSchoolHighestScore;
    this.materialTextViewAnalysisInYourSchoolWorksheetWasSolved = materialTextViewAnalysisInYourSchoolWorksheetWasSolved;
    this.materialTextViewAnalysisIncorrect = materialTextViewAnalysisIncorrect;
    this.materialTextViewAnalysisIncorrectValue = materialTextViewAnalysisIncorrectValue;
    this.materialTextViewAnalysisPercentage = materialTextViewAnalysisPercentage;
    this.materialTextViewAnalysisScore = materialTextViewAnalysisScore;
    this.materialTextViewAnalysisSolvedBy = materialTextViewAnalysisSolvedBy;
    this.materialTextViewAnalysisStatistics = materialTextViewAnalysisStatistics;
    this.materialTextViewAnalysisSubjectName = materialTextViewAnalysisSubjectName;
    this.materialTextViewAnalysisTopicName = materialTextViewAnalysisTopicName;
    this.materialTextViewAnalysisUnanswered = materialTextViewAnalysisUnanswered;
    this.materialTextViewAnalysisUnansweredValue = materialTextViewAnalysisUnansweredValue;
    this.materialTextViewAnalysisViewAnswers = materialTextViewAnalysisViewAnswers;
    this.materialTextViewAnalysisWorksheetLevel = materialTextViewAnalysisWorksheetLevel;
    this.materialTextViewAnalysisWorksheetName = materialTextViewAnalysisWorksheetName;
    this.pieChartAnalysis = pieChartAnalysis;
    this.progressBarAnalysis = progressBarAnalysis;
    this.viewAnalysis = viewAnalysis;
  }

  /**
   * Abstract so the subclass can, after storing the value, also mark the binding dirty, notify
   * listeners and schedule a rebind.
   */
  public abstract void setSolvedViewModel(@Nullable SolvedViewModel solvedViewModel);

  @Nullable
  public SolvedViewModel getSolvedViewModel() {
    return mSolvedViewModel;
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component. With attachToRoot true, the inflated layout is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_analysis under the given parent and returns the
    // binding built for it, typed as this class.
    return ViewDataBinding.<FragmentAnalysisBinding>inflateInternal(inflater, R.layout.fragment_analysis, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and the caller must add the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, LayoutInflater does not apply the layout's root
    // layout parameters against any parent.
    return ViewDataBinding.<FragmentAnalysisBinding>inflateInternal(inflater, R.layout.fragment_analysis, null, false, component);
  }

  public static FragmentAnalysisBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of inflating a new one, again using the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAnalysisBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the lookup which binding to build for view, so view should be the root
    // of a fragment_analysis layout.
    return (FragmentAnalysisBinding)bind(component, view, R.layout.fragment_analysis);
  }
}
