// Stand-in for the IronSource mediation SDK: records whether the app's activity is paused.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    public static boolean paused;

    public static void onPause(Activity activity) {
        paused = true;
        Log.i("IronSource", "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        paused = false;
        Log.i("IronSource", "onResume " + activity);
    }
}
