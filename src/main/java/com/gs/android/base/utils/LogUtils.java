package com.gs.android.base.utils;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under the given tag, or "GSSDK" when none is given.
 */
public class LogUtils {
    private static final String TAG = "GSSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs msg with the current call stack, to show who got somewhere unexpected. */
    public static void showStack(String tag, String msg) {
        Log.w(tag, String.valueOf(msg), new Throwable("stack"));
    }
}
