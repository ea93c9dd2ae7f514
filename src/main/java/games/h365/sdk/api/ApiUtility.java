/*
 * Builds an OkHttp request from its parts and sends it asynchronously through one shared client.
 * Build errors are reported at once on the caller's thread. Network errors and answers are
 * reported later on an OkHttp thread. A callback can therefore run on either thread, and to touch
 * views it has to post to the UI thread itself.
 */
package games.h365.sdk.api;

import games.h365.sdk.HttpCallback;
import games.h365.sdk.HttpResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one request on OkHttp's threads and reports it through the callback, which runs on that
 * background thread. A null callback sends without reporting.
 */
public class ApiUtility {
    /**
     * One client for every call, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * The path is joined to baseUrl with one "/"; a null or empty path sends to baseUrl itself.
     * The token goes in an "Authorization: Bearer" header when non-empty. HttpResult gets the
     * status and body of any answer, or the exception message when there is none.
     */
    public static void send(String baseUrl, String path, HashMap<String, String> query, String token, String jsonBody, ApiMethod method, final HttpCallback callback) {
        // One result object per call, filled in by whichever path ends the call.
        final HttpResult result = new HttpResult();
        Request request;
        try {
            String url = baseUrl;
            if (path != null && !path.isEmpty()) {
                // Exactly one slash is kept at the join. A base ending in "/" plus the path "/v1"
                // gives the base followed by "v1"; a base without the slash gains one.
                url = (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + (path.startsWith("/") ? path.substring(1) : path);
            }
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, which is caught
            // below as a RuntimeException.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (query != null) {
                for (Map.Entry<String, String> entry : query.entrySet()) {
                    // OkHttp percent-encodes each value; a null value adds the name without a
                    // value.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build());
            if (token != null && !token.isEmpty()) {
                builder.header("Authorization", "Bearer " + token);
            }
            if (method == ApiMethod.POST) {
                // A POST with a null jsonBody sends an empty body typed as JSON; GET sends no
                // body.
                builder.post(RequestBody.create(jsonBody != null ? jsonBody : "", JSON));
            }
            request = builder.build();
        } catch (RuntimeException e) {
            result.exception = String.valueOf(e.getMessage());
            if (callback != null) {
                callback.onCallback(result);
            }
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response arrived (for example a timeout or no connection), so statusCode
                // stays 0 and data stays "".
                result.exception = String.valueOf(e.getMessage());
                if (callback != null) {
                    callback.onCallback(result);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status, 4xx and 5xx included, takes this path, so callers have to check
                    // statusCode themselves.
                    result.statusCode = response.code();
                    result.data = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // If reading the body fails, statusCode is already set and data stays "".
                    result.exception = String.valueOf(e.getMessage());
                } finally {
                    // Closed in finally so that the connection is released even when reading the
                    // body throws.
                    response.close();
                }
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }
}
