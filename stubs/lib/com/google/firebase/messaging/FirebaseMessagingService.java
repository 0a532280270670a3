// Stand-in for FirebaseMessagingService (com.google.firebase:firebase-messaging), because no registry here serves
// a support-library (pre-AndroidX) release of it. A plain Service: the host (the start or a test) delivers a
// message by calling onMessageReceived(new RemoteMessage(data)) as Firebase would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message that arrives; subclasses read its payload with getData(). */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
