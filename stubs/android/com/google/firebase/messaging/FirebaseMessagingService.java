// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which no registry serves.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that push messages are handed to. Nothing delivers pushes to the stand-in; a caller may
 * call onMessageReceived itself.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
