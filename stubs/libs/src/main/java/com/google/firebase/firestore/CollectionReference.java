// Stand-in for Cloud Firestore (not served here): an in-memory store for this process, no server.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/** A collection of documents kept in memory, each stored under a generated id. */
public class CollectionReference {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, Object> documents = new LinkedHashMap<>();

    /** Stores the data as a new document with a new 20-character id. */
    public Task<DocumentReference> add(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        String id;
        synchronized (documents) {
            do {
                StringBuilder sb = new StringBuilder(20);
                for (int i = 0; i < 20; i++) {
                    sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
                }
                id = sb.toString();
            } while (documents.containsKey(id));
            documents.put(id, data);
        }
        return Tasks.forResult(new DocumentReference(id));
    }
}
