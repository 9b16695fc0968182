package com.http.lib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5 with the app key (cut or padded with '0' to 16 bytes), Base64 without line
 * breaks: what the server's X-Sign header carries.
 */
public class VerifySignAESUtils {
    private static final int KEY_LENGTH = 16;
    private static VerifySignAESUtils instance;

    private final String key;
    private final SecretKeySpec keySpec;

    private VerifySignAESUtils(String key) {
        this.key = key;
        StringBuilder sb = new StringBuilder(key);
        while (sb.length() < KEY_LENGTH) {
            sb.append('0');
        }
        keySpec = new SecretKeySpec(sb.substring(0, KEY_LENGTH).getBytes(StandardCharsets.UTF_8), "AES");
    }

    /** One instance per key: a new key replaces the kept one. */
    public static synchronized VerifySignAESUtils getInstance(String key) {
        if (instance == null || !instance.key.equals(key)) {
            instance = new VerifySignAESUtils(key);
        }
        return instance;
    }

    public String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
