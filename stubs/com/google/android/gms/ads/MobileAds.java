// Stand-in for the Mobile Ads entry point: initialization reports its (empty) adapter status on the
// main looper; the request configuration is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus(new HashMap<String, AdapterStatus>()));
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i("MobileAds", "test device ids " + configuration.testDeviceIds);
    }
}
