/*
 * Exposes the busLocationTime and currentLocation text views of pipmode_location_update_layout and
 * has no bindable variables. Instances come from the static inflate overloads, which inflate the
 * layout, or from bind, which wraps a view already inflated from it. Every path goes through
 * ViewDataBinding, which builds the concrete subclass that supplies the two views.
 */
package com.pelvovik.teno.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;

public abstract class PipmodeLocationUpdateLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView busLocationTime;

  @NonNull
  public final MaterialTextView currentLocation;

  /**
   * _localFieldCount is passed through to ViewDataBinding; the two views are set once here and
   * never replaced.
   */
  protected PipmodeLocationUpdateLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView busLocationTime, MaterialTextView currentLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.busLocationTime = busLocationTime;
    this.currentLocation = currentLocation;
  }

  @NonNull
  public static PipmodeLocationUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; attachToRoot true adds the inflated view to root, and
    // false uses root only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PipmodeLocationUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PipmodeLocationUpdateLayoutBinding>inflateInternal(inflater, R.layout.pipmode_location_update_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PipmodeLocationUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned view is unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PipmodeLocationUpdateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PipmodeLocationUpdateLayoutBinding>inflateInternal(inflater, R.layout.pipmode_location_update_layout, null, false, component);
  }

  @NonNull
  public static PipmodeLocationUpdateLayoutBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PipmodeLocationUpdateLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from pipmode_location_update_layout.
    return (PipmodeLocationUpdateLayoutBinding)bind(component, view, R.layout.pipmode_location_update_layout);
  }
}
