package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import android.os.SystemClock;

/**
 * Tells a tap that follows the previous one within a second, so that it can be refused.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastClick = -MIN_INTERVAL_MS;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL_MS;
        lastClick = now;
        return fast;
    }
}
