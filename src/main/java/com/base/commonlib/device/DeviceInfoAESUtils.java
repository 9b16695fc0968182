/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 text without line breaks. One process-wide instance holds the secret. The key and the two
 * Cipher objects are built lazily on first use and then reused. The secret is fitted to exactly 16
 * characters, padded with "0" or cut, before its UTF-8 bytes become the key. Every failure
 * surfaces as a null result rather than an exception.
 */
package com.base.commonlib.device;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfoAESUtils {
    public static final int SECRET_KEY_LENGTH = 16;
    private static final String DEFAULT_VALUE = "0";
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";
    private static final String TAG = "DeviceInfoAESUtils";
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private static DeviceInfoAESUtils INSTANCE;

    private Key key;
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private String secretKey;

    /**
     * Only the first call's secret is kept. Later calls return the same instance whatever secret
     * they pass.
     */
    public static DeviceInfoAESUtils getInstance(String secretKey) {
        if (INSTANCE == null) {
            synchronized (CIPHER_ALGORITHM) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceInfoAESUtils(secretKey);
                }
            }
        }
        return INSTANCE;
    }

    private DeviceInfoAESUtils(String secretKey) {
        this.secretKey = secretKey;
    }

    private Cipher getEncryptCipher() {
        // Built once. If creation or init fails, the field stays null, so the next call tries
        // again and encrypt returns null in the meantime.
        if (encryptCipher == null) {
            synchronized (CIPHER_ALGORITHM) {
                if (encryptCipher == null) {
                    try {
                        encryptCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                        encryptCipher.init(Cipher.ENCRYPT_MODE, getKey());
                    } catch (Exception e) {
                        encryptCipher = null;
                        e.printStackTrace();
                    }
                }
            }
        }
        return encryptCipher;
    }

    private Cipher getDecryptCipher() {
        // Follows the same lazy pattern as the encrypt cipher and uses the same key, initialised
        // for decryption.
        if (decryptCipher == null) {
            synchronized (CIPHER_ALGORITHM) {
                if (decryptCipher == null) {
                    try {
                        decryptCipher = Cipher.getInstance(CIPHER_ALGORITHM);
                        decryptCipher.init(Cipher.DECRYPT_MODE, getKey());
                    } catch (Exception e) {
                        decryptCipher = null;
                        e.printStackTrace();
                    }
                }
            }
        }
        return decryptCipher;
    }

    private Key getKey() {
        if (key == null) {
            // A null secret throws here. Because getKey runs inside the cipher getters' try
            // blocks, this ends as a null cipher and a null result.
            this.secretKey = toMakeKey(this.secretKey, SECRET_KEY_LENGTH, DEFAULT_VALUE);
            key = new SecretKeySpec(this.secretKey.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
        }
        return key;
    }

    public String encrypt(String plainText) {
        // Null or empty input returns null rather than the encryption of an empty string.
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        Cipher encryptCipher = getEncryptCipher();
        if (encryptCipher != null) {
            try {
                byte[] byteSource = encryptCipher.doFinal(plainText.getBytes(CHARSET_UTF8));
                return base64Encode(byteSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String decrypt(String cipherText) {
        if (TextUtils.isEmpty(cipherText)) {
            return null;
        }
        Cipher decryptCipher = getDecryptCipher();
        if (decryptCipher != null) {
            try {
                // Input that is not valid Base64, or bytes encrypted under a different key, throw
                // here and give null.
                byte[] byteDec = decryptCipher.doFinal(base64Decode(cipherText));
                return new String(byteDec, CHARSET_UTF8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Example: "abc" with length 16 and pending "0" becomes "abc" followed by thirteen zeros. A
     * 20-character secret keeps its first 16 characters, and a secret of exactly 16 is returned
     * unchanged.
     */
    private static String toMakeKey(String secretKey, int length, String pending) {
        int strLen = secretKey.length();
        if (strLen < length) {
            StringBuilder builder = new StringBuilder();
            builder.append(secretKey);
            for (int i = 0; i < length - strLen; i++) {
                builder.append(pending);
            }
            secretKey = builder.toString();
        } else if (strLen > length) {
            secretKey = secretKey.substring(0, length);
        }
        return secretKey;
    }

    public static byte[] base64Decode(String source) {
        return Base64.decode(source, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }
}
