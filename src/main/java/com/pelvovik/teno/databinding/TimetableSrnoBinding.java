/*
 * Data-binding class for the timetable_srno layout. It exposes the LinearLayout and
 * MaterialTextView with ids as final fields that a subclass sets in the constructor. The inflate
 * overloads create the views and the binding for R.layout.timetable_srno together. The bind
 * overloads attach a binding to a tree that was already inflated from that layout. The overloads
 * without a component use DataBindingUtil's default component.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class TimetableSrnoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayoutSrno;

  @NonNull
  public final MaterialTextView tvSrno;

  /**
   * The subclass passes the views in this order, and _localFieldCount is the number of observable
   * fields it tracks.
   */
  protected TimetableSrnoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayoutSrno, MaterialTextView tvSrno) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutSrno = linearLayoutSrno;
    this.tvSrno = tvSrno;
  }

  @NonNull
  public static TimetableSrnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimetableSrnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only when attachToRoot is true. Otherwise root only supplies
    // layout params.
    return ViewDataBinding.<TimetableSrnoBinding>inflateInternal(inflater, R.layout.timetable_srno, root, attachToRoot, component);
  }

  @NonNull
  public static TimetableSrnoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimetableSrnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root's layout_ attributes are not resolved
    // yet.
    return ViewDataBinding.<TimetableSrnoBinding>inflateInternal(inflater, R.layout.timetable_srno, null, false, component);
  }

  public static TimetableSrnoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimetableSrnoBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the timetable_srno layout id on an existing view and casts the
    // result to this type.
    return (TimetableSrnoBinding)bind(component, view, R.layout.timetable_srno);
  }
}
