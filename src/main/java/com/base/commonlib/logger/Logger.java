package com.base.commonlib.logger;

import android.util.Log;

/** Logcat logging for the common and cloud-storage libraries. */
public class Logger {
    private static final String TAG = "CommonLib";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }
}
