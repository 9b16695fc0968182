package com.gs.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are AES-encrypted with a key derived from secureKey; with
 * encryptKeys the entry names are stored as HMACs of the name, so the file shows neither.
 */
public class SecurePreferences {
    private static final String TAG = "SecurePreferences";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    private final SecretKeySpec key;

    public SecurePreferences(Context context, String prefName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(secureKey).getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A null value removes the entry. */
    public void put(String name, String value) {
        if (value == null) {
            removeValue(name);
            return;
        }
        preferences.edit().putString(toKey(name), encrypt(value)).apply();
    }

    /** The stored value, or null when there is none or it can't be decrypted. */
    public String getString(String name) {
        String stored = preferences.getString(toKey(name), null);
        return stored == null ? null : decrypt(stored);
    }

    public void removeValue(String name) {
        preferences.edit().remove(toKey(name)).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    private String toKey(String name) {
        if (!encryptKeys) {
            return name;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
            return Base64.encode(mac.doFinal(name.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encode(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] data = android.util.Base64.decode(stored, android.util.Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt: " + e);
            return null;
        }
    }
}
