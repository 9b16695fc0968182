package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play licensing's (LVL) checker. There is no Play Store licence service here,
 * so every check is refused: checkAccess always answers dontAllow with {@link #NOT_LICENSED}. No
 * key, setting or call makes it allow.
 */
public class LicenseChecker {
    /** The refusal reason this stand-in gives: not the retry reason, so the SDK offers no retry. */
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
