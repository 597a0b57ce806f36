// Stand-in for Firebase Cloud Messaging's service (firebase-messaging for this support-library
// app is not served): the push is delivered by calling onMessageReceived on the created service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
