/*
 * Gives typed access to fourteen views of the fragment_answers layout. It also carries one
 * bindable variable, a CommonViewModel, behind an abstract setter and a plain getter.
 * FragmentAnswersBindingImpl supplies the views by position through the protected constructor and
 * implements the setter, which writes the protected field the getter reads. The static inflate and
 * bind overloads all resolve to ViewDataBinding calls with R.layout.fragment_answers, and those
 * without a component fill in DataBindingUtil.getDefaultComponent().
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
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel;

/**
 * Views of fragment_answers (answers of a submitted worksheet), plus the commonViewModel variable.
 */
public abstract class FragmentAnswersBinding extends ViewDataBinding {
  /**
   * Each view field is final and non-null, set once from the constructor arguments.
   */
  @NonNull
  public final androidx.cardview.widget.CardView cardViewAnswers;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetName;

  /**
   * The worksheet level and the board-standard-and-level text are two separate MaterialTextViews.
   */
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetLevel;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersBoardStandardAndLevel;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersSubject;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersTopic;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetSolvedBy;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersMarks;

  /**
   * Correct, incorrect and unanswered are three distinct text views, and this class writes no text
   * into any of them.
   */
  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersCorrect;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersIncorrect;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersUnanswered;

  @NonNull
  public final com.google.android.material.textview.MaterialTextView materialTextViewAnswersDefaultMessage;

  /**
   * The progress bar and the list below are the only non-text views besides the card.
   */
  @NonNull
  public final android.widget.ProgressBar progressBarAnswers;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewAnswers;

  @Bindable
  protected CommonViewModel mCommonViewModel;

  /**
   * Eleven of the fourteen parameters are MaterialTextViews, so the argument order in
   * FragmentAnswersBindingImpl must match exactly: a swapped pair still compiles but shows text in
   * the wrong view.
   */
  protected FragmentAnswersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.cardview.widget.CardView cardViewAnswers,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetName,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetLevel,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersBoardStandardAndLevel,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersSubject,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersTopic,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersWorksheetSolvedBy,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersMarks,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersCorrect,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersIncorrect,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersUnanswered,
      com.google.android.material.textview.MaterialTextView materialTextViewAnswersDefaultMessage,
      android.widget.ProgressBar progressBarAnswers,
      androidx.recyclerview.widget.RecyclerView recyclerViewAnswers) {
    // The local field count is passed on unchanged, and FragmentAnswersBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewAnswers = cardViewAnswers;
    this.materialTextViewAnswersWorksheetName = materialTextViewAnswersWorksheetName;
    this.materialTextViewAnswersWorksheetLevel = materialTextViewAnswersWorksheetLevel;
    this.materialTextViewAnswersBoardStandardAndLevel = materialTextViewAnswersBoardStandardAndLevel;
    this.materialTextViewAnswersSubject = materialTextViewAnswersSubject;
    this.materialTextViewAnswersTopic = materialTextViewAnswersTopic;
    this.materialTextViewAnswersWorksheetSolvedBy = materialTextViewAnswersWorksheetSolvedBy;
    this.materialTextViewAnswersMarks = materialTextViewAnswersMarks;
    this.materialTextViewAnswersCorrect = materialTextViewAnswersCorrect;
    this.materialTextViewAnswersIncorrect = materialTextViewAnswersIncorrect;
    this.materialTextViewAnswersUnanswered = materialTextViewAnswersUnanswered;
    this.materialTextViewAnswersDefaultMessage = materialTextViewAnswersDefaultMessage;
    this.progressBarAnswers = progressBarAnswers;
    this.recyclerViewAnswers = recyclerViewAnswers;
  }

  /**
   * FragmentAnswersBindingImpl implements this by storing the reference in mCommonViewModel.
   */
  public abstract void setCommonViewModel(@Nullable CommonViewModel commonViewModel);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public CommonViewModel getCommonViewModel() {
    return mCommonViewModel;
  }

  @NonNull
  public static FragmentAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, root supplies layout params and, when attachToRoot is true, also
    // becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object and is handed unchanged to inflateInternal with this layout's
    // id.
    return ViewDataBinding.<FragmentAnswersBinding>inflateInternal(inflater, R.layout.fragment_answers, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAnswersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add the returned root view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnswersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null for the parent and false for attachment.
    return ViewDataBinding.<FragmentAnswersBinding>inflateInternal(inflater, R.layout.fragment_answers, null, false, component);
  }

  public static FragmentAnswersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAnswersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated fragment_answers tree; the cast holds
    // only when the returned binding is of this type.
    return (FragmentAnswersBinding)bind(component, view, R.layout.fragment_answers);
  }
}
