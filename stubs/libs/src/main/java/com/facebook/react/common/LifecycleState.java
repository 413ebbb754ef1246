// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.common;

/** Where the host activity is in its life, as the bridge sees it. */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
