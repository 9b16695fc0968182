/*
 * Sends logs to Android only when the static isDebuggable flag is set. The flag starts false, so
 * both methods stay silent until a caller turns it on.
 */
package com.calvalio.networkprobe.utils;

import android.util.Log;

public class LogUtil {
    public static boolean isDebuggable = false;


    public static void d(String tag, String msg) {
        if (isDebuggable) {
            Log.d(tag, msg);
        }
    }


    public static void e(String tag, String msg) {
        if (isDebuggable) {
            Log.d(tag, msg);
        }
    }

}
