/*
 * Builds platform HTTP requests as static calls, each handing ApiUtility.send a base URL, a
 * relative path, an optional query map, the platform token, an optional JSON body string and a
 * method. POST calls serialize their JSONObject body with toString, while GET calls send no body
 * and put their inputs in the query map. login sends no token and eventRecord gives no callback;
 * the other calls pass the caller's callback through for the result.
 */
package games.h365.sdk.api;

import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAPI {
    public static void authentication(String baseUrl, JSONObject body, String platformToken, HttpCallback callback) {
        ApiUtility.send(baseUrl, "user/authentication", null, platformToken, body.toString(), ApiMethod.POST, callback);
    }

    public static void createPayment(String baseUrl, String platformToken, JSONObject body, HttpCallback callback) {
        ApiUtility.send(baseUrl, "payment", null, platformToken, body.toString(), ApiMethod.POST, callback);
    }

    public static void eventRecord(String baseUrl, String platformToken, JSONObject body) {
        // A null callback is passed, so the caller receives no result for this tracking request.
        ApiUtility.send(baseUrl, "cps/track", null, platformToken, body.toString(), ApiMethod.POST, null);
    }

    public static void getUser(String baseUrl, String platformToken, HttpCallback callback) {
        ApiUtility.send(baseUrl, "user", null, platformToken, null, ApiMethod.GET, callback);
    }

    /**
     * Each key of query becomes a string query parameter, e.g. {"uid":"7"} yields uid=7 on the
     * user/get-user-info request.
     */
    public static void getUserInfo(String baseUrl, String platformToken, JSONObject query, HttpCallback callback) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            Iterator<String> keys = query.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, query.getString(key));
            }
            ApiUtility.send(baseUrl, "user/get-user-info", params, platformToken, null, ApiMethod.GET, callback);
        } catch (JSONException exception) {
            HttpResult result = new HttpResult();
            result.exception = exception.getMessage();
            callback.onCallback(result);
        }
    }

    public static void getUserNotification(String baseUrl, String platformToken, HttpCallback callback) {
        ApiUtility.send(baseUrl, "notification/unread/count", null, platformToken, null, ApiMethod.GET, callback);
    }

    /**
     * Login runs before a platform token exists, so null is passed in its place.
     */
    public static void login(String baseUrl, JSONObject body, HttpCallback callback) {
        ApiUtility.send(baseUrl, "user/login", null, null, body.toString(), ApiMethod.POST, callback);
    }

    public static void logout(String baseUrl, JSONObject body, String platformToken, HttpCallback callback) {
        ApiUtility.send(baseUrl, "user/logout", null, platformToken, body.toString(), ApiMethod.POST, callback);
    }

    /**
     * itemId must be non-null, since it is trimmed without a check. itemServiceId is optional:
     * null or blank such as "  " leaves it out, while " A1 " is sent as "A1"; categoryId is sent
     * in decimal text.
     */
    public static void queryOrder(String baseUrl, String platformToken, int categoryId, String itemId, String itemServiceId, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("categoryId", String.valueOf(categoryId));
        params.put("itemId", itemId.trim());
        if (itemServiceId != null && !itemServiceId.trim().isEmpty()) {
            params.put("itemServiceId", itemServiceId.trim());
        }
        ApiUtility.send(baseUrl, "order", params, platformToken, null, ApiMethod.GET, callback);
    }
}
