/*
 * Holds one process-wide DownloadTaskPool behind a lazily created singleton and forwards sizing
 * and scheduling calls to it. start rebuilds the pool when it has been shut down. release shuts
 * the pool down and clears the singleton, so the next getInstance builds a fresh manager.
 */
package com.http.lib.download;

import java.util.concurrent.TimeUnit;

public class DownloadTaskPoolManager {

    public static volatile DownloadTaskPoolManager sManager;

    public DownloadTaskPool mDownloadPool;

    public DownloadTaskPoolManager() {
        mDownloadPool = DownloadTaskPool.newInstance();
    }

    /**
     * Double-checked locking on the volatile field means concurrent first calls create only one
     * manager.
     */
    public static DownloadTaskPoolManager getInstance() {
        if (sManager == null) {
            synchronized (DownloadTaskPoolManager.class) {
                if (sManager == null) {
                    sManager = new DownloadTaskPoolManager();
                }
            }
        }
        return sManager;
    }

    private void initExecutorIfNeed() {
        if (mDownloadPool.isShutdown()) {
            mDownloadPool = DownloadTaskPool.newInstance();
        }
    }

    public int getCorePoolSize() {
        return mDownloadPool.getCorePoolSize();
    }

    public long getKeepAliveTime() {
        return mDownloadPool.getKeepAliveTime(TimeUnit.MILLISECONDS);
    }

    public int getMaxPoolSize() {
        return mDownloadPool.getMaximumPoolSize();
    }

    public void release() {
        mDownloadPool.shutdown();
        sManager = null;
    }

    /**
     * Removes a task only while it is still waiting in the queue; a task already running is not
     * stopped.
     */
    public void remove(DownloadTask task) {
        mDownloadPool.remove(task);
    }

    /**
     * The setters apply to the current pool only; a pool rebuilt by start returns to the defaults.
     */
    public void setCorePoolSize(int size) {
        mDownloadPool.setCorePoolSize(size);
    }

    public void setKeepAliveTime(long time) {
        mDownloadPool.setKeepAliveTime(time, TimeUnit.MILLISECONDS);
    }

    public void setMaxPoolSize(int size) {
        mDownloadPool.setMaximumPoolSize(size);
    }

    public void start(DownloadTask task) {
        initExecutorIfNeed();
        mDownloadPool.execute(task);
    }

}
