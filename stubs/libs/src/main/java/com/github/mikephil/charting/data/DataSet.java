// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries with a label and the settings they are drawn with. Text sizes are in dp. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private ValueFormatter valueFormatter = new ValueFormatter() { };
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    /**
     * Values default to 9 dp here, whereas the library's data sets default to 17.
     */
    private float valueTextSize = 9f;
    private boolean highlightEnabled = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public T getEntryForIndex(int index) { return entries.get(index); }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getColor(int index) { return colors.get(index % colors.size()); }

    public int getColor() { return colors.get(0); }

    /** One colour for every entry. */
    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** Colours by entry index; they repeat when there are more entries than colours. */
    public void setColors(int... newColors) {
        // A null or empty array is ignored here and the old colours stay, unlike the library,
        // which replaces the colours outright.
        if (newColors == null || newColors.length == 0) {
            return;
        }
        colors.clear();
        for (int c : newColors) {
            colors.add(c);
        }
    }

    @Override
    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter != null ? formatter : new ValueFormatter() { };
    }

    @Override
    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    @Override
    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    @Override
    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    @Override
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
}
