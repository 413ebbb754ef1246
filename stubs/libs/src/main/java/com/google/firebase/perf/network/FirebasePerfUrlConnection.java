// Stand-in for Firebase Performance Monitoring (not served here): pass-through, nothing is measured or sent.
package com.google.firebase.perf.network;

/** Hands the connection back unchanged; callers cast it to the type they opened. */
public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
