// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Push registration. The registration id is generated locally, as FirebaseInstanceId's token is,
 * and kept in memory for the life of the process.
 */
public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    private String registrationId;

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }
}
