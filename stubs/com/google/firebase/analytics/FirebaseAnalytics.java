// Stand-in for Firebase Analytics: each logged event (name and parameters) is logged and kept in
// order in `events` for a test or a run to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

    public static final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
        events.add(new Pair<>(name, params));
    }
}
