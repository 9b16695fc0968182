package com.google.android.gms.common;

/** Stand-in for Google Play services' scope names (Play services are not part of this program): the scopes the tree asks for. */
public final class Scopes {
    public static final String EMAIL = "email";
    public static final String PROFILE = "profile";

    private Scopes() {
    }
}
