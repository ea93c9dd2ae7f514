/*
 * Debug-level logcat output; String.valueOf makes a null message log as "null".
 */
package com.midevio.sdk.util;

import android.util.Log;

/**
 * The SDK's log line, under one tag.
 */
public class Logger {

    public static final String TAG = "MideVioSDK";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
