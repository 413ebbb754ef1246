// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** A JavaScript array handed to a native method or view property. */
public interface ReadableArray {
    int size();

    int getInt(int index);

    String getString(int index);
}
