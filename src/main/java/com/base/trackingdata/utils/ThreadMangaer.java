/*
 * Provides a singleton that feeds work to a bounded pool through an unbounded side queue. addTask
 * places runnables on mQueue, and a dispatcher loop, which runs as the first task in the pool,
 * takes each one and executes it. When the pool and its four-slot queue are full, the rejection
 * handler places the task back on mQueue, so submissions are retried rather than dropped.
 */
package com.base.trackingdata.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadMangaer {
    private static ThreadMangaer threadManager = new ThreadMangaer();
    private ThreadPoolExecutor threadPoolExecutor;
    private LinkedBlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<>();
    /**
     * The loop never returns, so it holds one pool thread permanently and leaves at most nine
     * threads for tasks.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while(true){
                try {
                    // take() waits while mQueue is empty; an interruption is printed and the loop
                    // continues.
                    Runnable task = mQueue.take();
                    // If the pool is full, the rejection handler puts the task back on mQueue and
                    // this loop takes it again, so while the pool stays saturated the task keeps
                    // cycling between mQueue and this call.
                    threadPoolExecutor.execute(task);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    public static ThreadMangaer getInstance(){
        return threadManager;
    }
    private ThreadMangaer() {
        // Up to 10 threads plus 4 queued tasks fit, so a 15th concurrent submission is rejected
        // and goes back to mQueue.
        threadPoolExecutor = new ThreadPoolExecutor(
                3,//核心线程数
                10,//最大线程数
                15,//当线程空闲时，保持活跃的时间
                TimeUnit.SECONDS,//当线程空闲时，保持活跃的时间
                new ArrayBlockingQueue<Runnable>(4),//缓存队列
                new RejectedExecutionHandler() {//当提交任务数超过maxmumPoolSize+workQueue之和时，任务会交给RejectedExecutionHandler来处理
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        addTask(r);
                    }
                });
        // Started in the constructor, so dispatching begins as soon as the class creates its
        // static instance.
        threadPoolExecutor.execute(runnable);
    }
    public void addTask(Runnable runnable){
        // Null is ignored here because LinkedBlockingQueue.add throws on null.
        if (runnable == null) return;
        mQueue.add(runnable);
    }
}
