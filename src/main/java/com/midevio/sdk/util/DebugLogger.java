/*
 * Logs each message to logcat as a warning. The copy in the file needs both an init call and
 * UConstants.isdebug set to true.
 */
package com.midevio.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs request failures and other trouble. After init, in debug mode (UConstants.isdebug) each line
 * is also appended with its time to midevio_debug.log in the app's files directory.
 */
public class DebugLogger {

    public static final String TAG = "MideVioDebug";
    private static File logFile;

    public static void init(Context context) {
        logFile = new File(context.getFilesDir(), "midevio_debug.log");
    }

    /**
     * synchronized, so within this class only one thread at a time appends a line to the file.
     */
    public static synchronized void log(String msg) {
        Log.w(TAG, String.valueOf(msg));
        if (logFile == null || !UConstants.isdebug) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The file is opened in append mode on every call, so it grows across runs. A failed write
        // is reported to logcat, where the message itself has already gone.
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e.getMessage());
        }
    }
}
