// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.components;

/** A vertical axis (left or right) of line and bar charts. */
public class YAxis extends AxisBase {
}
