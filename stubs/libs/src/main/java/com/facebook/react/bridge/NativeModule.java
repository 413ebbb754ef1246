// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** A native object whose methods JavaScript calls, under {@link #getName()}. */
public interface NativeModule {
    String getName();
}
