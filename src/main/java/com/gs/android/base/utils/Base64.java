package com.gs.android.base.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text without line breaks, backed by android.util.Base64.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Decodes Base64 text to a UTF-8 string; "" when it can't be decoded. */
    public static String decodeToString(String data) {
        try {
            return new String(android.util.Base64.decode(data, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
