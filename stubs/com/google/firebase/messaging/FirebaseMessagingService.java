// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: a plain service whose callbacks do nothing
// until a subclass overrides them. A message is delivered by calling onMessageReceived on the service instance
// (e.g. Robolectric.setupService(...).onMessageReceived(new RemoteMessage(...))).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
