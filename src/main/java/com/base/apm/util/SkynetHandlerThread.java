package com.base.apm.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread shared by the plugins for their reports and timers, started on first use.
 */
public class SkynetHandlerThread {

    private static HandlerThread defaultThread;
    private static Handler defaultHandler;

    public static synchronized Handler getDefaultHandler() {
        if (defaultHandler == null) {
            defaultThread = new HandlerThread("skynet_default");
            defaultThread.start();
            defaultHandler = new Handler(defaultThread.getLooper());
        }
        return defaultHandler;
    }
}
