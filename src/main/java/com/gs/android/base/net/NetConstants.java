package com.gs.android.base.net;

import android.os.Build;

import com.gs.android.base.platform.PlatformConstant;

/** Headers every SDK request carries. */
public class NetConstants {
    private static final String API_VERSION = "1.0";

    /** e.g. "GSGameSDK/3.16.0 (Android 15; Pixel 8)". */
    public static String getUserAgent() {
        return "GSGameSDK/" + PlatformConstant.getSdkVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getApiVersion() {
        return API_VERSION;
    }
}
