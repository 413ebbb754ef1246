// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** Marker of an interface implemented on the JavaScript side. */
public interface JavaScriptModule {
}
