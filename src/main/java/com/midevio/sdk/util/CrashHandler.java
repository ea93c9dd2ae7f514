/*
 * Process-wide singleton that installs itself as the default uncaught-exception handler and passes
 * each crash on to the handler it replaced.
 */
package com.midevio.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception through DebugLogger, then hands it to the handler that was in place
 * before init, so the app still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private String tag;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * tag is put in front of the logged crash.
     */
    public void init(Context context, String tag) {
        this.tag = tag;
        // A repeated init only updates the tag. This guard stops previousHandler from ever being
        // this handler, which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // No separator is added after tag. Before init, tag is null and prints as "null".
        DebugLogger.log(tag + "crash in " + thread.getName() + ": " + Log.getStackTraceString(e));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
