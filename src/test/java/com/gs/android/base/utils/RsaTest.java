package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

    @Test
    public void encryptedPasswordDecryptsToHashPlusPassword() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + android.util.Base64.encodeToString(pair.getPublic().getEncoded(), android.util.Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n";

        String encrypted = Rsa.encryptPwd("h4sh", "secret1", pem);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT));
        assertEquals("h4shsecret1", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void unusableKeyGivesEmpty() {
        assertEquals("", Rsa.encryptPwd("h", "p", "not a key"));
    }
}
