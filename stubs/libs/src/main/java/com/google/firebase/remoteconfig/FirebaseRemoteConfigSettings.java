// Stand-in for Firebase Remote Config (not served here): settings object; the app only builds it with no options.
package com.google.firebase.remoteconfig;

/** Remote Config settings. The app sets none, so there is nothing to hold. */
public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
