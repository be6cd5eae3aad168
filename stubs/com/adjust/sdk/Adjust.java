// Stand-in for the Adjust SDK: onCreate starts the session and gives this device an adid (generated
// once per run); each tracked event is logged and kept in order in `events` for a test or a run to read.
package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    private static final String TAG = "Adjust";

    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();

    private static String adid;

    public static void onCreate(AdjustConfig config) {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "session start appToken=" + config.appToken + " environment=" + config.environment + " adid=" + adid);
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
        events.add(event);
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }
}
