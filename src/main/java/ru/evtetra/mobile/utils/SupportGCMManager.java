/*
 * Lazily created singleton that reuses GCMManager's registration flow but sends the resulting
 * registration id to the support chat instead of the app backend.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;

public class SupportGCMManager extends GCMManager {

    private static SupportGCMManager supportGCMManager;

    SupportGCMManager() {
        super(null);
    }

    public static SupportGCMManager getInstance() {
        // Creation is unsynchronized, so the first call from two threads at once could build two
        // instances.
        if (supportGCMManager == null) {
            supportGCMManager = new SupportGCMManager();
        }

        return supportGCMManager;
    }

    @Override
    void sendRegistrationIdToBackend(Context context, String regId) {
        SupportChatHelper.registerDevice(regId);
    }
}
