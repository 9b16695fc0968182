package com.gs.android.pushlib;

import android.util.Log;

/**
 * Log of the push library: goes to the delegate the config set, else to the system log.
 */
public class GSPushLog {
    private static volatile Delegate delegate;

    public interface Delegate {
        void i(String tag, String msg);

        void e(String tag, String msg);
    }

    public static void setLogDelegate(Delegate logDelegate) {
        delegate = logDelegate;
    }

    public static void i(String tag, String msg) {
        Delegate d = delegate;
        if (d != null) {
            d.i(tag, String.valueOf(msg));
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Delegate d = delegate;
        if (d != null) {
            d.e(tag, String.valueOf(msg));
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
