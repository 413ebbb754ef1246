// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels x = i with labels[i]; a value with no label (or between indices) gets "". */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels != null ? labels : new String[0];
    }

    public IndexAxisValueFormatter(Collection<String> labels) {
        this(labels != null ? labels.toArray(new String[0]) : null);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= labels.length || Math.abs(value - index) > 0.01f) {
            return "";
        }
        return labels[index] != null ? labels[index] : "";
    }
}
