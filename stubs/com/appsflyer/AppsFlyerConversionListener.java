package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's conversion listener type (the SDK is not part of this program); callers pass none. */
public interface AppsFlyerConversionListener {
}
