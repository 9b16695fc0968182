package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ConsumeResponseListener (a callback of the billing client). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
