package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play licensing's (LVL) obfuscator type: the SDK only hands one to the policy.
 */
public interface Obfuscator {
}
