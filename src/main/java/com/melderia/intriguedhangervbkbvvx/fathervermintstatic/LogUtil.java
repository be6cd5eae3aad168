/*
 * Sends SDK messages to the Android log under one tag, with a single switch that mutes all three
 * levels.
 */
package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import android.util.Log;

/**
 * The SDK's log, which the game can switch off with ffdsawIsOpenLog.
 */
public class LogUtil {
    private static final String TAG = "SdkLog";
    /**
     * Starts on, so messages are written until the game turns logging off.
     */
    private static boolean enabled = true;

    public static void setLogEnabled(boolean open) {
        enabled = open;
    }

    public static void debug(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
