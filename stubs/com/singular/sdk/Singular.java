// Stands in for Singular's com.singular.sdk.Singular, an ad-attribution service:
// keeps each event it is given in memory (events, userId) for a run to read.
package com.singular.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Singular {
    /** Each event as {"name":..., "args":{...}} in the order given. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static volatile String apiKey;
    public static volatile String customUserId;
    public static volatile String deviceCustomUserId;

    /**
     * Keeps only the API key and always returns true; the context and the secret are ignored.
     */
    public static boolean init(Context context, SingularConfig config) {
        apiKey = config.apiKey;
        return true;
    }

    public static boolean event(String name) {
        return eventJSON(name, new JSONObject());
    }

    /** Singular.event(String name, Object... keyValues), here one key and value. */
    public static boolean event(String name, String key, String value) {
        try {
            return eventJSON(name, new JSONObject().put(key, value));
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean eventJSON(String name, JSONObject args) {
        try {
            events.add(new JSONObject().put("name", name).put("args", args));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void setCustomUserId(String id) {
        customUserId = id;
    }

    public static void setDeviceCustomUserId(String id) {
        deviceCustomUserId = id;
    }
}
