// Stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry serves.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

/**
 * The instance token is generated locally and kept in memory for the life of the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Makes a new token if there is none yet, or the last one was deleted.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
