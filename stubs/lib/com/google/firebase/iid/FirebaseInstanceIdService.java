// Stand-in for FirebaseInstanceIdService (com.google.firebase:firebase-iid), because no registry here serves a
// release that has it. A plain Service: the host (the start or a test) calls onTokenRefresh() as Firebase would.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Lets FirebaseInstanceId keep its token in this app's preferences.
        FirebaseInstanceId.setContext(base);
    }

    /** Called when a new token is available; subclasses read it with FirebaseInstanceId.getToken(). */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
