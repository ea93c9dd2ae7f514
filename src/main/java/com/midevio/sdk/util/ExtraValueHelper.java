/*
 * Plain two-way text encoding, not a secret: decode(encode(s)) returns s. NO_WRAP keeps the result
 * on one line.
 */
package com.midevio.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text encoding of the encoded POST bodies and replies (under the gzip layer) and of
 * PreferenceStore's keys and values: Base64 (NO_WRAP) of the UTF-8 bytes. Deterministic, so an
 * encoded key always finds its value.
 */
public class ExtraValueHelper {

    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
