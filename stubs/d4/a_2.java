// Stands in for Singular's com.singular.sdk.Singular (obfuscated d4.a_2), an ad-attribution
// service: keeps each event it is given in memory (events, userId) for a run to read.
package d4;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    /** Each event as {"name":..., "args":{...}} in the order given. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static volatile String apiKey;
    public static volatile String customUserId;
    public static volatile String deviceCustomUserId;

    /** Singular.init(Context, SingularConfig). */
    public static boolean d(Context context, b_2 config) {
        apiKey = config.a;
        return true;
    }

    /** Singular.event(String). */
    public static boolean a(String name) {
        return c(name, new JSONObject());
    }

    /** Singular.event(String name, Object... keyValues), here one key and value. */
    public static boolean b(String name, String key, String value) {
        try {
            return c(name, new JSONObject().put(key, value));
        } catch (JSONException e) {
            return false;
        }
    }

    /** Singular.eventJSON(String, JSONObject). */
    public static boolean c(String name, JSONObject args) {
        try {
            events.add(new JSONObject().put("name", name).put("args", args));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Singular.setCustomUserId(String). */
    public static void g(String id) {
        customUserId = id;
    }

    /** Singular.setDeviceCustomUserId(String). */
    public static void h(String id) {
        deviceCustomUserId = id;
    }
}
