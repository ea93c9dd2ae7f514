/*
 * A callback with one method, which ApiUtility calls either on the caller's thread or on an OkHttp
 * thread.
 */
package games.h365.sdk;

/**
 * Receives the outcome of one ApiUtility.send call.
 */
public interface HttpCallback {
    void onCallback(HttpResult httpResult);
}
