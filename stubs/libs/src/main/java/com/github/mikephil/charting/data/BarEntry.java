// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.data;

/** One bar: x is its position, y its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
