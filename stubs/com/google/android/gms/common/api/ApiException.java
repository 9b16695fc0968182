package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' API failure (Play services are not part of this program): a
 * status code, with the message "code: " that the sign-in caller reads the code back from.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
