// Stand-in for RemoteMessage (com.google.firebase:firebase-messaging), because no registry here serves a
// support-library (pre-AndroidX) release of it. Holds a message's data payload; the host builds one to deliver it.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
