/*
 * Provides a process-wide pool that wraps each Callable in a FutureTask, runs it and returns the
 * task, so callers can wait for the result or cancel it. The executor is created with the
 * singleton, so executeTask works only on the instance obtained from getInstance().
 */
package com.base.trackingdata.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FutureThreadPool {
    private static ExecutorService executorService;
    private static FutureThreadPool futureThreadPool;

    private FutureThreadPool(){
    }

    public static synchronized FutureThreadPool getInstance(){
        if (futureThreadPool == null){
            futureThreadPool=new FutureThreadPool();
            // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or
            // starts a new one without a practical limit; threads beyond three end after 60
            // seconds of idleness.
            executorService = new ThreadPoolExecutor(3, Integer.MAX_VALUE,60L,TimeUnit.SECONDS,new SynchronousQueue<Runnable>());
        }
        return futureThreadPool;
    }

    public <T> FutureTask<T> executeTask(Callable<T> task){
        FutureTask<T> futureTask = new FutureTask<T>(task);
        // An exception thrown by the callable is kept in the FutureTask and surfaces from get() as
        // an ExecutionException.
        executorService.execute(futureTask);
        return futureTask;
    }
}
