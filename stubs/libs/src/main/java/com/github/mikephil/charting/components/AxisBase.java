// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** What the x and y axes share: lines, labels, a fixed minimum, label step and label text. */
public abstract class AxisBase extends ComponentBase {
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean customMinimum = false;
    private float axisMinimum = 0f;
    private boolean granularityEnabled = false;
    private float granularity = 1f;
    private ValueFormatter valueFormatter = new ValueFormatter() { };

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public float getAxisMinimum() { return axisMinimum; }

    /** Fixes the lowest value the axis shows, instead of the data's lowest. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public boolean isAxisMinCustom() { return customMinimum; }

    public boolean isGranularityEnabled() { return granularityEnabled; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public float getGranularity() { return granularity; }

    /** The smallest step between two labels; setting it turns the step limit on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter != null ? formatter : new ValueFormatter() { };
    }
}
