// Stand-in for the Play services availability check: the stand-in services are always present.
package com.google.android.gms.common;

import android.app.Activity;
import android.util.Log;

public class GoogleApiAvailability {

    public void makeGooglePlayServicesAvailable(Activity activity) {
        Log.i("GoogleApiAvailability", "play services available");
    }
}
