// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Shortens large values with a suffix: 1500 gives "1.5k", 2000000 gives "2m". */
public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIXES = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###.#");

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIXES.length - 1) {
            v /= 1000;
            i++;
        }
        return format.format(v) + SUFFIXES[i];
    }
}
