package com.google.android.gms.common.api;

/** Stand-in for Google Play services' sign-in scope (Play services are not part of this program): a scope by name. */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
