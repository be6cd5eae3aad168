/*
 * Wraps one private SharedPreferences file for the SDK, picking the typed getter or putter from
 * the runtime type of the value passed in. Any type other than Integer, Long or Boolean is handled
 * as a String, so a key should be read back with a default of the same type it was written with.
 */
package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences. A value is read and written as the type of the default it is given
 * (String, int, long or boolean).
 */
public class PrefHelper {
    private static final String NAME = "sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        // Looked up again on each call, so callers need only a Context, not a held instance.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences prefs = prefs(context);
        Object value;
        if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else {
            // A String default and a null default both land here.
            value = prefs.getString(key, (String) defaultValue);
        }
        // Unchecked: the result has the default's type only when the stored value was written with
        // that same type.
        return (T) value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other object is stored as its toString text; a null value is passed as null,
            // which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply makes the new value readable at once and writes the file in the background.
        editor.apply();
    }
}
