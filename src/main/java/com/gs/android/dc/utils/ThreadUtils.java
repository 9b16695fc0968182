/*
 * A singleton wrapper for posting Runnables to the main looper, to a looper-bound Handler, or to
 * the RealTimeThreadPool worker pool.
 */
package com.gs.android.dc.utils;

import android.os.Handler;
import android.os.Looper;

import com.base.commonlib.utils.RealTimeThreadPool;

public class ThreadUtils {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ThreadUtils sInstance;

    public static ThreadUtils getInstance() {
        if (sInstance == null) {
            synchronized (ThreadUtils.class) {
                if (sInstance == null) {
                    sInstance = new ThreadUtils();
                }
            }
        }
        return sInstance;
    }

    private ThreadUtils() {
    }

    public void postUI(Runnable task) {
        Looper mainLooper = Looper.getMainLooper();
        // A new Handler on the main looper is made for each call instead of being kept.
        Handler ui = new Handler(mainLooper);
        post(ui, task);
    }

    public void postWorker(Runnable task) {
        RealTimeThreadPool.getInstance().execute(task);
    }

    /**
     * A handler on the calling thread's looper. A thread without one gets a looper here, and its
     * posts run once that thread calls Looper.loop().
     */
    public Handler warm() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Handler handler = new Handler(Looper.myLooper());
        return handler;
    }

    public void post(Handler handler, Runnable task) {
        // A null handler or task is ignored without error, so nothing runs.
        if (handler != null && task != null) {
            handler.post(task);
        }
    }
}
