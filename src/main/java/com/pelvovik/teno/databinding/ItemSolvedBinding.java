/*
 * Declares the typed base for the item_solved layout. It holds public final references to eight
 * MaterialTextViews and one View, fifteen @Bindable fields each with a getter, and one abstract
 * setter per field for the implementation class to fill in. Every static inflate and bind overload
 * resolves to item_solved through inflateInternal or bind. The overloads without a component
 * argument pass the DataBindingUtil default component.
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
import com.lanrodor.worksheets.main.dto.SolvedDto;
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel;

public abstract class ItemSolvedBinding extends ViewDataBinding {
  /**
   * These view references are assigned once in the constructor from the caller's arguments and
   * never change afterwards.
   */
  @NonNull
  public final MaterialTextView materialTextViewItemScore;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedBoardStandardAndLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedBy;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedSubject;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedTopic;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedWorksheetLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemSolvedWorksheetName;

  @NonNull
  public final MaterialTextView materialTextViewItemViewAnalysis;

  @NonNull
  public final View viewItemSolved;

  /**
   * These fields are protected so that the subclass setters can write them and its executeBindings
   * and click handler can read them.
   */
  @Bindable
  protected String mAttemptId;

  @Bindable
  protected String mBoard;

  @Bindable
  protected String mId;

  @Bindable
  protected String mLevel;

  /**
   * The numeric fields are boxed Integers, so null is a valid value meaning "not set".
   */
  @Bindable
  protected Integer mObtainedMarks;

  @Bindable
  protected String mSolvedBy;

  @Bindable
  protected SolvedDto mSolvedDto;

  @Bindable
  protected SolvedViewModel mSolvedViewModel;

  @Bindable
  protected String mStandard;

  @Bindable
  protected String mSubject;

  @Bindable
  protected String mTopic;

  @Bindable
  protected Integer mTotalMarks;

  @Bindable
  protected Integer mTotalQuestions;

  @Bindable
  protected Integer mTotalQuestionsAttempted;

  @Bindable
  protected String mWorksheetName;

  /**
   * The views must be passed in exactly this parameter order. _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected ItemSolvedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemScore,
      MaterialTextView materialTextViewItemSolvedBoardStandardAndLevel,
      MaterialTextView materialTextViewItemSolvedBy,
      MaterialTextView materialTextViewItemSolvedSubject,
      MaterialTextView materialTextViewItemSolvedTopic,
      MaterialTextView materialTextViewItemSolvedWorksheetLevel,
      MaterialTextView materialTextViewItemSolvedWorksheetName,
      MaterialTextView materialTextViewItemViewAnalysis, View viewItemSolved) {
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemScore = materialTextViewItemScore;
    this.materialTextViewItemSolvedBoardStandardAndLevel = materialTextViewItemSolvedBoardStandardAndLevel;
    this.materialTextViewItemSolvedBy = materialTextViewItemSolvedBy;
    this.materialTextViewItemSolvedSubject = materialTextViewItemSolvedSubject;
    this.materialTextViewItemSolvedTopic = materialTextViewItemSolvedTopic;
    this.materialTextViewItemSolvedWorksheetLevel = materialTextViewItemSolvedWorksheetLevel;
    this.materialTextViewItemSolvedWorksheetName = materialTextViewItemSolvedWorksheetName;
    this.materialTextViewItemViewAnalysis = materialTextViewItemViewAnalysis;
    this.viewItemSolved = viewItemSolved;
  }

  /**
   * Each getter returns the last stored value; reading it neither marks anything dirty nor
   * triggers a rebind.
   */
  @Nullable
  public SolvedViewModel getSolvedViewModel() {
    return mSolvedViewModel;
  }

  @Nullable
  public SolvedDto getSolvedDto() {
    return mSolvedDto;
  }

  @Nullable
  public String getId() {
    return mId;
  }

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  @Nullable
  public String getTopic() {
    return mTopic;
  }

  @Nullable
  public String getSolvedBy() {
    return mSolvedBy;
  }

  @Nullable
  public String getBoard() {
    return mBoard;
  }

  @Nullable
  public String getStandard() {
    return mStandard;
  }

  @Nullable
  public String getLevel() {
    return mLevel;
  }

  @Nullable
  public Integer getTotalQuestions() {
    return mTotalQuestions;
  }

  @Nullable
  public Integer getTotalQuestionsAttempted() {
    return mTotalQuestionsAttempted;
  }

  @Nullable
  public Integer getTotalMarks() {
    return mTotalMarks;
  }

  @Nullable
  public Integer getObtainedMarks() {
    return mObtainedMarks;
  }

  @Nullable
  public String getAttemptId() {
    return mAttemptId;
  }

  @Nullable
  public String getWorksheetName() {
    return mWorksheetName;
  }

  /**
   * In the implementation, each setter stores its value, sets its own dirty bit, announces its
   * property id and requests a rebind.
   */
  public abstract void setSolvedViewModel(@Nullable SolvedViewModel solvedViewModel);

  public abstract void setSolvedDto(@Nullable SolvedDto solvedDto);

  public abstract void setId(@Nullable String id);

  public abstract void setSubject(@Nullable String subject);

  public abstract void setTopic(@Nullable String topic);

  public abstract void setSolvedBy(@Nullable String solvedBy);

  public abstract void setBoard(@Nullable String board);

  public abstract void setStandard(@Nullable String standard);

  public abstract void setLevel(@Nullable String level);

  public abstract void setTotalQuestions(@Nullable Integer totalQuestions);

  public abstract void setTotalQuestionsAttempted(@Nullable Integer totalQuestionsAttempted);

  public abstract void setTotalMarks(@Nullable Integer totalMarks);

  public abstract void setObtainedMarks(@Nullable Integer obtainedMarks);

  public abstract void setAttemptId(@Nullable String attemptId);

  public abstract void setWorksheetName(@Nullable String worksheetName);

  @NonNull
  public static ItemSolvedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The plain overload forwards to the component overload using DataBindingUtil's default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSolvedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater's contract: with attachToRoot true the inflated view is added to
    // root, and otherwise root only supplies layout parameters.
    return ViewDataBinding.<ItemSolvedBinding>inflateInternal(inflater, R.layout.item_solved, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSolvedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the component overload passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSolvedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attachment, the inflated layout gets no parent-derived layout
    // parameters.
    return ViewDataBinding.<ItemSolvedBinding>inflateInternal(inflater, R.layout.item_solved, null, false, component);
  }

  @NonNull
  public static ItemSolvedBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_solved rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSolvedBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of bind is cast to this type, so the view must come from item_solved.
    return (ItemSolvedBinding)bind(component, view, R.layout.item_solved);
  }
}
