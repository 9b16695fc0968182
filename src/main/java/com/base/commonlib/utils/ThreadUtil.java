/*
 * Runs work either on the Android main thread or on one static background pool that every caller
 * shares. runOnUiThread runs the task inline when it is already on the main thread. Otherwise it
 * wraps the Runnable and an optional CountDownLatch in a Pair and posts it to a lazily created
 * handler bound to the main looper. When syn is true, the caller blocks until handleMessage has
 * run the task and counted the latch down.
 */
package com.base.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    private static final int MESSAGE_RUN_UI_THREAD = 1;

    /**
     * Keeps 5 core threads and adds threads up to 10 only once the 50-slot queue is full; extra
     * idle threads exit after one minute. With 10 threads busy and 50 tasks queued, further
     * submissions are silently dropped.
     */
    private static final ThreadPoolExecutor workThread = new ThreadPoolExecutor(5,
            10, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(50),
            new WorkerThreadFactory(),
            new ThreadPoolExecutor.DiscardPolicy());

    private static Handler sHandler;

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }


    public static void runOnUiThread(Runnable r) {
        runOnUiThread(r, false);
    }

    /**
     * With syn true, the caller waits for the task to finish. An interrupt ends the wait early and
     * returns, while the task may still run later.
     */
    public static void runOnUiThread(Runnable r, boolean syn) {
        if (isUIThread()) {
            r.run();
            return;
        }

        CountDownLatch countDownLatch = null;
        if (syn) {
            countDownLatch = new CountDownLatch(1);
        }

        Pair p = new Pair(r, countDownLatch);
        getHandler().obtainMessage(MESSAGE_RUN_UI_THREAD, p).sendToTarget();
        if (syn) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static ThreadPoolExecutor getThreadPool() {
        return workThread;
    }


    /**
     * A secondary process whose name differs from the package name, such as one with a ":remote"
     * suffix, returns false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = ProcessUtil.getProcessNameByPid(context, android.os.Process.myPid());
        return context.getPackageName().equals(processName);
    }

    public static void checkThread() {
        if (isUIThread()) {
            throw new RuntimeException("run in main thread");
        }
    }

    /**
     * Synchronising on the class means concurrent first calls still create only one handler.
     */
    private static Handler getHandler() {
        // ensure handler is created with main looper so callbacks are triggered on main thread
        synchronized (ThreadUtil.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }

            return sHandler;
        }
    }

    private static class WorkerThreadFactory implements ThreadFactory {
        final AtomicInteger index = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "common-worker-" + index.getAndIncrement());
        }
    }


    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RUN_UI_THREAD: {
                    Pair<Runnable, CountDownLatch> pair = (Pair<Runnable, CountDownLatch>) msg.obj;
                    try {
                        pair.first.run();
                    } finally {
                        // Counting down in finally releases a waiting synchronous caller even if
                        // the task throws.
                        if (pair.second != null) {
                            pair.second.countDown();
                        }
                    }
                    break;
                }
            }
        }
    }

}
