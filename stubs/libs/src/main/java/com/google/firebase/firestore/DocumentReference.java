// Stand-in for Cloud Firestore (not served here): an in-memory store for this process, no server.
package com.google.firebase.firestore;

/** Names one stored document. */
public class DocumentReference {
    private final String id;

    DocumentReference(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
