/*
 * Computes MD5 digests of strings as 32-character lowercase hex. hash digests the text alone,
 * while sign digests data followed directly by params. Both encode the text with the platform
 * default charset and return "" if hashing throws.
 */
package com.gs.android.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5 {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, so byte 0xAB becomes "ab"; masking before the shift keeps
            // negative bytes in the 0-15 range.
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String hash(String data) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(data.getBytes(Charset.defaultCharset()));
            return toHexString(m.digest());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String sign(String data, String params) {
        try {
            String suffix = data + params;
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(suffix.getBytes(Charset.defaultCharset()));
            return toHexString(m.digest());
        }catch (Throwable e){

        }
        return  "";
    }
}
