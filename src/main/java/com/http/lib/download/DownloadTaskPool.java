/*
 * Thread pool for download tasks: a ThreadPoolExecutor subclass whose constructors pass straight
 * to the superclass. The newInstance factories wire an unbounded LinkedBlockingQueue, a
 * DiscardOldestPolicy handler and a thread factory that numbers its threads. Queued tasks are
 * taken in submission order.
 */
package com.http.lib.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTaskPool extends ThreadPoolExecutor {

    /**
     * Defaults for the no-argument newInstance: 4 core threads, a maximum of 10, and 3,000
     * keep-alive units, which newInstance reads as milliseconds.
     */
    public static final int DEFAULT_CORE_POOL_SIZE = 4;

    public static final int DEFAULT_MAX_POOL_SIZE = 10;

    public static final long DEFAULT_KEEP_ALIVE_TIME = 3 * 1000; // 3s

    public static final int MAX_WORK_QUEUE_CAPACITY = 200;

    public DownloadTaskPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
    }

    public DownloadTaskPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public DownloadTaskPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public DownloadTaskPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    public static DownloadTaskPool newInstance() {
        return newInstance(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, DEFAULT_KEEP_ALIVE_TIME);
    }

    /**
     * Builds a pool from explicit sizes, taking keepAlive as milliseconds.
     */
    public static DownloadTaskPool newInstance(int coreSize, int maxSize, long keepAlive) {
        // With an unbounded queue, waiting tasks are kept until a core thread is free, and threads
        // above the core size are not created.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // The queue never fills, so this only applies after shutdown, where the new task is
        // discarded.
        RejectedExecutionHandler handler = new DiscardOldestPolicy();
        ThreadFactory threadFactory = new ThreadFactory() {
            // The counter belongs to this factory, so threads are named "editor-download-#1",
            // "editor-download-#2" and so on in creation order. AtomicInteger keeps the numbers
            // unique when threads start concurrently.
            public final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "editor-download-#" + mCount.getAndIncrement());
            }
        };
        return new DownloadTaskPool(coreSize, maxSize, keepAlive, TimeUnit.MILLISECONDS, workQueue, threadFactory, handler);
    }

    /**
     * Delegates unchanged to ThreadPoolExecutor.execute.
     */
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }

}
