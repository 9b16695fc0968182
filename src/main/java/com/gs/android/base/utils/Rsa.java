package com.gs.android.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Password encryption for the account calls: the hash and the public key come from /gapi/client/rsa.
 */
public class Rsa {
    private static final String TAG = "Rsa";

    /**
     * RSA-encrypts hash + password with the public key (PEM or bare Base64) and returns the cipher
     * text as Base64, or "" when the key is unusable.
     */
    public static String encryptPwd(String hash, String pwd, String rsaKey) {
        try {
            String body = rsaKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = android.util.Base64.decode(body, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal((hash + pwd).getBytes(StandardCharsets.UTF_8));
            return Base64.encode(out);
        } catch (Exception e) {
            LogUtils.e(TAG, "encryptPwd: " + e);
            return "";
        }
    }
}
