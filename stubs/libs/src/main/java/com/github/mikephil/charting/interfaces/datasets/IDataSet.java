// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** What a chart reads from any data set. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The colour of the entry at index; colours repeat when there are fewer than entries. */
    int getColor(int index);

    ValueFormatter getValueFormatter();

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    float getValueTextSize();

    boolean isHighlightEnabled();
}
