package com.base.apm.util;

import android.util.Log;

import com.base.apm.Skynet;

/**
 * Skynet's log; debug and verbose lines only when Skynet.IsDebug is on.
 */
public class SkynetLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (Skynet.IsDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String format, Object... args) {
        if (Skynet.IsDebug) {
            Log.v(tag, String.format(format, args));
        }
    }
}
