package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's setup (the SDK is not part of this program): keeps the app id and context. */
public final class FacebookSdk {
    public static volatile String applicationId;
    public static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
