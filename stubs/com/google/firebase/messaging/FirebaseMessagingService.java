// Stand-in for com.google.firebase.messaging.FirebaseMessagingService. No push server here, so a
// push is delivered by starting the service: an Intent with the action
// "com.google.firebase.messaging.NEW_TOKEN" hands its "token" extra (else FirebaseMessaging's local
// token) to onNewToken; any other Intent is a message whose string extras become the
// RemoteMessage's data for onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                String token = intent.getStringExtra("token");
                onNewToken(token != null ? token : FirebaseMessaging.getInstance().getToken().getResult());
            } else {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
