/*
 * Lazily creates one process-wide cached thread pool and lets callers queue Runnables on it; the
 * pool grows threads on demand and reuses idle ones.
 */
package com.gs.android.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheThreadPoolManager {

    private static CacheThreadPoolManager sInstance = null;

    private ExecutorService executor = null;

    private CacheThreadPoolManager(){
        init();
    }

    public static CacheThreadPoolManager getInstance(){
        if(sInstance==null){
            synchronized (CacheThreadPoolManager.class) {
                if(sInstance==null){
                    sInstance = new CacheThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    private void init(){
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Once destroy has nulled the executor, tasks are dropped silently; after shutdown alone,
     * execute rejects new tasks.
     */
    public void addTask(Runnable newTask){
        if(executor!=null){
            executor.execute(newTask);
        }
    }

    /**
     * Shuts down and releases the pool; a second call does nothing.
     */
    public synchronized void destroy(){//关闭线程池
        if(executor!=null && !executor.isShutdown()){
            executor.shutdown();
            executor = null;
        }
    }

    public void shutdown(){
        if(executor!=null){
            executor.shutdown();
        }
    }
}
