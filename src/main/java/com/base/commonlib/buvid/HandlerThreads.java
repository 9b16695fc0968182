package com.base.commonlib.buvid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;

/** Numbered background handler threads, started on first use. */
public class HandlerThreads {
    private static final SparseArray<Handler> HANDLERS = new SparseArray<>();

    private static synchronized Handler getHandler(int threadId) {
        Handler handler = HANDLERS.get(threadId);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("HandlerThreads-" + threadId);
            thread.start();
            handler = new Handler(thread.getLooper());
            HANDLERS.put(threadId, handler);
        }
        return handler;
    }

    /** Runs the task on thread #threadId and waits until it is done. */
    public static void runOnBlocking(int threadId, final Runnable task) {
        Handler handler = getHandler(threadId);
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
