// Stand-in for Firebase messaging: logs the auto-init switch.
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
        // Only logs; Firebase also keeps this switch across runs.
        Log.i("FirebaseMessaging", "setAutoInitEnabled " + enabled);
    }
}
