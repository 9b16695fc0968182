package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play licensing's (LVL) AES obfuscator: built by the SDK from a salt, the
 * package name and the device id; it stores nothing, since the stand-in checker never keeps a
 * licence answer.
 */
public class AESObfuscator implements Obfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
