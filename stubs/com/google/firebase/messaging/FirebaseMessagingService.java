package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's message service base: a plain Service whose hooks p (a message arrived)
 * and r (a new token) do nothing until a subclass overrides them. The host, here a run or a test,
 * calls them.
 */
public class FirebaseMessagingService extends Service {

    public void p(RemoteMessage message) {
    }

    public void r(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
