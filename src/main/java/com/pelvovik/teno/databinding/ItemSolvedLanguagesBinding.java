/*
 * Declares the typed handle for the item_solved_languages layout. It holds public final references
 * to the layout's text views and a plain View, plus thirteen bindable values that a concrete
 * subclass stores and renders. Callers get an instance through inflate or bind, which pass the
 * layout resource and DataBindingUtil's default component to ViewDataBinding. The overloads
 * without a component argument forward to the deprecated Object-typed ones. Values go in through
 * the abstract setters and come back out through plain getters that return the protected fields.
 * In ItemSolvedLanguagesBindingImpl only homeworkDto affects displayed text; the other values
 * reach SolvedViewModel only on a click.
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

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.dto.HomeworkDto;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

public abstract class ItemSolvedLanguagesBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesBoardStandardAndLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesBy;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesScore;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesSubject;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesTopic;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesViewAnalysis;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedLanguagesWorksheetName;

  @NonNull
  public final View viewItemSolvedLanguages;

  /**
   * These bindable fields are state shared with the subclass. Each is written only by its matching
   * setter there, and is read by that subclass's executeBindings and click callback. Nothing else
   * assigns them, so they stay null until a setter runs.
   */
  @Bindable
  protected SolvedViewModel mSolvedViewModel;

  @Bindable
  protected HomeworkDto mHomeworkDto;

  @Bindable
  protected String mId;

  @Bindable
  protected String mSubject;

  @Bindable
  protected String mTopic;

  @Bindable
  protected String mSolvedBy;

  @Bindable
  protected String mLevel;

  /**
   * Boxed Integer, so a count that was never set is null rather than 0; the subclass passes these
   * values through to SolvedViewModel unchanged.
   */
  @Bindable
  protected Integer mTotalQuestions;

  @Bindable
  protected Integer mTotalQuestionsAttempted;

  @Bindable
  protected Integer mTotalMarks;

  @Bindable
  protected Integer mObtainedMarks;

  @Bindable
  protected String mAttemptId;

  @Bindable
  protected String mWorksheetName;

  /**
   * Receives views the subclass has already located in its mapped bindings array. The parameter
   * order must match the slots it casts: for example, BoardStandardAndLevel comes from
   * bindings[5], Subject from bindings[3] and Topic from bindings[2].
   */
  protected ItemSolvedLanguagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemSolvedLanguagesBoardStandardAndLevel,
      MaterialTextView materialTextViewItemSolvedLanguagesBy,
      MaterialTextView materialTextViewItemSolvedLanguagesScore,
      MaterialTextView materialTextViewItemSolvedLanguagesSubject,
      MaterialTextView materialTextViewItemSolvedLanguagesTopic,
      MaterialTextView materialTextViewItemSolvedLanguagesViewAnalysis,
      MaterialTextView materialTextViewItemSolvedLanguagesWorksheetName, View viewItemSolvedLanguages) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemSolvedLanguagesBoardStandardAndLevel = materialTextViewItemSolvedLanguagesBoardStandardAndLevel;
    this.materialTextViewItemSolvedLanguagesBy = materialTextViewItemSolvedLanguagesBy;
    this.materialTextViewItemSolvedLanguagesScore = materialTextViewItemSolvedLanguagesScore;
    this.materialTextViewItemSolvedLanguagesSubject = materialTextViewItemSolvedLanguagesSubject;
    this.materialTextViewItemSolvedLanguagesTopic = materialTextViewItemSolvedLanguagesTopic;
    this.materialTextViewItemSolvedLanguagesViewAnalysis = materialTextViewItemSolvedLanguagesViewAnalysis;
    this.materialTextViewItemSolvedLanguagesWorksheetName = materialTextViewItemSolvedLanguagesWorksheetName;
    this.viewItemSolvedLanguages = viewItemSolvedLanguages;
  }

  /**
   * Abstract because each variable's setter in the subclass stores the value, sets its own dirty
   * bit, notifies observers and requests a rebind.
   */
  public abstract void setSolvedViewModel(@Nullable SolvedViewModel solvedViewModel);

  /**
   * Returns the field exactly as the last setSolvedViewModel call stored it, with no copy or
   * default.
   */
  @Nullable
  public SolvedViewModel getSolvedViewModel() {
    return mSolvedViewModel;
  }

  public abstract void setHomeworkDto(@Nullable HomeworkDto homeworkDto);

  @Nullable
  public HomeworkDto getHomeworkDto() {
    return mHomeworkDto;
  }

  public abstract void setId(@Nullable String id);

  @Nullable
  public String getId() {
    return mId;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  public abstract void setTopic(@Nullable String topic);

  @Nullable
  public String getTopic() {
    return mTopic;
  }

  public abstract void setSolvedBy(@Nullable String solvedBy);

  @Nullable
  public String getSolvedBy() {
    return mSolvedBy;
  }

  public abstract void setLevel(@Nullable String level);

  @Nullable
  public String getLevel() {
    return mLevel;
  }

  public abstract void setTotalQuestions(@Nullable Integer totalQuestions);

  @Nullable
  public Integer getTotalQuestions() {
    return mTotalQuestions;
  }

  public abstract void setTotalQuestionsAttempted(@Nullable Integer totalQuestionsAttempted);

  @Nullable
  public Integer getTotalQuestionsAttempted() {
    return mTotalQuestionsAttempted;
  }

  public abstract void setTotalMarks(@Nullable Integer totalMarks);

  @Nullable
  public Integer getTotalMarks() {
    return mTotalMarks;
  }

  public abstract void setObtainedMarks(@Nullable Integer obtainedMarks);

  @Nullable
  public Integer getObtainedMarks() {
    return mObtainedMarks;
  }

  public abstract void setAttemptId(@Nullable String attemptId);

  @Nullable
  public String getAttemptId() {
    return mAttemptId;
  }

  public abstract void setWorksheetName(@Nullable String worksheetName);

  @Nullable
  public String getWorksheetName() {
    return mWorksheetName;
  }

  /**
   * Convenience overload that fills in whatever default component was set on DataBindingUtil
   * before forwarding.
   */
  @NonNull
  public static ItemSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater's meaning: with true the inflated item is added to root;
    // with false root only supplies layout parameters.
    return ViewDataBinding.<ItemSolvedLanguagesBinding>inflateInternal(inflater, R.layout.item_solved_languages, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSolvedLanguagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the item is inflated detached, with no parent layout
    // parameters applied.
    return ViewDataBinding.<ItemSolvedLanguagesBinding>inflateInternal(inflater, R.layout.item_solved_languages, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, instead of inflating a new one.
   */
  @NonNull
  public static ItemSolvedLanguagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemSolvedLanguagesBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an item_solved_languages
    // layout.
    return (ItemSolvedLanguagesBinding)bind(component, view, R.layout.item_solved_languages);
  }
}
