/*
 * Declares the typed binding for a homework list item: six text views taken from the inflated
 * layout and five bindable variables. The variables are a homework view model, a worksheet details
 * DTO, and worksheet id, subject and worksheet name strings. Subclasses implement the setters and
 * so decide which changes refresh views, while the getters simply return the protected fields.
 * Static inflate and bind overloads create or attach the binding for this layout, using
 * DataBindingUtil's default component when none is given.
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
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto;
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel;

public abstract class ItemHomeworkBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once by the constructor from the mapped view array, so they
   * stay fixed for the life of the binding.
   */
  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkAssignedBy;

  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkBoardStandardAndLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkSubject;

  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkTopic;

  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkWorksheetLevel;

  @NonNull
  public final MaterialTextView materialTextViewItemHomeworkWorksheetName;

  @Bindable
  protected HomeworkViewModel mHomeworkViewModel;

  @Bindable
  protected WorksheetsDetailsDto mWorksheetsDetailDto;

  /**
   * The three string variables are kept apart from the DTO. In the implementation they feed the
   * click handler, while the displayed subject text comes from the DTO.
   */
  @Bindable
  protected String mWorksheetId;

  @Bindable
  protected String mSubject;

  @Bindable
  protected String mWorksheetName;

  /**
   * The six views are assigned by parameter position, so the subclass must pass its casts from the
   * bindings array in this exact order. Swapping two arguments would put text into the wrong view.
   */
  protected ItemHomeworkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialTextView materialTextViewItemHomeworkAssignedBy,
      MaterialTextView materialTextViewItemHomeworkBoardStandardAndLevel,
      MaterialTextView materialTextViewItemHomeworkSubject,
      MaterialTextView materialTextViewItemHomeworkTopic,
      MaterialTextView materialTextViewItemHomeworkWorksheetLevel,
      MaterialTextView materialTextViewItemHomeworkWorksheetName) {
    // The subclass passes 0 for _localFieldCount, so the base class tracks no observable fields
    // for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.materialTextViewItemHomeworkAssignedBy = materialTextViewItemHomeworkAssignedBy;
    this.materialTextViewItemHomeworkBoardStandardAndLevel = materialTextViewItemHomeworkBoardStandardAndLevel;
    this.materialTextViewItemHomeworkSubject = materialTextViewItemHomeworkSubject;
    this.materialTextViewItemHomeworkTopic = materialTextViewItemHomeworkTopic;
    this.materialTextViewItemHomeworkWorksheetLevel = materialTextViewItemHomeworkWorksheetLevel;
    this.materialTextViewItemHomeworkWorksheetName = materialTextViewItemHomeworkWorksheetName;
  }

  public abstract void setHomeworkViewModel(@Nullable HomeworkViewModel homeworkViewModel);

  @Nullable
  public HomeworkViewModel getHomeworkViewModel() {
    return mHomeworkViewModel;
  }

  public abstract void setWorksheetsDetailDto(@Nullable WorksheetsDetailsDto worksheetsDetailDto);

  @Nullable
  public WorksheetsDetailsDto getWorksheetsDetailDto() {
    return mWorksheetsDetailDto;
  }

  public abstract void setWorksheetId(@Nullable String worksheetId);

  @Nullable
  public String getWorksheetId() {
    return mWorksheetId;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  public abstract void setWorksheetName(@Nullable String worksheetName);

  @Nullable
  public String getWorksheetName() {
    return mWorksheetName;
  }

  /**
   * Inflates into root when attachToRoot is true; otherwise the returned root view is left
   * detached.
   */
  @NonNull
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemHomeworkBinding>inflateInternal(inflater, R.layout.item_homework, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must attach the returned root
   * view itself.
   */
  @NonNull
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemHomeworkBinding>inflateInternal(inflater, R.layout.item_homework, null, false, component);
  }

  public static ItemHomeworkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the general binding returned by ViewDataBinding.bind; the view must come from
   * item_homework for the cast to hold.
   */
  @Deprecated
  public static ItemHomeworkBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemHomeworkBinding)bind(component, view, R.layout.item_homework);
  }
}
