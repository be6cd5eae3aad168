/*
 * Lazily created singleton that forwards activity pause and resume to IronSource. Each call
 * catches any Throwable and only logs its message. init only logs, and release, reset and destroy
 * do nothing.
 */
package com.melderia.sdk.thirdparty;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IronSourceManager {

    private static String TAG = "Vaguestlanguagesate";

    private static IronSourceManager instance;

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity context) {
        Log.d(TAG, "init");
    }

    public void onPause(Activity context) {
        try {
            // If IronSource throws, the error is only logged and pause handling continues.
            IronSource.onPause(context);
        } catch (Throwable e) {
            Log.d(TAG, "onPause e:" + e.getMessage());
        }

    }

    public void onResume(Activity context) {
        try {
            IronSource.onResume(context);
        } catch (Throwable e) {
            Log.d(TAG, "onResume e:" + e.getMessage());
        }
    }

    public void release() {}

    public void reset() {}

    public void destroy() {}
}
