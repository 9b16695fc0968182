package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Stand-in for a signed-in Google account (Play services are not part of this program): the id and
 * server auth code that whoever answers the sign-in intent hands back.
 */
public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String serverAuthCode;

    public GoogleSignInAccount(String id, String serverAuthCode) {
        this.id = id;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
