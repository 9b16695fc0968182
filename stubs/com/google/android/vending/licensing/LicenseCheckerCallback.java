package com.google.android.vending.licensing;

/**
 * Stand-in for Google Play licensing's (LVL) result callback, as the SDK implements it: allow with
 * the policy reason and the signed licence data, refusal, or an error of the check itself.
 */
public interface LicenseCheckerCallback {
    void allow(int reason, String signedData);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
