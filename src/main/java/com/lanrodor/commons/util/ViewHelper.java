/*
 * Forces a view to an exact size taken from the display's pixel metrics and positions it directly,
 * without a parent's layout pass.
 */
package com.lanrodor.commons.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewHelper {

    // Measures the view to fill the screen below the status bar and lays it out there
    public static void measureAndLayout(Activity activity, View toMeasure, int barHeight) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = View.MeasureSpec.makeMeasureSpec(
                displayMetrics.widthPixels, View.MeasureSpec.EXACTLY);
        // Height is reduced by barHeight and the layout box starts at barHeight, so the two agree.
        // With 1920 px and a 60 px bar, the view is measured at 1860 and laid out from 60 to 1920.
        int height = View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels - barHeight,
                View.MeasureSpec.EXACTLY);
        toMeasure.measure(width, height);
        toMeasure.layout(0, barHeight, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
    }
}
