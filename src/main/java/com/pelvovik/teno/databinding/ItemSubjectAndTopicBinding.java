/*
 * Declares the typed handle for the item_subject_and_topic layout. It exposes the layout's image
 * view and text view as public final fields, plus four bindable values: a WorksheetsViewModel, a
 * WorksheetSearchResultItem, a subject and a title. Instances come from inflate or bind, which
 * pass R.layout.item_subject_and_topic and DataBindingUtil's default component to ViewDataBinding.
 * Values go in through abstract setters that a concrete subclass implements, and the getters
 * return the protected fields as last stored.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel;
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem;

/**
 * Abstract: the subclass for this layout decides which bound values reach the two views. This
 * class only holds the view references and the value fields.
 */
public abstract class ItemSubjectAndTopicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewItemSubjectAndTopic;

  @NonNull
  public final MaterialTextView materialTextViewItemSubjectAndTopic;

  /**
   * Protected so the subclass setters can store into them; nothing in this class assigns them, so
   * they start as null.
   */
  @Bindable
  protected WorksheetsViewModel mWorksheetsViewModel;

  @Bindable
  protected WorksheetSearchResultItem mWorksheetSearchResultItem;

  @Bindable
  protected String mSubject;

  @Bindable
  protected String mTitle;

  /**
   * Both views arrive already located by the subclass, and _localFieldCount is the number of
   * observable fields that subclass tracks.
   */
  protected ItemSubjectAndTopicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewItemSubjectAndTopic,
      MaterialTextView materialTextViewItemSubjectAndTopic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewItemSubjectAndTopic = imageViewItemSubjectAndTopic;
    this.materialTextViewItemSubjectAndTopic = materialTextViewItemSubjectAndTopic;
  }

  /**
   * Abstract, so storage, change notification and rebind scheduling are left to the subclass; the
   * getters below return fields without computing anything.
   */
  public abstract void setWorksheetsViewModel(@Nullable WorksheetsViewModel worksheetsViewModel);

  @Nullable
  public WorksheetsViewModel getWorksheetsViewModel() {
    return mWorksheetsViewModel;
  }

  public abstract void setWorksheetSearchResultItem(
      @Nullable WorksheetSearchResultItem worksheetSearchResultItem);

  @Nullable
  public WorksheetSearchResultItem getWorksheetSearchResultItem() {
    return mWorksheetSearchResultItem;
  }

  public abstract void setSubject(@Nullable String subject);

  @Nullable
  public String getSubject() {
    return mSubject;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  /**
   * Fills in the default component set on DataBindingUtil and forwards to the four-argument
   * overload.
   */
  @NonNull
  public static ItemSubjectAndTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSubjectAndTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated item is added to root; with false root supplies only
    // layout parameters.
    return ViewDataBinding.<ItemSubjectAndTopicBinding>inflateInternal(inflater, R.layout.item_subject_and_topic, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubjectAndTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSubjectAndTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and false, so the view is inflated detached, with no parent layout
    // parameters.
    return ViewDataBinding.<ItemSubjectAndTopicBinding>inflateInternal(inflater, R.layout.item_subject_and_topic, null, false, component);
  }

  @NonNull
  public static ItemSubjectAndTopicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemSubjectAndTopicBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so view must be the root of an item_subject_and_topic
    // layout.
    return (ItemSubjectAndTopicBinding)bind(component, view, R.layout.item_subject_and_topic);
  }
}
