/*
 * Provides string encryption and decryption with AES in ECB mode with PKCS5 padding, exchanging
 * ciphertext as unwrapped Base64. One lazily created instance holds a single derived key and one
 * cipher per direction. Each cipher is built once, on its first use, under a lock. Every failure,
 * including empty input, is reported as a null return instead of an exception.
 */
package com.calvalio.networkprobe.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final String DEFAULT_VALUE = "0";
    private static final String KEY_ALGORITHM = "AES";
    private static final String CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    public static final int SECRET_KEY_LENGTH = 16;
    private static final String TAG = "AESUtils";

    /**
     * Created lazily by getInstance with double-checked locking. The field is not volatile.
     */
    private static AESUtils INSTANCE;

    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    private String secretKey = "YOUR_SECRET_KEY";


    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private Key key;

    public static AESUtils getInstance() {
        if (INSTANCE == null) {
            // Locks on the interned constant string, and so do both cipher getters, so all lazy
            // setup in this class is serialised on one monitor.
            synchronized (CIPHER_ALGORITHM) {
                if (INSTANCE == null) {
                    INSTANCE = new AESUtils();
                }
            }
        }
        return INSTANCE;
    }

    private AESUtils() {
    }

    /**
     * If init throws, the field goes back to null and null is returned, so the next call tries
     * again instead of caching the failure.
     */
    private Cipher getEncryptCipher() {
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



    /**
     * Called only from inside the synchronized blocks of the cipher getters. A null digest makes
     * init receive a null key and fail, which the getters turn into a null cipher.
     */
    private Key getKey() {
        if (key == null) {
            byte[] secretKeyHash = toMakeKey(secretKey);
            if (secretKeyHash == null) {
                return null;
            }
            // SHA-1 yields 20 bytes; copyOf keeps the first 16, giving a 128-bit AES key.
            key = new SecretKeySpec(
                    Arrays.copyOf(secretKeyHash, SECRET_KEY_LENGTH),
                    KEY_ALGORITHM
            );
        }
        return key;
    }

    private static byte[] toMakeKey(String string) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            return sha.digest(string.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String encrypt(String source) {
        // Null and "" both return null, the same value used for errors, so callers cannot tell the
        // two cases apart.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Cipher cipher = getEncryptCipher();
        if (cipher == null) {
            return null;
        }
        try {
            // UTF-8 bytes are encrypted, and the result is Base64-encoded with no line breaks, so
            // it fits on one line.
            return base64Encode(cipher.doFinal(source.getBytes(CHARSET_UTF8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String decrypt(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        Cipher cipher = getDecryptCipher();
        if (cipher == null) {
            return null;
        }
        try {
            // Reverses encrypt: Base64-decode, decrypt, then UTF-8 decode. Bad Base64, bad padding
            // or a wrong key all end in the catch and return null.
            return new String(cipher.doFinal(base64Decode(source)), CHARSET_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * NO_WRAP matches the encoding used by encrypt.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
