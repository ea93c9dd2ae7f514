/*
 * Blocking POST over HttpURLConnection. Each caller runs it on its own thread; on the main thread
 * Android throws NetworkOnMainThreadException, which the catch turns into "".
 */
package com.solsabex.sdk.android.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Synchronous JSON POST for the message threads. Returns the reply body, or "" on any failure;
 * it never throws.
 */
public class HttpHelper {
    /**
     * The timeout applies separately to connecting and to each read, so one call can take longer
     * than 15 s in all.
     */
    private static final int TIMEOUT_MS = 15000;

    public String post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any non-2xx status, such as 404 or 500, gives "" without reading the error body.
            // Because a 2xx reply with an empty body also gives "", the result alone does not tell
            // failure from an empty success.
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character
                // split across two 4096-byte reads stays intact.
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns and the exception.
                conn.disconnect();
            }
        }
    }
}
