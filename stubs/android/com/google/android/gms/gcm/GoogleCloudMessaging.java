// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which no registry serves.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Push registration. No push service can be reached here, so registering fails as it does
 * without one.
 */
public class GoogleCloudMessaging {
    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
