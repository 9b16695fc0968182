/*
 * No-op implementation of every DownloadObserver callback, so a caller can pass it or subclass it
 * and override only the events it needs. Each method ignores its arguments and returns at once.
 */
package com.http.lib.download;

public class DefaultDownloadObserver implements DownloadObserver {

    @Override
    public void onCancel(long taskId) {
    }

    @Override
    public void onCreate(long taskId) {
    }

    @Override
    public void onError(long taskId, String errorMsg, long totalSize, long loadedSize) {
    }

    @Override
    public void onFinish(long taskId, String path, String fileName) {
    }

    @Override
    public void onLoading(long taskId, float speed, long totalSize, long loadedSize, int loadedPercent) {
    }

    @Override
    public void onPause(long taskId, long totalSize, long loadedSize) {
    }

    @Override
    public void onReady(long taskId) {
    }

}
