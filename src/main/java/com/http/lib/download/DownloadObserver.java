package com.http.lib.download;

/** Progress of one download task; DownloadObserverManager calls it on the main thread. */
public interface DownloadObserver {
    void onCreate(long taskId);

    void onReady(long taskId);

    void onLoading(long taskId, float speed, long totalSize, long loadedSize, int loadedPercent);

    void onPause(long taskId, long totalSize, long loadedSize);

    void onCancel(long taskId);

    void onFinish(long taskId, String path, String fileName);

    void onError(long taskId, String errorMsg, long totalSize, long loadedSize);
}
