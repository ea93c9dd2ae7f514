/*
 * Returns true as soon as any one build property matches an emulator marker.
 */
package com.midevio.sdk.util;

import android.os.Build;

/**
 * Tells from the build properties whether the SDK runs on an emulator.
 */
public class EmulatorDetector {

    public static boolean isEmulator() {
        // All checks are case-sensitive prefix, substring or equality tests. A device that matches
        // none of them counts as real hardware.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
