package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (Play services are not part of this
 * program): the services count as present; a test's own call can set another result code.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private int result = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return result;
    }

    /** For tests: the code that the next checks answer. */
    public void setResult(int result) {
        this.result = result;
    }
}
