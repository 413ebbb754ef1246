/*
 * Typed handle for the fragment_message_details layout, exposing sixteen views as public final
 * fields and no bindable variables. A concrete subclass supplies the views in its constructor.
 * Callers reach an instance through the inflate or bind factories, which hand the layout id to the
 * data binding library and cast the result. The overloads without a component forward to their
 * deprecated counterparts using DataBindingUtil.getDefaultComponent(), so both paths end in
 * inflateInternal or ViewDataBinding.bind.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class FragmentMessageDetailsBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group, so a visibility set on it applies to every view it references in the
   * layout.
   */
  @NonNull
  public final Group groupMessageDetails;

  @NonNull
  public final MaterialTextView messageBusNumer;

  @NonNull
  public final MaterialTextView messageBusRegNumer;

  @NonNull
  public final MaterialTextView messageByParent;

  @NonNull
  public final MaterialTextView messageDetailTime;

  @NonNull
  public final RecyclerView messageDetailsJourneyRecyclerView;

  /**
   * Guidelines are invisible anchors that other views constrain to; moving one moves the views
   * attached to it.
   */
  @NonNull
  public final Guideline messageDetailsLeftGuideline;

  @NonNull
  public final Guideline messageDetailsRightGuideline;

  /**
   * Typed as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View messageDriveParentDivider;

  @NonNull
  public final MaterialTextView messageDriverDetailsTitle;

  @NonNull
  public final MaterialTextView messageParentDetailsTitle;

  @NonNull
  public final View messageParentJourneyDivider;

  @NonNull
  public final MaterialTextView messageRouteDetailsTitle;

  @NonNull
  public final MaterialTextView messageRouteJourneyDate;

  @NonNull
  public final View messagesDriveDetails;

  @NonNull
  public final View messagesParentDetails;

  /**
   * Arguments arrive in the same order as the field declarations and each is stored once; the
   * subclass is responsible for matching every argument to the right view.
   */
  protected FragmentMessageDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupMessageDetails, MaterialTextView messageBusNumer,
      MaterialTextView messageBusRegNumer, MaterialTextView messageByParent,
      MaterialTextView messageDetailTime, RecyclerView messageDetailsJourneyRecyclerView,
      Guideline messageDetailsLeftGuideline, Guideline messageDetailsRightGuideline,
      View messageDriveParentDivider, MaterialTextView messageDriverDetailsTitle,
      MaterialTextView messageParentDetailsTitle, View messageParentJourneyDivider,
      MaterialTextView messageRouteDetailsTitle, MaterialTextView messageRouteJourneyDate,
      View messagesDriveDetails, View messagesParentDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupMessageDetails = groupMessageDetails;
    this.messageBusNumer = messageBusNumer;
    this.messageBusRegNumer = messageBusRegNumer;
    this.messageByParent = messageByParent;
    this.messageDetailTime = messageDetailTime;
    this.messageDetailsJourneyRecyclerView = messageDetailsJourneyRecyclerView;
    this.messageDetailsLeftGuideline = messageDetailsLeftGuideline;
    this.messageDetailsRightGuideline = messageDetailsRightGuideline;
    this.messageDriveParentDivider = messageDriveParentDivider;
    this.messageDriverDetailsTitle = messageDriverDetailsTitle;
    this.messageParentDetailsTitle = messageParentDetailsTitle;
    this.messageParentJourneyDivider = messageParentJourneyDivider;
    this.messageRouteDetailsTitle = messageRouteDetailsTitle;
    this.messageRouteJourneyDate = messageRouteJourneyDate;
    this.messagesDriveDetails = messagesDriveDetails;
    this.messagesParentDetails = messagesParentDetails;
  }

  @NonNull
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMessageDetailsBinding>inflateInternal(inflater, R.layout.fragment_message_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMessageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and
    // gets no layout parameters from a container.
    return ViewDataBinding.<FragmentMessageDetailsBinding>inflateInternal(inflater, R.layout.fragment_message_details, null, false, component);
  }

  public static FragmentMessageDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMessageDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_message_details; passing that layout
    // id lets the library pick the matching binding class.
    return (FragmentMessageDetailsBinding)bind(component, view, R.layout.fragment_message_details);
  }
}
