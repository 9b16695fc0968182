package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in's client (Play services are not part of this program): the sign-in
 * intent names the asked options in its extras; a sign-out has nothing to clear.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("scopes", String.valueOf(options.scopes));
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
