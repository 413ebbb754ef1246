/*
 * Shows and hides a single strip window at the bottom of an activity's screen, inflated from the
 * no_internet_strip layout. The view and the window manager that added it are kept in static
 * fields shared by all three methods, so only one strip exists at a time and removal uses the
 * manager that added it. Adding and removing log any exception instead of throwing it.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

public class ViewUtils {

    /**
     * Set at the same time as mWindowManager while a strip is attached, and cleared with it on
     * removal.
     */
    private static View noInternetView;
    private static WindowManager mWindowManager;
    /**
     * Replaced on each add by the activity passed in, which supplies the window and inflater
     * services.
     */
    private static AppCompatActivity activity;


    public static void addNoInternetLayout(AppCompatActivity activityToAddView) {
        try {
            activity = activityToAddView;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.gravity = Gravity.BOTTOM;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The strip ignores touches and focus, so input reaches the activity window below it,
            // and the screen stays on while it is shown.
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.windowAnimations = 0;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // Removal runs before mWindowManager is replaced, so any earlier strip is detached
            // through the manager that added it and repeated calls never stack strips.
            removeNoInternetLayout();
            mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the window params above, not the XML root's, decide the
            // strip's size and position.
            noInternetView = inflater.inflate(R.layout.no_internet_strip, null);
            mWindowManager.addView(noInternetView, params);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Judges visibility by the stored references alone; it does not query the view's on-screen
     * state.
     */
    public static boolean isNoInternetVisible() {
        return mWindowManager != null && noInternetView != null;
    }

    public static void removeNoInternetLayout() {
        try {
            if (isNoInternetVisible()) {
                // References are cleared only after removeView returns, so a failed removal leaves
                // them set and isNoInternetVisible still true.
                mWindowManager.removeView(noInternetView);
                mWindowManager = null;
                noInternetView = null;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
