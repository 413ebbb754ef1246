// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views need no layout of their own. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
