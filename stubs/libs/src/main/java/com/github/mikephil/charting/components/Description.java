// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.components;

/** The chart's description; the app only switches it off. */
public class Description extends ComponentBase {
}
