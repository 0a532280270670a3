// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), because no registry here serves a release
// that still has FirebaseInstanceIdService. The token is a random UUID made on first use and then kept: in the
// shared preferences of the app when a FirebaseInstanceIdService has been created, and for the process otherwise.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;
    /** The application context, handed over by FirebaseInstanceIdService when the host creates it. */
    private static Context appContext;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    static synchronized void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            if (token == null) {
                SharedPreferences prefs = appContext == null ? null
                        : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                token = prefs == null ? null : prefs.getString(KEY_TOKEN, null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    if (prefs != null) {
                        prefs.edit().putString(KEY_TOKEN, token).apply();
                    }
                }
            }
            return token;
        }
    }
}
