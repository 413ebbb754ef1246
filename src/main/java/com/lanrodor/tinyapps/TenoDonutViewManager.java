/*
 * Registers TenoDonutView with React Native and forwards each JS prop to the matching view setter,
 * which triggers a redraw.
 */
package com.lanrodor.tinyapps;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class TenoDonutViewManager extends SimpleViewManager<TenoDonutView> {
    public static final String REACT_CLASS = "TenoDonutView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TenoDonutView createViewInstance(ThemedReactContext reactContext) {
        return new TenoDonutView(reactContext);
    }

    /**
     * React calls each annotated setter when that prop is set or changed; the order does not
     * matter because onDraw reads all fields together.
     */
    @ReactProp(name = "values")
    public void setValues(TenoDonutView view, ReadableArray value) {
        view.setValues(value);
    }

    @ReactProp(name = "colors")
    public void setColors(TenoDonutView view, ReadableArray value) {
        view.setColors(value);
    }

    @ReactProp(name = "displayText")
    public void setDisplayText(TenoDonutView view, String value) {
        view.setDisplayText(value);
    }

    @ReactProp(name = "isPieChart")
    public void setIsPieChart(TenoDonutView view, Boolean value) {
        view.setIsPieChart(value);
    }

}
