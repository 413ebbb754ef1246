// Stand-in for React Native (a JavaScript renderer that cannot run on this JVM): only the members the app calls.
package com.facebook.react.bridge;

import java.util.Map;

/** Base of Java native modules: constants exported to JavaScript (none by default). */
public abstract class BaseJavaModule implements NativeModule {
    public Map<String, Object> getConstants() {
        return null;
    }
}
