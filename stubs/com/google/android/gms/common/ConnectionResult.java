package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result codes (Play services are not part of this
 * program): the codes the tree compares against.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
