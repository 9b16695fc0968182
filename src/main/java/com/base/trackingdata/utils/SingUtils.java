/*
 * Signs text by taking the SHA-256 digest of its UTF-8 bytes and returning it Base64-encoded on
 * one line.
 */
package com.base.trackingdata.utils;

import android.util.Base64;

import java.security.MessageDigest;

public class SingUtils {

    public static String signAlgorithm(String data) {
        try {
            byte[] dataSH = getSHA256(data);
            byte[] bytes = Base64.encode(dataSH, Base64.DEFAULT);
            String s = new String(bytes, "UTF-8");
            // Base64.DEFAULT ends its output with a newline; removing it leaves 44 characters for
            // the 32-byte digest.
            return s.replace("\n", "");
        } catch (Exception e) {
            // If hashing failed, getSHA256 returned null, so the encode throws and the result is
            // an empty string.
            return "";
        }
    }

    public static byte[] getSHA256(String str) {
        MessageDigest messageDigest;
        byte[] sha_code = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            sha_code = messageDigest.digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
        }

        // Stays null when the digest could not be computed, for example on null input.
        return sha_code;
    }
}
