/*
 * Connects a ForceUpgradeActivity to its view tree. The constructor finds the required update
 * button, attaches a debounced click listener that calls openTenoOnPlayStore, and copies two
 * string resources into the activity's fields. unbind works once: it drops the target and detaches
 * the listener.
 */
package com.lanrodor.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvovik.teno.R;

public class ForceUpgradeActivity_ViewBinding implements Unbinder {
  private ForceUpgradeActivity target;

  private View view7f0a0337;

  @UiThread
  public ForceUpgradeActivity_ViewBinding(ForceUpgradeActivity target) {
    // Using the window's decor view as the root lets the lookup search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForceUpgradeActivity_ViewBinding(final ForceUpgradeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the text names the method that needed the view,
    // for the error message.
    view = Utils.findRequiredView(source, R.id.updateButton, "method 'openTenoOnPlayStore'");
    view7f0a0337 = view;
    // The debouncing listener ignores further clicks that arrive before the current one is
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTenoOnPlayStore();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.playStoreAppDetailsUrl = res.getString(R.string.str_play_store_app_details_url);
    target.tenoAppPlayStorePackageName = res.getString(R.string.str_play_store_teno_app_package_name);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForceUpgradeActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view7f0a0337.setOnClickListener(null);
    view7f0a0337 = null;
  }
}
