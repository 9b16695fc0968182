package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for Google Play licensing's (LVL) server-managed policy: built by the SDK and handed to
 * the checker; it caches nothing, so no earlier answer can let a check pass.
 */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
