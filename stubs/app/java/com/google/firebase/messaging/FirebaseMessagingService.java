// Stand-in for Firebase Messaging: com.google.firebase.messaging.FirebaseMessagingService, the
// Service to which the host (the push client, here the start or a test) delivers each message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Called by the host for every message delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
