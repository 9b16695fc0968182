package com.facebook;

/** Stand-in for the Facebook SDK's error (the SDK is not part of this program). */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
