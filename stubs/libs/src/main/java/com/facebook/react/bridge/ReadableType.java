// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** The JavaScript type of a value in a {@link ReadableMap} or {@link ReadableArray}. */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
