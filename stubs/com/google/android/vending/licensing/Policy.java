package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play licensing's (LVL) policy type: the SDK only hands one to the checker.
 */
public interface Policy {
}
