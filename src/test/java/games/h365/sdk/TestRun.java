/*
 * Provides helpers for Robolectric tests that talk to background threads. One writes manifest
 * meta-data at runtime. Two others wait for a value or a condition while repeatedly idling the
 * main looper, so UI-thread callbacks can run during the wait. Both waits are bounded at about 5 s
 * (500 rounds of 10 ms) and throw AssertionError on timeout.
 */
package games.h365.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: manifest meta-data set at runtime, bounded waits for background callbacks. */
public final class TestRun {
    private TestRun() {
    }

    /**
     * Writes into the package manager's mutable ApplicationInfo. Meta-data read afterwards through
     * the package manager sees the value, and a missing Bundle is created first.
     */
    public static void putMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Takes the next callback value, idling the main looper meanwhile; fails after 5 s. */
    public static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // Each round idles the looper before polling, so a result posted to the main thread gets
        // delivered. 500 rounds at 10 ms each is about 5 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = queue.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("no callback within 5 s");
    }

    /**
     * The condition is checked before the first round, so a condition that already holds costs no
     * sleep.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not done within 5 s");
        }
    }
}
