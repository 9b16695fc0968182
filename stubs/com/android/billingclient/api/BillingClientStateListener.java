package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener (a callback of the billing client). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
