package com.gs.android.pay;

/**
 * Google Play product type of a purchase: INAPP (one-time product) or SUBS (subscription).
 */
public enum GpPayType {
    INAPP,
    SUBS
}
