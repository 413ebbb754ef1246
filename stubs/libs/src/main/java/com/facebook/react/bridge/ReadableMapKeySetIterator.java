// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** Walks the keys of a {@link ReadableMap}. */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
