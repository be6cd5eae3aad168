/*
 * Converts an object to an org.json JSONObject by having Gson write it to text and parsing that
 * text back.
 */
package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an object's fields into a JSON object.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static JSONObject toJson(Object object) {
        try {
            return new JSONObject(GSON.toJson(object));
        } catch (JSONException e) {
            // Reached when the Gson text is not a JSON object; a null object gives the text null,
            // so the result is an empty object.
            return new JSONObject();
        }
    }
}
