/*
 * A callback with one method; PlatformSDK's implementation ignores the argument and reads the
 * stored config instead.
 */
package games.h365.sdk;

/**
 * Receives the downloaded SDK config JSON, or null when no config could be had.
 */
public interface DownloadConfigCallback {
    void onCallback(String config);
}
