// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

/** Receives exceptions thrown while native modules are set up or called. */
public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
