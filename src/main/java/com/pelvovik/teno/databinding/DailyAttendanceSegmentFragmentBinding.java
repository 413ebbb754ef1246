/*
 * Exposes fifteen views of the daily_attendance_segment_fragment layout as final fields and
 * supplies static inflate and bind helpers tied to that layout id. A concrete subclass hands the
 * views in through the protected constructor, and after that the fields never change. Each
 * overload without a component argument forwards with DataBindingUtil.getDefaultComponent(). The
 * deprecated overloads call ViewDataBinding.inflateInternal or bind with
 * R.layout.daily_attendance_segment_fragment.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvovik.teno.R;

/**
 * Typed view references for daily_attendance_segment_fragment, the teacher's daily attendance card. The layout declares no variables.
 */
public abstract class DailyAttendanceSegmentFragmentBinding extends ViewDataBinding {
  /**
   * Every field is final and non-null, set once by the constructor and never reassigned.
   */
  @NonNull
  public final android.widget.Button attRegularizeButton;

  @NonNull
  public final android.widget.TextView attRestrictionText;

  @NonNull
  public final androidx.cardview.widget.CardView attStatusCard;

  @NonNull
  public final android.widget.LinearLayout dailyAttSegmentBaseLayout;

  /**
   * The in-time and out-time controls are two separate plain android.widget.Button fields. No
   * click handling is attached in this class.
   */
  @NonNull
  public final android.widget.Button dailyAttSegmentBtnInTime;

  @NonNull
  public final android.widget.Button dailyAttSegmentBtnOutTime;

  @NonNull
  public final android.widget.TextView dailyAttSegmentCurrentTime;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout dailyAttSegmentLayout;

  @NonNull
  public final android.widget.TextView dailyAttSegmentTitle;

  @NonNull
  public final android.widget.TextView dailyAttSegmentTodaysDate;

  @NonNull
  public final android.widget.TextView dailyAttendanceStatusTitle;

  @NonNull
  public final android.widget.ImageView ivGroupMessages;

  /**
   * Typed as ImageView despite the word Title in its name, so TextView methods such as setText are
   * not available on it.
   */
  @NonNull
  public final android.widget.ImageView restrictionTitle;

  /**
   * This card, attStatusCard and markAttendanceRestrictionCard are three distinct CardView fields.
   * This class sets no visibility on any of them.
   */
  @NonNull
  public final androidx.cardview.widget.CardView markAttendanceCard;

  @NonNull
  public final androidx.cardview.widget.CardView markAttendanceRestrictionCard;

  /**
   * Parameters follow the field declaration order exactly. Several share a type (five TextViews,
   * three Buttons, three CardViews), so swapping two same-typed arguments still compiles but wires
   * the wrong view into a field.
   */
  protected DailyAttendanceSegmentFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button attRegularizeButton,
      android.widget.TextView attRestrictionText,
      androidx.cardview.widget.CardView attStatusCard,
      android.widget.LinearLayout dailyAttSegmentBaseLayout,
      android.widget.Button dailyAttSegmentBtnInTime,
      android.widget.Button dailyAttSegmentBtnOutTime,
      android.widget.TextView dailyAttSegmentCurrentTime,
      androidx.constraintlayout.widget.ConstraintLayout dailyAttSegmentLayout,
      android.widget.TextView dailyAttSegmentTitle,
      android.widget.TextView dailyAttSegmentTodaysDate,
      android.widget.TextView dailyAttendanceStatusTitle,
      android.widget.ImageView ivGroupMessages,
      android.widget.ImageView restrictionTitle,
      androidx.cardview.widget.CardView markAttendanceCard,
      androidx.cardview.widget.CardView markAttendanceRestrictionCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attRegularizeButton = attRegularizeButton;
    this.attRestrictionText = attRestrictionText;
    this.attStatusCard = attStatusCard;
    this.dailyAttSegmentBaseLayout = dailyAttSegmentBaseLayout;
    this.dailyAttSegmentBtnInTime = dailyAttSegmentBtnInTime;
    this.dailyAttSegmentBtnOutTime = dailyAttSegmentBtnOutTime;
    this.dailyAttSegmentCurrentTime = dailyAttSegmentCurrentTime;
    this.dailyAttSegmentLayout = dailyAttSegmentLayout;
    this.dailyAttSegmentTitle = dailyAttSegmentTitle;
    this.dailyAttSegmentTodaysDate = dailyAttSegmentTodaysDate;
    this.dailyAttendanceStatusTitle = dailyAttendanceStatusTitle;
    this.ivGroupMessages = ivGroupMessages;
    this.restrictionTitle = restrictionTitle;
    this.markAttendanceCard = markAttendanceCard;
    this.markAttendanceRestrictionCard = markAttendanceRestrictionCard;
  }

  @NonNull
  public static DailyAttendanceSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Root supplies layout params; with attachToRoot true the inflated view is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DailyAttendanceSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object and is handed unchanged to inflateInternal along with this
    // layout's id.
    return ViewDataBinding.<DailyAttendanceSegmentFragmentBinding>inflateInternal(inflater, R.layout.daily_attendance_segment_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DailyAttendanceSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add the returned root view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DailyAttendanceSegmentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null for the parent and false for attachment, matching the single-argument overload.
    return ViewDataBinding.<DailyAttendanceSegmentFragmentBinding>inflateInternal(inflater, R.layout.daily_attendance_segment_fragment, null, false, component);
  }

  public static DailyAttendanceSegmentFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DailyAttendanceSegmentFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated daily_attendance_segment_fragment tree;
    // the cast holds only when the returned binding is of this type.
    return (DailyAttendanceSegmentFragmentBinding)bind(component, view, R.layout.daily_attendance_segment_fragment);
  }
}
