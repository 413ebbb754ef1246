// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/** Turns values into the text drawn beside points and on axes. */
public abstract class ValueFormatter {
    private final DecimalFormat plain = new DecimalFormat("#,##0.#");

    /** Text for a value drawn on the chart. */
    public String getFormattedValue(float value) {
        return plain.format(value);
    }

    /** Text for an axis label; the same as a drawn value unless a formatter says otherwise. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
