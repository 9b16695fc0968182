package com.base.commonlib.buvid;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex md5 of the UTF-8 text; "" if md5 is unavailable. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String toHexString(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
